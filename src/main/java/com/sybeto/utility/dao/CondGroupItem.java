/*
 * Holds an ordered list of CondItem conditions, which the class doc says are joined by OR. Every
 * constructor creates the list, and getConditions returns it directly, so callers can change it.
 */
package com.sybeto.utility.dao;

import java.util.ArrayList;
import java.util.List;

/**
 * 查询条件组项 <br>
 * 条件项之间为OR关系
 */
public class CondGroupItem {

	private List<CondItem>	_conditions	= null;

	public CondGroupItem() {
		_conditions = new ArrayList<CondItem>();
	}

	public CondGroupItem(String field, Object value) {
		_conditions = new ArrayList<CondItem>();

		CondItem it = new CondItem(field, value);
		_conditions.add(it);
	}

	public CondGroupItem(String field, Object value, TCondType condType) {
		_conditions = new ArrayList<CondItem>();

		CondItem it = new CondItem(field, value, condType);
		_conditions.add(it);
	}

	public void addCondition(CondItem item) {
		_conditions.add(item);
	}

	public List<CondItem> getConditions() {
		return _conditions;
	}
}
