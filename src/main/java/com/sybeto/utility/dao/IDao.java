package com.sybeto.utility.dao;

import java.util.List;

/**
 * DAO接口.
 */
public interface IDao {

	/**
	 * 查询单个实体，若数据不唯一抛出异常，如果数据为空返回null
	 * @param statement 对应xml->mapper->namespace.要执行的操作Id (两段式参数)
	 * @param param 参数角标
	 * @return
	 */
	Object selectOne(String statement, Object param);

	/**
	 * 查询返回列表，如果数据为空返回null
	 * @param statement 对应xml->mapper->namespace.要执行的操作Id (两段式参数)
	 * @param param 参数角标
	 * @return
	 */
	List selectList(String statement, Object param);

	/**
	 * 分页查询，返回 PageResp 类型数据，如果数据为空返回null
	 * 
	 * @param statement 对应xml->mapper->namespace.要执行的操作Id (两段式参数)
	 * @param pageReq 用于获取分页和参数
	 * @return
	 */
	PageResp selectPage(String statement, PageReq pageReq);

	/**
	 * 保存
	 * @param statement 对应xml->mapper->namespace.要执行的操作Id (两段式参数)
	 * @param param 参数角标
	 * @return 影响行数
	 */
	int insert(String statement, Object param);

	/**
	 * 更新
	 * @param statement 对应xml->mapper->namespace.要执行的操作Id (两段式参数)
	 * @param param 参数角标
	 * @return 影响行数
	 */
	int update(String statement, Object param);

	/**
	 * 删除记录
	 * @param statement 对应xml->mapper->namespace.要执行的操作Id (两段式参数)
	 * @param param 参数角标
	 * @return 影响行数
	 */
	int delete(String statement, Object param);
}
