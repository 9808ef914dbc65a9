/*
 * Turns plain maps into the same condition groups and field-value lists that EntityReflection
 * builds from entities. Condition keys carry comma-separated column names and an optional
 * condition code after a colon, and each key becomes one group item. The value-list methods share
 * the "$:" prefix convention, which strips the prefix and flags the value as raw expression text.
 */
package com.sybeto.utility.dao.impl;

import com.sybeto.utility.dao.CondGroup;
import com.sybeto.utility.dao.CondGroupItem;
import com.sybeto.utility.dao.CondItem;
import com.sybeto.utility.dao.FieldInfo;
import com.sybeto.utility.dao.TCondType;
import com.sybeto.utility.tools.Conv;
import com.sybeto.utility.tools.WebPageHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Map反射相关方法的封装
 */
public class MapReflection {

	/**
	 * 参数名里的字段名只能是 字段 或 别名.字段（字母、数字、下划线），否则抛出 IllegalArgumentException
	 */
	private static final Pattern FIELD_PATTERN = Pattern.compile("^\\s*\\w+(\\.\\w+)?\\s*$");

	/**
	 * 获取Map包含的条件信息（CondGroup实例）
	 *	key(名/值):
	 *		_*(子项): 直接忽略
	 *		*: 参数值为null时，直接忽略
	 *		<f>,..|key:v: 创建第一条件项
	 *			<f>: 字段名（支持多个，用逗号分隔）
	 *			<t>: 条件符号（在冒号后面跟条件符号字母代码）
	 * 	示例：(省略_前缀)
	 * 		id: 条件组（第一条件项）: id = 参数值
	 * 		f2,f3:LIKE: 条件组（第一条件项）: f2 like 参数值 OR f3 like 参数值
	 * @param map
	 * @return
	 */
	public static CondGroup getConditions(Map map) {
		CondGroup condGroup = new CondGroup();

		for (Object key : map.keySet()) {
			String sKey = Conv.toStr(key);
			// Keys starting with an underscore, null values and empty strings add no condition.
			if (sKey.startsWith("_")) {
				continue;
			}
			Object v = map.get(sKey);
			if (v instanceof String) {
				if (v == null || "".equals(v)) continue;
			}else{
				if (v == null) continue;
			}

			//过滤请求参数字段（忽略请求参数字段参与SQL生成）
			boolean isIgnoreField = false;
			// Keys equal, ignoring case, to any entry of WebPageHelper.m_reqFields are skipped and
			// never become conditions.
			for (int n = 0; n < WebPageHelper.m_reqFields.length; n++) {
				if (WebPageHelper.m_reqFields[n].equalsIgnoreCase(sKey)) {
					isIgnoreField = true;     //直接忽略请求参数字段
					break;
				}
			}
			if (isIgnoreField) {
				continue;
			}
			
 			TCondType condType = TCondType.EQ;      //默认用=（EQ）运算符
			// The text after the first colon is uppercased and resolved with TCondType.valueOf, so
			// an unknown code throws IllegalArgumentException; e.g. "f2,f3:like" gives LIKE with
			// the key "f2,f3".
			int nPos = sKey.indexOf(":");
			if (nPos > 0) {
				//将参数名格式化为：<f>[,..]|key:<t>
				String sCondType = sKey.substring(nPos + 1).toUpperCase();
				condType = TCondType.valueOf(sCondType);
				sKey = sKey.substring(0, nPos);
			}

			CondGroupItem condGroupItem = new CondGroupItem();
			String[] arrFields = sKey.split(",");
			for (String field : arrFields) {
				// Each comma-separated part must be a word or alias.word with optional surrounding
				// spaces; "f2,f3" adds two items with the same value and operator to one group
				// item, while "a-b" throws.
				if (!FIELD_PATTERN.matcher(field).matches()) {
					throw new IllegalArgumentException("Invalid field");
				}
				condGroupItem.addCondition(new CondItem(field, v, condType));
			}
			condGroup.addItem(condGroupItem);
		}
		return condGroup;
	}
	
    /**
     * 获取实体字段值的列表
     * @param map Map(string，object) 实体字段名和值
     * @param isUpdate boolean 是否用于更新（否则用于插入）
     * @return List<FieldInfo>
     */
    public static List<FieldInfo> getFieldValues(Map map, boolean isUpdate)
    {
        List<FieldInfo> fieldList = new ArrayList<FieldInfo>();
       
        for (Object key : map.keySet()) {
        	String sKey = Conv.toStr(key);
            Object v = map.get(key);
            // Only null values are dropped; unlike getConditions, empty strings and underscore
            // keys are kept, and isUpdate does not change the result.
            if (v == null){
                continue;
            }
            
            boolean isExpression = false;
            if (v instanceof String){
            	String vStr = (String)v;
            	if (vStr.startsWith("$:")) {
            		v = vStr.substring(2);
            		isExpression = true;
            	}
            }
            FieldInfo fld = new FieldInfo(sKey, v);
            fld.setIsExpression(isExpression);
            fieldList.add(fld);
        }
        
        return fieldList;
    }
    
    
    
    /**
     * 从 Map 里，获取实体字段值的列表，若不存在则用 objMap 里取值
     * @param fieldsMap Map(string，obj) 实体字段名和值
     * @param objMap Map(string，obj) 实体（可为null）
     * @return List<FieldInfo>
     */
    public static List<FieldInfo> getFieldValuesFromMap(Map fieldsMap, Map objMap)
    {
        List<FieldInfo> fieldList = new ArrayList<FieldInfo>();
       
        for (Object key : fieldsMap.keySet()) {
        	String sKey = Conv.toStr(key);
            Object v = fieldsMap.get(key);
            // When fieldsMap holds null, the same key is looked up in objMap; that value may
            // itself be null and is still added.
            if (v == null){
            	if (objMap == null) {
            		continue;
            	}
            	v = objMap.get(key);
            }
            
            boolean isExpression = false;
            if (v instanceof String){
            	String vStr = (String)v;
            	// The prefix is checked after the fallback, so a value taken from objMap can also
            	// become an expression.
            	if (vStr.startsWith("$:")) {
            		v = vStr.substring(2);
            		isExpression = true;
            	}
            }
            FieldInfo fld = new FieldInfo(sKey, v);
            fld.setIsExpression(isExpression);
            fieldList.add(fld);
        }
        
        return fieldList;
    }
}
