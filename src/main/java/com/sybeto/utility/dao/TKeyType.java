/*
 * Primary key kinds; DField.keyField defaults to NONE.
 */
package com.sybeto.utility.dao;

/**
 * 主键类型
 */
public enum TKeyType {

	NONE,
	INPUT,
	AUTO,
	UUID;
}
