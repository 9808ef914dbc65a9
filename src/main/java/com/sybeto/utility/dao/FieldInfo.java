/*
 * Plain holder pairing a field name with a value and an isExpression flag; the no-arg constructor
 * leaves the flag false and both references null.
 */
package com.sybeto.utility.dao;

/**
 * 字段信息
 */
public class FieldInfo {

	private String	_field;
	private Object	_value;
	private boolean	_isExpression;

	public FieldInfo() {
	}

	public FieldInfo(String field, Object value) {
		_field = field;
		_value = value;

	}

	public String getField() {
		return _field;
	}

	public void setField(String v) {
		_field = v;
	}

	public Object getValue() {
		return _value;
	}

	public void setValue(Object v) {
		_value = v;
	}

	public boolean getIsExpression() {
		return _isExpression;
	}

	public void setIsExpression(boolean v) {
		_isExpression = v;
	}
}
