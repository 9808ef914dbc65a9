package com.sybeto.utility.dao;

/**
 * 查询条件项
 */
public class CondItem {

	private String		_field;
	private Object		_value;
	/**
	 * Second operand, set only through setValue2, for comparisons that need two values such as
	 * BETWEEN.
	 */
	private Object		_value2;

	/**
	 * 条件类型,见 TCondType
	 */
	private TCondType	_condType;

	/**
	 * The no-argument constructor leaves the condition type null; the two-argument one defaults to
	 * EQ.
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
