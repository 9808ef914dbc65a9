/*
 * Builds a parameter map and passes it to the generic CrudMapper to select, insert, update or
 * delete rows. Overloads taking a Class or entity object use EntityReflection to derive the select
 * SQL, table name, key field and field values, and to turn result rows back into objects.
 * Overloads taking SQL text or a table name use the caller's SQL and Map data, with MapReflection
 * building the field lists. The keys sql, condgroup, orderBy, tableName, fields and keyValue are
 * the names the mapper receives, so they must stay in step with its statements.
 */
package com.sybeto.utility.dao.impl;

import com.sybeto.utility.dao.CondGroup;
import com.sybeto.utility.dao.CondGroupItem;
import com.sybeto.utility.dao.FieldInfo;
import com.sybeto.utility.dao.IDaoEx;
import com.sybeto.utility.dao.PageReq;
import com.sybeto.utility.dao.PageResp;
import com.sybeto.utility.dao.mapper.CrudMapper;
import com.github.pagehelper.Page;
import com.github.pagehelper.PageHelper;
import com.github.pagehelper.PageInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import javax.annotation.Resource;

import org.mybatis.spring.annotation.MapperScan;
import org.springframework.stereotype.Repository;

@Repository("DaoEx")
@MapperScan("com.sybeto.utility.dao.mapper")
public class DaoEx implements IDaoEx {
	@Resource
	private CrudMapper crudMapper;

	/**
	 * A sort key list such as "name asc, t.id" passes; anything else after a key, such as "id desc
	 * limit 1", fails the match.
	 */
	private static final Pattern ORDER_BY_PATTERN = Pattern.compile(
			"^\\s*[\\w.`]+(\\s+(asc|desc))?(\\s*,\\s*[\\w.`]+(\\s+(asc|desc))?)*\\s*$", Pattern.CASE_INSENSITIVE);

	private static String checkOrderBy(String orderBy) {
		if (!ORDER_BY_PATTERN.matcher(orderBy).matches()) {
			// Clears the paging that selectPage registered just before this check, so it cannot
			// carry over to another query on this thread.
			PageHelper.clearPage();
			throw new IllegalArgumentException("Invalid orderBy");
		}
		return orderBy;
	}

	@Override
	public <T> T selectOne(Class<T> clazz, Object keyValues) {
		String strSQL = EntityReflection.getSelectSql(clazz, false);

		Map info = new HashMap();
		info.put("sql", strSQL);

		// The key field names and keyValues together form a single condition item; no other filter
		// is applied.
		String keyFields = EntityReflection.getKeyField(clazz, true);
		CondGroup condGroup = new CondGroup();
		condGroup.addItem(new CondGroupItem(keyFields, keyValues));

		info.put("condgroup", condGroup);

		List<Map<String, Object>> results = crudMapper.selectData(info);
		// Returns null when nothing matches; when several rows match, only the first is converted
		// and the rest are dropped.
		if (results == null || results.size() == 0)
			return null;
		Map result = results.get(0);

		return EntityReflection.mapToObject(result, clazz);
	}

	@Override
	public <T> T selectOne(Class<T> clazz, CondGroup condGroup) {
		String strSQL = EntityReflection.getSelectSql(clazz, false);

		Map info = new HashMap();
		info.put("sql", strSQL);
		info.put("condgroup", condGroup);

		List<Map<String, Object>> results = crudMapper.selectData(info);
		if (results == null || results.size() == 0)
			return null;
		Map result = results.get(0);

		return EntityReflection.mapToObject(result, clazz);
	}

	@Override
	public <T> List<T> selectList(Class<T> clazz, CondGroup condGroup) {
		// Passes a null orderBy, which goes into the map as a null entry.
		return selectList(clazz, condGroup, null);
	}

	@Override
	public <T> List<T> selectList(Class<T> clazz, CondGroup condGroup, String orderBy) {
		String strSQL = EntityReflection.getSelectSql(clazz, true);

		Map info = new HashMap();
		info.put("sql", strSQL);
		info.put("condgroup", condGroup);
		info.put("orderBy", orderBy);

		List<Map<String, Object>> results = crudMapper.selectData(info);
		return EntityReflection.arrayToObjectList(results, clazz);
	}

