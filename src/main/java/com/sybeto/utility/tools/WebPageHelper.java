package com.sybeto.utility.tools;

/**
 * Web分页请求相关
 */
public class WebPageHelper {

	/**
	 * 请求中的分页参数名(PageReq 的 page,pageSize,orderBy,queryCount 与表格的 rows,sidx,sord), 不作为查询条件
	 */
	public static String[]	m_reqFields	= { "page", "pageSize", "orderBy", "queryCount", "rows", "sidx", "sord" };
}
