package com.sybeto.utility.dao;

import java.util.List;
import java.util.Map;

/**
 * DAO操作接口.
 */
public interface IDaoEx {

	<T> T selectOne(Class<T> clazz, Object primaryKey);

	/**
	 * 查询单个实体，若数据不唯一抛出异常，如果数据为空返回null
	 * @param clazz
	 * @param conditions
	 * @return
	 */
	<T> T selectOne(Class<T> clazz, CondGroup conditions);

	/**
	 * 查询返回列表，如果数据为空返回null
	 * @param <T>
	 * @param clazz
	 * @param conditions
	 * @return
	 */
	<T> List<T> selectList(Class<T> clazz, CondGroup conditions);

	/**
	 * 查询返回列表，如果数据为空返回null
	 * @param <T>
	 * @param clazz
	 * @param conditions
	 * @param orderBy 排序规则
	 * @return
	 */
	<T> List<T> selectList(Class<T> clazz, CondGroup conditions, String orderBy);

	/**
	 * 分页查询，返回 PageResp 类型数据，如果数据为空返回null
	 * @param clazz 返回记录的泛型参数
	 * @param pageReq 用于获取分页和参数
	 * @param conditions 查询参数条件
	 * @return
	 */
	<T> PageResp selectPage(Class<T> clazz, PageReq pageReq, CondGroup conditions);

	/**
	 * 保存实体，如果主键key为自增，会回填key到实体属性中，如果主键key为uuid，会产生uuid为key
	 * @param entity
	 * @return 影响行数
	 */
	int insert(Object entity);

	/**
	 * 更新实体
	 * @param entity
	 * @return 影响行数
	 */
	int update(Object entity, CondGroup conditions);

	/**
	 * 更新实体指定字段
	 * @param entity
	 * @param fields 指定字段，格式：map.put(“fieldName”, fieldValue)
	 * @param conditions
	 * @return
	 */
	int update(Object entity, Map fields, CondGroup conditions);

	/**
	 * 按实体类型删除记录
	 * @param <T>
	 * @param clazz
	 * @param conditions
	 * @return 影响行数
	 */
	<T> int delete(Class<T> clazz, CondGroup conditions);

	/**
	 * 按实体主键删除记录
	 * @param clazz 实体类
	 * @param primaryKey 主键ID
	 * @return 影响行数
	 */
	<T> int delete(Class<T> clazz, Object primaryKey);

	/**
	 * Builds a condition group from a field-to-value map.
	 */
	CondGroup createConditions(Map values);

	/**
	 * 查询单个实体，若数据不唯一抛出异常，如果数据为空返回null
	 * @param sql SQL语句
	 * @param conditions
	 * @return
	 */
	Object selectOne(String sql, CondGroup conditions);

	/**
	 * 查询返回列表，如果数据为空返回null
	 * @param sql SQL语句
	 * @param conditions
	 * @return
	 */
	List selectList(String sql, CondGroup conditions);

	/**
	 * 查询返回列表，如果数据为空返回null
	 * @param sql SQL语句
	 * @param conditions
	 * @param orderBy 排序规则
	 * @return
	 */
	List selectList(String sql, CondGroup conditions, String orderBy);

	/**
	 * 分页查询，返回 PageResp 类型数据，如果数据为空返回null
	 * @param sql SQL语句
	 * @param pageReq 用于获取分页和参数
	 * @param conditions 查询参数条件
	 * @return
	 */
	PageResp selectPage(String sql, PageReq pageReq, CondGroup conditions);

	/**
	 * 保存实体
	 * @param sql SQL语句
	 * @param values 项值对
	 * @return 影响行数
	 */
	int insert(String sql, Map values);

	/**
	 * 更新记录
	 * @param sql SQL语句
	 * @param values 项值对
	 * @param conditions
	 * @return 影响行数
	 */
	int update(String sql, Map values, CondGroup conditions);

	/**
	 * 更新记录
	 * @param sql SQL语句
	 * @param values 项值对
	 * @param params 参数
	 * @param conditions
	 * @return 影响行数
	 */
	int update(String sql, Map values, Map params, CondGroup conditions);

	/**
	 * 按条件删除记录
	 * @param sql SQL语句
	 * @param conditions
	 * @return 影响行数
	 */
	int delete(String sql, CondGroup conditions);
}
