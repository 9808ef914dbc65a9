/*
 * Builds SQL fragments and value lists for entity classes by reading DTable on the class and
 * DField on each declared field, and copies row maps back into entity instances. Table name, alias
 * and column names come from the annotations, falling back to the lowercased class simple name and
 * the Java field name. getKeyField, getSelectSql, getConditions and getFieldValues each walk
 * getDeclaredFields with their own include rules, and the value readers share getFieldJdbcValue to
 * coerce values by the declared JdbcType. mapToObject, arrayToObjectList and setAutoKeyValue go
 * the other way, writing values into fields through setFieldValue.
 */
package com.sybeto.utility.dao.impl;

import com.sybeto.utility.dao.CondGroup;
import com.sybeto.utility.dao.CondGroupItem;
import com.sybeto.utility.dao.DField;
import com.sybeto.utility.dao.DTable;
import com.sybeto.utility.dao.FieldInfo;
import com.sybeto.utility.dao.TKeyType;
import com.sybeto.utility.encrypt.HashEnc;
import com.sybeto.utility.tools.Conv;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.ibatis.type.JdbcType;

/**
 * 实体反射相关方法的封装
 */
public class EntityReflection {
    
    /**
     * 判断指定字段信息是否为子查询字符串
     * @param fieldInfo
     * @return
     */
    private static Boolean isSubQueryStr(String fieldInfo) {
        //简单判断
        if(!fieldInfo.startsWith("select ")) {
            // Only an exact all-lowercase or all-uppercase prefix followed by a space counts, so
            // "Select x" or text with a leading space is treated as a plain column name.
            if(!fieldInfo.startsWith("SELECT ")) {
                return false;
            }
        }
        return true;
    }
    
    /**
     * 获取实体对应的表名
     * @param cls Class<?> 实体对于的类类型对象
     * @return String 表名
     */
    public static String getTableName(Class cls) {
        String strTableName = null;
        
        //判断是否具有 DTable 注解信息
        DTable fa = (DTable)cls.getAnnotation(DTable.class);
        if (fa != null) {
            strTableName = fa.value();
        }

        //如果没有表注解或注解里没有表名，则取得实体类名称作为表名
        if (Conv.isEmpty(strTableName)){
            strTableName = cls.getSimpleName().toLowerCase();
        }
        
        return strTableName;
    }
    
    /**
     * 获取实体字段里的主键字段信息
     * @param cls Class<?> 实体对于的类类型对象
     * @param hasAlias boolean 主键字段是否需要表别名
     * @return String 全部字段信息，如："aa","bb"
     */
    public static String getKeyField(Class cls, boolean hasAlias) {
        String strAlias = null;
        DTable ta = (DTable)cls.getAnnotation(DTable.class);
        // The alias is read only when requested and the class carries DTable; an empty alias
        // leaves names unprefixed.
        if (hasAlias && ta != null) {
            strAlias = ta.alias();
        }
        Field[] fields = cls.getDeclaredFields();
        String keyFields = null;
        for (int i=0; i<fields.length; i++){
            String fieldName = null;
            Field f = fields[i];
            DField fa = f.getAnnotation(DField.class);
            if (fa != null ) {
                // Only fields with exist true and a key type other than NONE are collected; a
                // field without DField is never a key here.
                if(fa.exist() && fa.keyField() != null && fa.keyField()!= TKeyType.NONE ){
                    fieldName = fa.value();
                }
                else{
                    continue;
                }
            }
            else{
                continue;
            }

            if (Conv.isEmpty(fieldName)){
                fieldName = f.getName();
            }
            if (!Conv.isEmpty(strAlias)){
                fieldName = strAlias + "." + fieldName;
            }
            // Names are joined with commas and no spaces, e.g. alias "t" with key fields id and
            // code gives "t.id,t.code"; when no field qualifies the method returns null.
            if (keyFields == null){
                keyFields = fieldName;
            }
            else{
                keyFields += "," +fieldName;
            }
        }
        return keyFields;
    }

