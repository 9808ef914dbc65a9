/*
 * Maps the person table. id is an AUTO key with a getter and no setter, and a null city is stored
 * as the SQL literal 'Paris'.
 */
package com.sybeto.utility.example;

import com.sybeto.utility.dao.DField;
import com.sybeto.utility.dao.DTable;
import com.sybeto.utility.dao.TKeyType;

/**
 * 示例实体: 表名取类名 person
 */
@DTable
public class Person {

	/**
	 * Filled in by DaoEx after insert; being an int, it reads 0 until then.
	 */
	@DField(keyField = TKeyType.AUTO)
	private int		id;
	private String	name;
	private int		age;
	@DField(defaultVal = "'Paris'")
	private String	city;

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public void setName(String v) {
		name = v;
	}

	public int getAge() {
		return age;
	}

	public void setAge(int v) {
		age = v;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String v) {
		city = v;
	}
}
