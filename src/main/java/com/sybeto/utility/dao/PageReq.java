/*
 * Carries paging settings: page number, page size, sort clause and whether to count rows. As a
 * HashMap, it also holds query parameters next to them.
 */
package com.sybeto.utility.dao;

import java.util.HashMap;

/**
 * 分页请求 主要用于sql中动态排序，分页的处理<br>
 * 继承自HashMap，用于提供调用方法时，可将HashMap中的值一同传递到DAO中。
 */
public class PageReq extends HashMap {

	private static final long	serialVersionUID	= 1L;

	private int					page;
	private int					pageSize;
	private String				orderBy;
	/**
	 * Defaults to true; the no-arg constructor leaves page and pageSize at 0, not 1.
	 */
	private boolean				queryCount			= true;

	public PageReq() {
	}

	public PageReq(int pageNum, int pageSize) {
		// Page numbers of zero or below become 1; pageSize is stored as given, with no check.
		if ( pageNum > 0 ) {
			this.page = pageNum;
		} else {
			this.page = 1;
		}

		this.pageSize = pageSize;
	}

	public PageReq(int pageNum, int pageSize, String orderField, String orderDesc) {
		if ( pageNum > 0 ) {
			this.page = pageNum;
		} else {
			this.page = 1;
		}

		this.pageSize = pageSize;
		// Example: ("name", "desc") gives "name desc", while a null or empty direction keeps only
		// the field.
		if ( orderDesc == null || orderDesc.isEmpty() ) {
			this.setOrderBy(orderField);
		} else {
			this.setOrderBy(orderField + " " + orderDesc);
		}
	}

	public int getPage() {
		return page;
	}

	public void setPage(int pageNum) {
		this.page = pageNum;
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public String getOrderBy() {
		return orderBy;
	}

	public void setOrderBy(String v) {
		orderBy = v;
	}

	public boolean getQueryCount() {
		return queryCount;
	}

	public void setQueryCount(boolean v) {
		queryCount = v;
	}

	public String getValue(String sKey) {
		Object v = super.get(sKey);
		// A missing key and a null value both come back as an empty string, never null.
		if ( v == null ) {
			return "";
		} else {
			return v.toString();
		}
	}
}