    /**
     * 获取实体查询（列出单条记录或列表）时的SQL语句
     * @param cls
     * @return
     */
    public static String getSelectSql(Class cls, boolean isList) {
        String strAlias = null;
        String strTableName = null;
        String strOtherFields = null;
        String strFroms = null;
        String strSQL = null;
        DTable ta = (DTable)cls.getAnnotation(DTable.class);
        if (ta != null) {
            strSQL = ta.sql();
            // A non-empty sql attribute short-circuits everything else, so alias, columns and from
            // text are ignored for that class.
            if(!Conv.isEmpty(strSQL)) return strSQL;     //优先用指定的Sql语句
            strTableName = ta.value();
            strAlias = ta.alias();
            
            // List queries prefer the list-specific attributes and fall back to the single-record
            // ones when those are empty.
            if (isList) {
                strOtherFields = ta.listOtherFields();
                if (Conv.isEmpty(strOtherFields)) {
                    strOtherFields = ta.otherFields();
                }
                strFroms = ta.listFrom();
                if (Conv.isEmpty(strFroms)) {
                    strFroms = ta.from();
                }
            }else {
                strOtherFields = ta.otherFields();
                strFroms = ta.from();
            }
        }

        if (Conv.isEmpty(strTableName)){
            strTableName = cls.getSimpleName().toLowerCase();
        }
        Field[] fields = cls.getDeclaredFields();
        StringBuilder sb = new StringBuilder();
        for (int i=0; i<fields.length; i++){
            String fieldName = null;
            Field f = fields[i];
            DField fa = f.getAnnotation(DField.class);
            // Unlike getKeyField, fields without DField are still selected under their Java name;
            // annotated fields need exist and select, and for lists also selectList.
            if (fa != null ) {
                if(fa.exist() && fa.select()){
                    if (isList && !fa.selectList()){
                        continue;
                    }
                    fieldName = fa.value();
                }
                else{
                    continue;
                }
            }
            
            boolean hasAs = false;
            boolean isSubSQL = false;
            if (Conv.isEmpty(fieldName)){
                fieldName = f.getName();
            }
            else{
                isSubSQL = EntityReflection.isSubQueryStr(fieldName);
                // A column name that differs from the Java field name gets an AS alias, so the
                // result column carries the field's name.
                if (!fieldName.equals(f.getName())) {
                    hasAs = true;
                }
            }
            if (sb.length()>0){
                sb.append(", ");
            }
            // Subqueries are wrapped in parentheses, dotted names are kept as written without the
            // table alias, and other names are backquoted and prefixed. Example: with alias "u", a
            // field name with an empty value gives "u.`name`", and a field deptName mapped to
            // "D.name" gives "D.name AS deptName".
            if (isSubSQL){
                fieldName = "(" + fieldName + ")";
            }
            else if (fieldName.indexOf(".") < 0){     //关联表字段（如 D.name）保持原样
                fieldName = "`" + fieldName + "`";
                if (!Conv.isEmpty(strAlias)){
                    fieldName = strAlias + "." + fieldName;
                }
            }
            if (hasAs) {
                sb.append(fieldName)
                  .append(" AS ")
                  .append(f.getName());
            }
            else {
                sb.append(fieldName);
            }
        }
        
        // Extra select expressions from the annotation are appended verbatim after the entity's
        // columns.
        if (!Conv.isEmpty(strOtherFields)){
            sb.append(", ").append(strOtherFields);
        }
        String strFields = sb.toString();
        
        String strFrom = strTableName;
        if (!Conv.isEmpty(strAlias)) {
            strFrom += " " + strAlias;
        }
        // The from text is concatenated with no separator, so it must bring its own leading
        // whitespace, e.g. " LEFT JOIN ..." after "user u".
        if (!Conv.isEmpty(strFroms)) {
            strFrom += strFroms;
        }
        
        // The result has the form "SELECT cols\nFROM table alias..." and holds no WHERE clause.
        strSQL = "SELECT " + strFields +
                 "\nFROM " + strFrom;
        
        return strSQL;
    }

