package com.sybeto.utility.dao;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * DAO实体类注释
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.TYPE })
public @interface DTable {

	/**
	 * 指定DB对应的表名
	 * 
	 * @return the table name
	 */
	String value() default "";

	/**
	 * 指定表的别名,默认T
	 * 
	 * @return the field alias
	 */
	String alias() default "T";

	/**
	 * 实体类对应的SQL视图语句，或者存储过程(此注释目前只应用于查询)
	 * 
	 * @return the sql
	 */
	String sql() default "";

	/**
	 * 扩展其他字段，多个字段用英文逗号分隔，[T].[sStatusCode],[T].[sUpdateUser]
	 * 
	 * default: ""
	 */
	String listOtherFields() default "";

	/**
	 * 扩展其他字段，多个字段用英文逗号分隔，[T].[sStatusCode],[T].[sUpdateUser]
	 * 
	 * default: ""
	 */
	String otherFields() default "";

	/**
	 * 附加表连接
	 */
	String listFrom() default "";

	/**
	 * 附加表连接
	 */
	String from() default "";
}
