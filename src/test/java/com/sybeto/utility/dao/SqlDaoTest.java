/*
 * Drives DaoEx with raw SELECT text, table names and column-value maps. It covers insert, select,
 * paging, update and delete on item in one ordered sequence.
 */
package com.sybeto.utility.dao;

import static org.junit.jupiter.api.Assertions.*;

import com.sybeto.utility.example.ExampleApplication;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.junit.jupiter.api.Test;
import org.springframework.boot.test.context.SpringBootTest;

/**
 * DaoEx over given SQL and table names.
 */
@SpringBootTest(classes = ExampleApplication.class)
class SqlDaoTest {

	@Resource(name = "DaoEx")
	private IDaoEx	daoEx;

	@Test
	void sqlAndTableNameCrud() {
		daoEx.delete("item", new CondGroup("1", 1));
		Map<String, Object> row = new HashMap<>();
		row.put("code", "a");
		// A value starting with $: goes into the SQL as an expression: 2*3 reads back as 6, and
		// later qty+1 raises b from 1 to 2.
		row.put("qty", "$:2*3");
		assertEquals(1, daoEx.insert("item", row));
		// The same map is reused, so b overwrites a's values in it.
		row.put("code", "b");
		row.put("qty", 1);
		assertEquals(1, daoEx.insert("item", row));

		Map one = (Map) daoEx.selectOne("SELECT code, qty FROM item", new CondGroup("code", "a"));
		assertEquals(6, one.get("qty"));
		List<Map> list = daoEx.selectList("SELECT code FROM item", null, "qty");
		assertEquals("b", list.get(0).get("code"));
		PageResp page = daoEx.selectPage("SELECT code FROM item", new PageReq(1, 1, "qty", "desc"), null);
		assertEquals(2, page.getRecords());
		assertEquals("a", ((Map) page.getRows().get(0)).get("code"));

		Map<String, Object> values = new HashMap<>();
		values.put("qty", "$:qty+1");
		assertEquals(1, daoEx.update("item", values, new CondGroup("code", "b")));
		Map<String, Object> fields = new HashMap<>();
		fields.put("code", "c");
		fields.put("qty", null);
		// The fields map picks the columns to write. code takes c from the map, and qty, given as
		// null, takes row's value 1, so a becomes c with qty 1.
		assertEquals(1, daoEx.update("item", row, fields, new CondGroup("code", "a")));
		// Ordered by code, b 2 comes first, then c 1, which was row a.
		list = daoEx.selectList("SELECT CONCAT(code, ' ', qty) s FROM item", null, "code");
		assertEquals("b 2", list.get(0).get("s"));
		assertEquals("c 1", list.get(1).get("s"));

		assertEquals(1, daoEx.delete("item", new CondGroup("code", "b")));
		assertEquals(1, daoEx.selectList("SELECT code FROM item", null).size());
	}
}
