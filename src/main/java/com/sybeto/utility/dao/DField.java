/*
 * Field annotation kept at runtime, so it can be read by reflection. It names the column and
 * carries four operation flags, a JDBC type, a default value and a key type.
 */
package com.sybeto.utility.dao;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.apache.ibatis.type.JdbcType;

/**
 * DAO实体字段注释(使用mapUnderScoreToCamelCase时无需注释,字段注释优先)
 * 
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.FIELD })
public @interface DField {

	/**
	 * 字段名(数据库表字段名)
	 */
	String value() default "";

	/**
	 * 该字段是否存在于对应DB的字段,false用于业务逻辑字段, 如statusName, 此字段不会查询和保存进DB
	 * 
	 * default: true
	 */
	boolean exist() default true;

	boolean selectList() default true;

	boolean select() default true;

	boolean insert() default true;

	boolean update() default true;

	/**
	 * 指定jdbcType, DAO参数，默认不用定义
	 * 
	 * @return the jdbc type
	 */
	JdbcType jdbcType() default JdbcType.UNDEFINED;

	/**
	 * 当字段为空时，数据库中自动保存为defaultVal
	 * 
	 * default: “”
	 */
	String defaultVal() default "";

	// Defaults to NONE; TKeyType also offers INPUT, AUTO and UUID.
	TKeyType keyField() default TKeyType.NONE;
}
