package com.sybeto.utility.dao;

import java.util.ArrayList;
import java.util.List;

/**
 * 查询条件组 <br>
 * 条件项之间为AND关系，条件组之间为OR关系
 */
public class CondGroup {

	private List<CondGroupItem>	_items	= null;

	public CondGroup() {
		_items = new ArrayList<CondGroupItem>();
	}

	public CondGroup(String field, Object value) {
		_items = new ArrayList<CondGroupItem>();

		CondGroupItem item = new CondGroupItem(field, value);
		_items.add(item);
	}

	public void addItem(CondGroupItem item) {
		_items.add(item);
	}

	public List<CondGroupItem> getItems() {
		return _items;
	}

	/**
	 * True when any group item has a condition.
	 */
	public boolean hasCondition() {
		if ( _items != null ) {
			for (CondGroupItem item : _items) {
				List<CondItem> conditions = item.getConditions();
				if ( conditions != null && conditions.size() > 0 ) {
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * 添加等值比较条件,值为空或等于忽略值时不添加
	 */
	public void addItem(String fields, Object value, Object ignoreValue) {
		addItem(fields, value, ignoreValue, TCondType.EQ);
	}

	/**
	 * 按指定比较类型添加条件,多个字段用英文逗号分隔,值为空或等于忽略值时不添加
	 */
	public void addItem(String fields, Object value, Object ignoreValue, TCondType condType) {
		// A null value never adds a condition, whatever the ignore value is.
		if ( value == null ) {
			return;
		}
		// For strings with a null or empty ignore value, only "" is skipped; otherwise a value equal
		// to the ignore value is skipped.
		if ( value instanceof String && (ignoreValue == null || "".equals(ignoreValue)) ) {
			if ( "".equals(value) ) {
				return;
			}
		} else if ( value.equals(ignoreValue) ) {
			return;
		}

		CondGroupItem item = new CondGroupItem();

		// Each comma-separated field gets its own condition sharing the same value, all in one
		// item, so "a, b" becomes a=value OR b=value.
		String[] arrFields = fields.split(",");
		for (String s : arrFields) {
			s = s.trim();
			item.addCondition(new CondItem(s, value, condType));
		}

		addItem(item);
	}
}
