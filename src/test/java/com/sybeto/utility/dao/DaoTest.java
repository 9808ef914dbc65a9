/*
 * Runs CrudMapper statements by their full id through IDao. Each call passes a parameter map with
 * tableName, sql, condgroup and, where needed, fields or orderBy. Each test starts from two item
 * rows: d1 with qty 1 and d2 with qty 2.
 */
package com.sybeto.utility.dao;

import static org.junit.jupiter.api.Assertions.*;

import com.sybeto.utility.example.ExampleApplication;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.annotation.Resource;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.boot.test.context.SpringBootTest;

/**
 * Dao by statement id, over the library's own CrudMapper statements.
 */
@SpringBootTest(classes = ExampleApplication.class)
class DaoTest {

	/**
	 * Namespace prefix; appending a statement name gives the mapper id.
	 */
	private static final String	NS	= "com.sybeto.utility.dao.mapper.CrudMapper.";

	@Resource(name = "Dao")
	private IDao				dao;

	@BeforeEach
	void insertItems() {
		dao.delete(NS + "deleteData", params("item", new CondGroup("1", 1)));
		for (int i = 1; i <= 2; i++) {
			Map<String, Object> m = params("item", null);
			// FieldInfo pairs carry a column and its value for insertData and updateData.
			m.put("fields", Arrays.asList(new FieldInfo("code", "d" + i), new FieldInfo("qty", i)));
			assertEquals(1, dao.insert(NS + "insertData", m));
		}
	}

	/**
	 * Puts the same three keys every time, with a fixed SELECT over item, so one helper serves the
	 * insert, update, delete and select calls.
	 */
	private static Map<String, Object> params(String tableName, CondGroup condGroup) {
		Map<String, Object> m = new HashMap<>();
		m.put("tableName", tableName);
		m.put("sql", "SELECT code, qty FROM item");
		m.put("condgroup", condGroup);
		return m;
	}

	@Test
	void statementsRunByMapperId() {
		Map<String, Object> update = params("item", new CondGroup("code", "d1"));
		update.put("fields", Arrays.asList(new FieldInfo("qty", 5)));
		assertEquals(1, dao.update(NS + "updateData", update));

		// After the update, d1 has qty 5.
		Map one = (Map) dao.selectOne(NS + "selectData", params(null, new CondGroup("code", "d1")));
		assertEquals(5, one.get("qty"));

		Map<String, Object> ordered = params(null, null);
		ordered.put("orderBy", "qty desc");
		// qty desc puts d1 (5) before d2 (2).
		assertEquals("d1", ((Map) dao.selectList(NS + "selectData", ordered).get(0)).get("code"));

		// The statement parameters are merged into the PageReq map. Page 2 of size 1 by qty desc
		// yields d2, and records is still 2.
		PageReq pageReq = new PageReq(2, 1, "qty", "desc");
		pageReq.putAll(params(null, null));
		PageResp page = dao.selectPage(NS + "selectData", pageReq);
		assertEquals(2, page.getRecords());
		assertEquals("d2", ((Map) page.getRows().get(0)).get("code"));

		assertEquals(1, dao.delete(NS + "deleteData", params("item", new CondGroup("code", "d2"))));
		assertEquals(1, dao.selectList(NS + "selectData", params(null, null)).size());
	}

	@Test
	void badOrderByIsRejectedAndLeavesNoPaging() {
		// A semicolon in orderBy is rejected. The plain selectList afterwards returns both rows,
		// which shows the failed request left no page limit on the next query.
		PageReq pageReq = new PageReq(1, 1, "qty;drop table item", null);
		pageReq.putAll(params(null, null));
		assertThrows(IllegalArgumentException.class, () -> dao.selectPage(NS + "selectData", pageReq));
		assertEquals(2, dao.selectList(NS + "selectData", params(null, null)).size());
	}
}
