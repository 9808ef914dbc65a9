/*
 * Checks CondItem operators, CondGroup composition and createConditions against five item rows,
 * c1..c5 with qty 1..5, which are rebuilt before each test. Each case selects codes ordered by qty
 * and compares the comma-joined list, so both the set of rows and their order are checked.
 */
package com.sybeto.utility.dao;

import static org.junit.jupiter.api.Assertions.*;

import com.sybeto.utility.example.ExampleApplication;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.boot.test.context.SpringBootTest;

/**
 * Conditions, their operators through SQL, and the rules that build them.
 */
@SpringBootTest(classes = ExampleApplication.class)
class CondTest {

	@Resource(name = "DaoEx")
	private IDaoEx	daoEx;

	@BeforeEach
	void insertItems() {
		// The condition "1" = 1 matches every row, so this empties the table before the rows are
		// reinserted.
		daoEx.delete("item", new CondGroup("1", 1));
		for (int i = 1; i <= 5; i++) {
			Map<String, Object> row = new HashMap<>();
			row.put("code", "c" + i);
			row.put("qty", i);
			daoEx.insert("item", row);
		}
	}

	private String codes(CondGroup condGroup) {
		// The third argument orders by qty, which makes the joined codes deterministic.
		List<Map> rows = daoEx.selectList("SELECT code FROM item", condGroup, "qty");
		return rows.stream().map(m -> (String) m.get("code")).collect(Collectors.joining(","));
	}

	/**
	 * Wraps a lone CondItem in its own group item and group, so it can run through the same query
	 * as full groups.
	 */
	private String codes(CondItem item) {
		CondGroupItem groupItem = new CondGroupItem();
		groupItem.addCondition(item);
		CondGroup condGroup = new CondGroup();
		condGroup.addItem(groupItem);
		return codes(condGroup);
	}

	@Test
	void operatorsAndGroupsFilterRows() {
		assertEquals("c3", codes(new CondItem("qty", 3)));
		assertEquals("c1,c2,c4,c5", codes(new CondItem("qty", 3, TCondType.NE)));
		assertEquals("c1,c2", codes(new CondItem("qty", 3, TCondType.LT)));
		assertEquals("c4,c5", codes(new CondItem("qty", 3, TCondType.GT)));
		assertEquals("c1,c2,c3", codes(new CondItem("qty", 3, TCondType.LE)));
		assertEquals("c3,c4,c5", codes(new CondItem("qty", 3, TCondType.GE)));
		// IN takes its parenthesised list as text, so both a numeric list and a quoted string list
		// work.
		assertEquals("c1,c5", codes(new CondItem("qty", "(1,5)", TCondType.IN)));
		assertEquals("c2,c4", codes(new CondItem("code", "('c2', 'c4')", TCondType.IN)));
		// BETWEEN reads its upper bound from value2. With 2 and 4 it keeps qty 2, 3 and 4, so both
		// bounds are included.
		CondItem between = new CondItem("qty", 2, TCondType.BETWEEN);
		between.setValue2(4);
		assertEquals("c2,c3,c4", codes(between));
		// LIKE with "5" must match c5 alone.
		assertEquals("c5", codes(new CondItem("code", "5", TCondType.LIKE)));

		CondGroup condGroup = new CondGroup();
		// Asks for qty >= 2. The value 2 differs from the ignore value 0 (third argument), so the
		// item is kept.
		condGroup.addItem("qty", 2, 0, TCondType.GE);
		// The comma-separated field list searches "4" across both code and qty. Combined with qty
		// >= 2, only c4 is left.
		condGroup.addItem("code, qty", "4", null);
		assertEquals("c4", codes(condGroup));
	}

	@Test
	void addItemSkipsIgnoredValues() {
		CondGroup condGroup = new CondGroup();
		// A null, an empty string and a value equal to its ignore value are all skipped. Because
		// new String makes "x" a distinct object, equality decides rather than identity.
		condGroup.addItem("qty", null, null);
		condGroup.addItem("code", "", null);
		condGroup.addItem("qty", 1000, 1000);
		condGroup.addItem("code", new String("x"), "x");
		assertFalse(condGroup.hasCondition());
		// 1000 differs from the ignore value 0, so this item is added.
		condGroup.addItem("qty", 1000, 0);
		assertTrue(condGroup.hasCondition());
	}

	@Test
	void createConditionsFromMap() {
		Map<String, Object> map = new LinkedHashMap<>();
		// An underscore-prefixed key, an empty value, a null value and each paging name must all
		// be skipped for the query to return c4. The names match WebPageHelper.m_reqFields.
		map.put("_token", "x");
		map.put("code", "");
		map.put("missing", null);
		for (String name : new String[] { "page", "pageSize", "orderBy", "queryCount", "rows", "sidx", "sord" }) {
			map.put(name, "1");
		}
		// The key syntax is field:OPERATOR, and the field part accepts the same comma list as
		// addItem.
		map.put("qty:GE", 2);
		map.put("code,qty:LIKE", "4");
		assertEquals("c4", codes(daoEx.createConditions(map)));
		// IN values written without quotes still match the string codes c1 and c3.
		assertEquals("c1,c3", codes(daoEx.createConditions(Collections.singletonMap("code:IN", "(c1,c3)"))));

		// A field name containing a space is rejected, and so is an operator after the colon that
		// is not recognized.
		assertThrows(IllegalArgumentException.class,
				() -> daoEx.createConditions(Collections.singletonMap("item count", 1)));
		assertThrows(IllegalArgumentException.class,
				() -> daoEx.createConditions(Collections.singletonMap("qty:ABOUT", 1)));
	}
}