    /**
     * 根据jdbcType，得到相应的对象值
     * @param value
     * @param jdbcType
     * @return
     */
    private static Object getFieldJdbcValue(Object value, JdbcType jdbcType) {
        // Null passes through so callers can skip the field.
        if (value == null) {
            return null;
        }

        Object fieldValue;
        if (jdbcType == JdbcType.BIT ||
                jdbcType == JdbcType.SMALLINT ||
                jdbcType == JdbcType.INTEGER ||
                jdbcType == JdbcType.TINYINT
        ) {
            fieldValue = Conv.toInt(value);
        }
        else if (jdbcType == JdbcType.BIGINT) {
            fieldValue = Conv.toInt64(value);
        }
        else if (jdbcType == JdbcType.REAL ||
                jdbcType == JdbcType.FLOAT ||
                jdbcType == JdbcType.DOUBLE ||
                jdbcType == JdbcType.NUMERIC
        ) {
            fieldValue = Conv.toDouble(value);
        }
        else if (jdbcType == JdbcType.VARCHAR ||
                jdbcType == JdbcType.NVARCHAR ||
                jdbcType == JdbcType.CHAR ||
                jdbcType == JdbcType.NCHAR ||
                jdbcType == JdbcType.BLOB
        ) {
            fieldValue = Conv.toStr(value);
        }
        else {
            fieldValue = value;
        }
        return fieldValue;
    }