	@Override
	public <T> PageResp selectPage(Class<T> clazz, PageReq pageReq, CondGroup condGroup) {
		String strSQL = EntityReflection.getSelectSql(clazz, true);

		Map info = new HashMap();
		info.put("sql", strSQL);
		info.put("condgroup", condGroup);

		// startPage is called after the map is built and right before selectData, so PageHelper's
		// thread-bound settings apply to exactly that query.
		Page<Map> page = PageHelper.startPage(pageReq.getPage(), pageReq.getPageSize(), pageReq.getQueryCount());

		String orderBy = pageReq.getOrderBy();
		if (orderBy != null && !orderBy.equals("")) {
			page.setOrderBy(checkOrderBy(orderBy));
		}

		List<Map<String, Object>> results = crudMapper.selectData(info);

		// PageInfo must be built from the raw list, which is PageHelper's Page holding total and
		// page counts. Only afterwards are the rows swapped for converted objects, because that
		// converted list carries no totals.
		PageInfo lstPageInfo = new PageInfo(results);
		lstPageInfo.setList(EntityReflection.arrayToObjectList(results, clazz));

		return new PageResp(lstPageInfo, pageReq.getQueryCount());
	}

	@Override
	public int insert(Object obj) {
		List<FieldInfo> fieldList = EntityReflection.getFieldValues(obj, false);
		String tableName = EntityReflection.getTableName(obj.getClass());

		Map info = new HashMap();
		info.put("tableName", tableName);
		info.put("fields", fieldList);

		int ret = crudMapper.insertData(info);
		// Reads keyValue from the same map after the insert, so a generated key the mapper wrote
		// there is copied onto the entity.
		EntityReflection.setAutoKeyValue(obj, info.get("keyValue"));
		return ret;
	}

	@Override
	public int update(Object obj, CondGroup condGroup) {
		List<FieldInfo> fieldList = EntityReflection.getFieldValues(obj, true);
		String tableName = EntityReflection.getTableName(obj.getClass());

		Map info = new HashMap();
		info.put("tableName", tableName);
		info.put("fields", fieldList);

		// With no condition given, conditions are derived from the entity itself.
		if (condGroup == null)
			condGroup = EntityReflection.getConditions(obj, true, false);
		boolean hasCondition = condGroup.hasCondition();

		// An empty condition returns 0 and issues no statement at all.
		if (!hasCondition)
			return 0;

		info.put("condgroup", condGroup);

		return crudMapper.updateData(info);
	}

	@Override
	public int update(Object obj, Map fields, CondGroup condGroup) {
		// The fields map chooses which columns to write, with values taken from obj.
		List<FieldInfo> fieldList = EntityReflection.getFieldValuesFromMap(fields, obj);
		String tableName = EntityReflection.getTableName(obj.getClass());

		Map info = new HashMap();
		info.put("tableName", tableName);
		info.put("fields", fieldList);

		if (condGroup == null)
			condGroup = EntityReflection.getConditions(obj, true, false);
		boolean hasCondition = condGroup.hasCondition();

		if (!hasCondition)
			return 0;

		info.put("condgroup", condGroup);

		return crudMapper.updateData(info);
	}

	@Override
	public <T> int delete(Class<T> clazz, CondGroup condGroup) {
		String tableName = EntityReflection.getTableName(clazz);

		Map info = new HashMap();
		info.put("tableName", tableName);

		// condGroup must be non-null here; an empty group returns 0 without deleting.
		boolean hasCondition = condGroup.hasCondition();
		if (!hasCondition)
			return 0;

		info.put("condgroup", condGroup);

		return crudMapper.deleteData(info);
	}

