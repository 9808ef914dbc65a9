/*
 * Describes one query condition as a field, a TCondType comparison, a value and a separate second
 * value, each with its own getter and setter.
 */
package com.sybeto.utility.dao;

import java.util.ArrayList;
import java.util.List;

/**
 * 查询条件项
 */
public class CondItem {

	private String		_field;
	private Object		_value;
	private Object		_value2;

	/**
	 * 条件类型,见 TCondType
	 */
	private TCondType	_condType;

	/**
	 * Leaves every field null, including the comparison type, until the setters fill them.
	 */
	public CondItem() {
	}

	public CondItem(String field, Object value) {
		_field = field;
		_value = value;
		_condType = TCondType.EQ;
	}

	public CondItem(String field, Object value, TCondType condType) {
		_field = field;
		_value = value;
		_condType = condType;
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

	/**
	 * IN 条件的值列表: 值如 "(1,5)" 或 "('a','b')", 去掉括号后按逗号拆分, 各项去掉引号, 逐项作为参数绑定
	 */
	public List<String> getInValues() {
		// String.valueOf turns a null value into "null", which becomes the single item "null".
		// Example: " ('a', 5) " trims and unwraps to "'a', 5", splits into "'a'" and "5", and
		// yields ["a", "5"].
		String s = String.valueOf(_value).trim();
		if ( s.startsWith("(") && s.endsWith(")") ) {
			s = s.substring(1, s.length() - 1);
		}
		List<String> values = new ArrayList<String>();
		for (String it : s.split(",")) {
			it = it.trim();
			// The length check keeps a lone quote character as it is rather than stripping it to
			// nothing.
			if ( it.length() > 1 && (it.startsWith("'") && it.endsWith("'") || it.startsWith("\"") && it.endsWith("\"")) ) {
				it = it.substring(1, it.length() - 1);
			}
			values.add(it);
		}
		return values;
	}

	public Object getValue2() {
		return _value2;
	}

	public void setValue2(Object v) {
		_value2 = v;
	}

	public TCondType getCondType() {
		return _condType;
	}

	public void setCondType(TCondType v) {
		_condType = v;
	}
}