    /**
     * 获取实体字段包含的条件信息（CondGroup实例）
     * @param obj Object 实体对象
     * @param keyFieldOnly boolean 是否只获取主键字段的条件
     * @param hasAlias boolean 条件字段是否需要表别名
     * @return CondGroup
     */
    public static CondGroup getConditions(Object obj, boolean keyFieldOnly, boolean hasAlias) {
        String strAlias = null;
        Class cls = obj.getClass();
        DTable ta = (DTable)cls.getAnnotation(DTable.class);
        if(hasAlias && ta != null){
            strAlias = ta.alias();
        }
        
        Field[] fields = cls.getDeclaredFields();
        CondGroup condGroup = new CondGroup();
        for (int i = 0; i < fields.length; i++){
            String fieldName = null;
            Field f = fields[i];
            DField fa = f.getAnnotation(DField.class);
            // Annotated fields need exist, and with keyFieldOnly also a key type other than NONE;
            // unannotated fields are included only when keyFieldOnly is false.
            if (fa != null) {
                if(fa.exist()){
                    if(keyFieldOnly){
                        if(fa.keyField()==null || fa.keyField()==TKeyType.NONE)
                            continue;
                    }
                    
                    fieldName = fa.value();
                }
                else{
                    continue;
                }
            }
            else {
                if(keyFieldOnly)
                    continue;
            }
            
            boolean isSubSQL = false;
            if (Conv.isEmpty(fieldName)){
                fieldName = f.getName();
            }
            else{
                isSubSQL = EntityReflection.isSubQueryStr(fieldName);
            }

            // Subquery column text is never prefixed with the alias.
            if (!isSubSQL) {
                if (!Conv.isEmpty(strAlias)) {
                    fieldName = strAlias + "." + fieldName;
                }
            }
            
            Object value = null;
            // Private fields are read after setAccessible; on IllegalAccessException the trace is
            // printed and the value stays null, so the field adds no condition.
            try {
                f.setAccessible(true);
                value = f.get(obj);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
               
            // Null values add no condition, so only populated fields filter; without DField the
            // type is UNDEFINED and the value is used unchanged.
            if (value != null){
                JdbcType jdbcType = JdbcType.UNDEFINED;
                if (fa != null && fa.jdbcType() != null) {
                    jdbcType = fa.jdbcType();
                }
                
                Object fieldValue = getFieldJdbcValue(value, jdbcType);
                
                CondGroupItem condGroupItem = new CondGroupItem(fieldName, fieldValue);
                condGroup.addItem(condGroupItem);
            }
        }        
        
        return condGroup;
    }
    
    /**
     * 获取实体字段值的列表
     * @param obj Object 实体对象
     * @param isUpdate boolean 是否用于更新（否则用于插入）
     * @return List<FieldInfo>
     */
    public static List<FieldInfo> getFieldValues(Object obj, boolean isUpdate)
    {
        Class cls = obj.getClass();
        Field[] fields = cls.getDeclaredFields();
        List<FieldInfo> fieldList = new ArrayList<FieldInfo>();
        
        for (int i=0; i<fields.length; i++){
            String fieldName = null;
            Field f = fields[i];
            DField fa = f.getAnnotation(DField.class);

            if (fa != null) {
                // Unannotated fields are always included. Annotated ones are skipped when not
                // stored, when auto-increment in either mode, and on update when they are any kind
                // of key, so keys never land in the update list.
                if(!fa.exist() ||                                   //不需要存在
                   fa.keyField() == TKeyType.AUTO ||                //自动增长时，不更新字段
                   !isUpdate && !fa.insert() ||                     //插入时，字段不能插入
                   isUpdate && !fa.update() ||                      //更新时，字段不能更新
                   isUpdate && fa.keyField() != TKeyType.NONE){     //更新时，字段为主键对象不更新
                    continue;
                }

                fieldName = fa.value();
            }

            if (Conv.isEmpty(fieldName)){
                fieldName = f.getName();
            }
            else{
                boolean isSubSQL = EntityReflection.isSubQueryStr(fieldName);
                // Fields mapped to a subquery are read-only and never produce a value.
                if(isSubSQL)        //子查询时，无需生成表达式
                    continue;
                //本功能不支持有关联的子表字段自动生成SQL语句，因此自动去掉别名前缀
                int nPos=fieldName.lastIndexOf(".");
                // Only the part after the last dot is kept, e.g. "D.name" becomes "name".
                if(nPos>0)
                    fieldName = fieldName.substring(nPos+1);
            }
            Object value = null;
            boolean isExpression = false;

            try {
                f.setAccessible(true);
                value = f.get(obj);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }

            // A null UUID key gets a fresh quoted UUID literal, otherwise a non-empty defaultVal
            // is used; both are flagged as expressions and skip JdbcType conversion.
            if(value==null && fa != null){
                if (fa.keyField() == TKeyType.UUID){
                    value = "'" + HashEnc.getUUID() + "'";
                    isExpression = true;
                }
                else if (!fa.defaultVal().equals("")){
                    value = fa.defaultVal();
                    isExpression = true;
                }
            }

            // Fields still null after defaults are omitted from the list.
            if (value != null){
                Object fieldValue;
                if (isExpression){     //直接作为表达式进行拼接
                    fieldValue = value;
                }
                else{
                    JdbcType jdbcType = JdbcType.UNDEFINED;
                    if (fa != null && fa.jdbcType() != null) {
                        jdbcType = fa.jdbcType();
                    }

                    fieldValue = getFieldJdbcValue(value, jdbcType);
                }
                FieldInfo fld = new FieldInfo(fieldName, fieldValue);
                fld.setIsExpression(isExpression);
                fieldList.add(fld);
            }
        }
        return fieldList;
    }

    /**
     * 获取指定字段的值
     * @param obj
     * @param checkFieldName
     * @return
     */
    public static FieldInfo getFieldValue(Object obj, String checkFieldName)
    {
        Class cls = obj.getClass();
        Field[] fields = cls.getDeclaredFields();

        for (int i=0; i<fields.length; i++){
            String fieldName = null;
            Field f = fields[i];
            DField fa = f.getAnnotation(DField.class);

            // Matching uses the mapped column name (DField value, else the Java field name) and
            // ignores the exist, insert and update flags.
            if (fa != null) {
                fieldName = fa.value();
            }

            if (Conv.isEmpty(fieldName)) {
                fieldName = f.getName();
            }

            // The comparison is exact and case-sensitive, and the first matching field decides the
            // result.
            if (!checkFieldName.equals(fieldName)) {
                continue;
            }

            Object value = null;
            boolean isExpression = false;

            try {
                f.setAccessible(true);
                value = f.get(obj);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }

            if (value == null && fa != null) {
                if (fa.keyField() == TKeyType.UUID) {
                    value = "'" + HashEnc.getUUID() + "'";
                    isExpression = true;
                } else if (!fa.defaultVal().equals("")) {
                    value = fa.defaultVal();
                    isExpression = true;
                }
            }

            // A matched field whose value is still null returns null, the same result as no match
            // at all.
            if (value != null) {
                Object fieldValue;
                if (isExpression) {     //直接作为表达式进行拼接
                    fieldValue = value;
                } else {
                    JdbcType jdbcType = JdbcType.UNDEFINED;
                    if (fa != null && fa.jdbcType() != null) {
                        jdbcType = fa.jdbcType();
                    }

                    fieldValue = getFieldJdbcValue(value, jdbcType);
                }
                FieldInfo fld = new FieldInfo(fieldName, fieldValue);
                fld.setIsExpression(isExpression);
                return fld;
            } else {
                return null;
            }
        }
        return null;
    }

    /**
     * 从 Map 里，获取实体字段值的列表，若值为null则从 obj 里获取该字段的值
     * @param fieldsMap Map(string，obj) 实体字段名和值
     * @param obj Object 实体对象（可以为null）
     * @return List<FieldInfo>
     */
    public static List<FieldInfo> getFieldValuesFromMap(Map fieldsMap, Object obj)
    {
        List<FieldInfo> fieldList = new ArrayList<FieldInfo>();
       
        for (Object key : fieldsMap.keySet()) {
            String sKey = Conv.toStr(key);
            Object v = fieldsMap.get(key);
            // A null map value falls back to the entity's field with that mapped name through
            // getFieldValue, including its UUID or default handling; the key is dropped when obj
            // is null or the lookup returns null.
            if (v == null){
                if (obj != null) {
                    FieldInfo fld = getFieldValue(obj, sKey);
                    if (fld != null) {
                        fieldList.add(fld);
                    }
                }
                continue;
            }

            boolean isExpression = false;
            if (v instanceof String){
                String vStr = (String)v;
                // The "$:" prefix marks raw expression text, e.g. "$:now()" is stored as "now()"
                // with isExpression true.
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
     * 将map数据转换为对象
     * @param map HashMap<String,Object>
     * @param clazz 返回的对象的类型
     * @return
     */
    public static <T> T mapToObject(Map map, Class<T> clazz) {
        if (map == null)
            return null;
        T obj = null;
        try {
            // Needs an accessible no-argument constructor; any exception is printed and the
            // object, possibly null or partly filled, is still returned.
            obj = clazz.newInstance();

            Field[] fields = obj.getClass().getDeclaredFields();
            for(Field field : fields)
            {
                int mod = field.getModifiers();
                // Static and final fields are skipped; map keys are matched to Java field names,
                // not DField column names, and a missing key passes null.
                if (Modifier.isStatic(mod) || Modifier.isFinal(mod)) {
                    continue;
                }
                setFieldValue(obj, field, map.get(field.getName()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return obj;
    }

    /**
     * 按字段类型转换后设置实体字段的值
     */
    private static void setFieldValue(Object obj, Field field, Object v) throws IllegalAccessException {
        field.setAccessible(true);

        //包装类型（Integer等）的空值保持为null，其余按字段类型转换
        String fieldTypeName = field.getType().getSimpleName().toLowerCase();
        // Type names are compared lowercased, so int and Integer share a branch, as do long and
        // Long, boolean and Boolean. Null for a non-primitive field is stored as null, while null
        // for a primitive still goes through the Conv converter.
        if (v == null && !field.getType().isPrimitive())
            field.set(obj, null);
        else if (fieldTypeName.equals("int") || fieldTypeName.equals("integer"))
            field.set(obj, Conv.toInt(v));
        else if (fieldTypeName.equals("int64") || fieldTypeName.equals("long"))
            field.set(obj, Conv.toInt64(v));
        else if (fieldTypeName.equals("double"))
            field.set(obj, Conv.toDouble(v));
        else if (fieldTypeName.equals("bool") || fieldTypeName.equals("boolean"))
            field.set(obj, Conv.toBool(v));
        else
            field.set(obj, v);
    }

    /**
     * 将自增主键值回填到实体的AUTO主键字段
     * @param obj Object 实体对象
     * @param value Object 自增主键值（为null时不回填）
     */
    public static void setAutoKeyValue(Object obj, Object value) {
        if (value == null)
            return;
        for (Field f : obj.getClass().getDeclaredFields()) {
            DField fa = f.getAnnotation(DField.class);
            // Every AUTO-keyed declared field receives the value converted to its own type, e.g. a
            // long generated key written into an int field via Conv.toInt; a failure is printed
            // and the loop goes on.
            if (fa != null && fa.keyField() == TKeyType.AUTO) {
                try {
                    setFieldValue(obj, f, value);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 将数组数据转换为对象列表
     * @param lst List
     * @param clazz 返回的对象的类型
     * @return
     */
    public static <T> List<T> arrayToObjectList(List lst, Class<T> clazz) {
        List<T> newList = new ArrayList<T>();
        // Null or empty input yields an empty list, never null.
        if (lst == null || lst.size() == 0) return newList;

        for (int i = 0; i < lst.size(); i++) {
            // Each element must be a Map, otherwise the cast throws ClassCastException; a null
            // element becomes a null entry through mapToObject.
            Map it = (Map)lst.get(i);
            newList.add(mapToObject(it, clazz));
        }
        return newList;
    }
}