	@Override
	public <T> int delete(Class<T> clazz, Object keyValues) {
		String tableName = EntityReflection.getTableName(clazz);

		Map info = new HashMap();
		info.put("tableName", tableName);

		// The condition is built from the key field and keyValues alone, with no emptiness check
		// before deleting.
		String keyFields = EntityReflection.getKeyField(clazz, false);
		CondGroup condGroup = new CondGroup();
		condGroup.addItem(new CondGroupItem(keyFields, keyValues));
		info.put("condgroup", condGroup);

		return crudMapper.deleteData(info);
	}

	@Override
	public CondGroup createConditions(Map map) {
		return MapReflection.getConditions(map);
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	@Override
	public Object selectOne(String sql, CondGroup condGroup) {
		Map info = new HashMap();
		info.put("sql", sql);
		info.put("condgroup", condGroup);

		List<Map<String, Object>> results = crudMapper.selectData(info);
		if (results == null || results.size() == 0)
			return null;
		// Returns the first row as a column-to-value map, since no entity class is known.
		return results.get(0);
	}

	@Override
	public List selectList(String sql, CondGroup condGroup) {
		// Passes a null orderBy into the map.
		return selectList(sql, condGroup, null);
	}

	@Override
	public List selectList(String sql, CondGroup condGroup, String orderBy) {
		Map info = new HashMap();
		info.put("sql", sql);
		info.put("condgroup", condGroup);
		info.put("orderBy", orderBy);

		return crudMapper.selectData(info);
	}

	@Override
	public PageResp selectPage(String sql, PageReq pageReq, CondGroup condGroup) {
		Map info = new HashMap();
		info.put("sql", sql);
		info.put("condgroup", condGroup);

		// Same ordering rule as the entity overload: startPage must immediately precede
		// selectData.
		Page<Map> page = PageHelper.startPage(pageReq.getPage(), pageReq.getPageSize(), pageReq.getQueryCount());

		String orderBy = pageReq.getOrderBy();
		if (orderBy != null && !orderBy.equals("")) {
			page.setOrderBy(checkOrderBy(orderBy));
		}

		List<Map<String, Object>> results = crudMapper.selectData(info);
		// Rows stay as maps here, so the Page list itself becomes the PageInfo content.
		PageInfo lstPageInfo = new PageInfo(results);

		return new PageResp(lstPageInfo, pageReq.getQueryCount());
	}

	@Override
	public int insert(String tableName, Map map) {
		List<FieldInfo> fieldList = MapReflection.getFieldValues(map, false);

		Map info = new HashMap();
		info.put("tableName", tableName);
		info.put("fields", fieldList);

		return crudMapper.insertData(info);
	}

	@Override
	public int update(String tableName, Map map, CondGroup condGroup) {
		List<FieldInfo> fieldList = MapReflection.getFieldValues(map, true);

		Map info = new HashMap();
		info.put("tableName", tableName);
		info.put("fields", fieldList);

		// Either a null or an empty group returns 0 without updating.
		boolean hasCondition = condGroup != null && condGroup.hasCondition();
		if (condGroup == null || !hasCondition)
			return 0;

		info.put("condgroup", condGroup);

		return crudMapper.updateData(info);
	}

	@Override
	public int update(String tableName, Map map, Map fields, CondGroup condGroup) {
		// Only the entries named in fields are taken from map and written.
		List<FieldInfo> fieldList = MapReflection.getFieldValuesFromMap(fields, map);

		Map info = new HashMap();
		info.put("tableName", tableName);
		info.put("fields", fieldList);

		boolean hasCondition = condGroup != null && condGroup.hasCondition();
		if (condGroup == null || !hasCondition)
			return 0;

		info.put("condgroup", condGroup);

		return crudMapper.updateData(info);
	}

	@Override
	public int delete(String tableName, CondGroup condGroup) {
		Map info = new HashMap();
		info.put("tableName", tableName);

		// Either a null or an empty group returns 0 without deleting.
		if (condGroup == null || !condGroup.hasCondition())
			return 0;

		info.put("condgroup", condGroup);

		return crudMapper.deleteData(info);
	}
}
