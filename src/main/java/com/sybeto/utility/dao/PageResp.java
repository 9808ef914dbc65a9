/*
 * Packs one page of query results for JSON output, copying the rows, page number, page size, row
 * count, total records and page count from a PageHelper PageInfo. When no count was run, the
 * two-argument constructor estimates the records and pages from whether the page came back full.
 * getHasNextPage compares the page count with the current page.
 */
package com.sybeto.utility.dao;

import com.github.pagehelper.PageInfo;

import java.io.Serializable;
import java.util.List;

/**
 * 分页返回 将查询到的记录集合和总页数，总记录等内容进行封装便于整理JSON格式返回。
 */
public class PageResp implements Serializable {

	private static final long	serialVersionUID	= 1L;

	private int					page;
	private int					pageSize;
	private long				records;
	private int					total;
	private int					size;
	private List				rows;

	public PageResp() {
		rows = null;

		this.page = 0;
		this.pageSize = 0;
		this.records = 0;
		this.total = 0;
		this.size = 0;
	}

	public PageResp(PageInfo pageInfo) {
		rows = pageInfo.getList();

		this.page = pageInfo.getPageNum();
		this.pageSize = pageInfo.getPageSize();
		this.records = pageInfo.getTotal();
		this.total = pageInfo.getPages();
		this.size = pageInfo.getSize();
	}

	public PageResp(PageInfo pageInfo, boolean queryCount) {
		rows = pageInfo.getList();

		this.page = pageInfo.getPageNum();
		this.pageSize = pageInfo.getPageSize();
		this.size = pageInfo.getSize();

		if ( queryCount ) {
			this.records = pageInfo.getTotal();
			this.total = pageInfo.getPages();
		} else {
			// 未统计总数时，按当前页是否已满估算记录数和页数
			if ( this.size >= this.pageSize ) {
				// A full page means more may follow, so one extra record and page are assumed:
				// page 3 of size 10 holding 10 rows gives records 31 and total 4. The cast to long
				// before multiplying keeps large products from overflowing int.
				this.records = (long) this.page * this.pageSize + 1;
				this.total = this.page + 1;
			} else {
				// A short page is taken as the last: page 3 of size 10 with 4 rows gives records
				// 24 and total 3.
				this.records = (long) (this.page - 1) * this.pageSize + this.size;
				this.total = this.page;
			}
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

	public long getRecords() {
		return records;
	}

	public void setRecords(long v) {
		records = v;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int v) {
		total = v;
	}

	public int getSize() {
		return size;
	}

	public void setSize(int v) {
		size = v;
	}

	public List getRows() {
		return rows;
	}

	public void setRows(List v) {
		rows = v;
	}

	public boolean getHasNextPage() {
		if ( total > page ) {
			return true;
		}

		return false;
	}
}
