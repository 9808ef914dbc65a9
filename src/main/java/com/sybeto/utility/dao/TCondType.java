/*
 * Comparison kinds for CondItem; its two-argument constructor picks EQ.
 */
package com.sybeto.utility.dao;

/**
 * 查询比较类型
 */
public enum TCondType {

	EQ,
	NE,
	LT,
	GT,
	LE,
	GE,
	IN,
	BETWEEN,
	LIKE;
}
