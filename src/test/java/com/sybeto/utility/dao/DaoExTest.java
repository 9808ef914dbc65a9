/*
 * Exercises entity-based DaoEx calls: CRUD and paging on Person, generated keys and column
 * defaults on the nested entities, and a read-only mapping over a join. The nested classes have
 * private fields and no accessors, so the mapping has to reach the fields directly. The steps of
 * entityCrudAndPaging run in order on shared rows, and each assertion depends on the inserts,
 * updates and deletes before it.
 */
package com.sybeto.utility.dao;

import static org.junit.jupiter.api.Assertions.*;

import com.github.pagehelper.PageInfo;
import com.sybeto.utility.example.ExampleApplication;
import com.sybeto.utility.example.Person;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.junit.jupiter.api.Test;
import org.springframework.boot.test.context.SpringBootTest;

/**
 * DaoEx over annotated entities with private fields.
 */
@SpringBootTest(classes = ExampleApplication.class)
class DaoExTest {

	/**
	 * The UUID key is filled on insert, and state gets the SQL literal 'new' when left null, as
	 * the checks on saved show.
	 */
	@DTable
	public static class Note {
		@DField(keyField = TKeyType.UUID)
		private String	id;
		private String	title;
		@DField(defaultVal = "'new'")
		private String	state;
	}

	@DTable
	public static class Item {
		/**
		 * The AUTO key is written back into id after insert, which the increment check below
		 * relies on.
		 */
		@DField(keyField = TKeyType.AUTO)
		private Long	id;
		private String	code;
		private Integer	qty;
	}

	/**
	 * Reads table item joined to person where age equals qty, with T and P as the aliases in the
	 * from text; owner maps to P.name.
	 */
	@DTable(value = "item", from = " JOIN person P ON P.age = T.qty")
	public static class ItemOwner {
		private String	code;
		@DField("P.name")
		private String	owner;
	}

	@Resource(name = "DaoEx")
	private IDaoEx	daoEx;

	/**
	 * Asserts that one row was inserted; the AUTO key is copied back into p.
	 */
	private Person insert(String name, int age, String city) {
		Person p = new Person();
		p.setName(name);
		p.setAge(age);
		p.setCity(city);
		assertEquals(1, daoEx.insert(p));
		return p;
	}

	private String names(List<?> persons) {
		return persons.stream().map(p -> ((Person) p).getName()).collect(Collectors.joining(","));
	}

	@Test
	void entityCrudAndPaging() {
		// Clears person so the three inserts give exactly the counts and orders asserted below.
		daoEx.delete(Person.class, new CondGroup("1", 1));
		Person ann = insert("Ann", 40, null);
		Person ben = insert("Ben", 20, "Oslo");
		insert("Cid", 30, "Rome");
		// Consecutive inserts receive consecutive AUTO ids.
		assertTrue(ann.getId() > 0 && ben.getId() == ann.getId() + 1);

		Person got = daoEx.selectOne(Person.class, (Object) ann.getId());
		assertEquals("Ann", got.getName());
		// Ann was inserted with a null city and reads back Paris, which is the defaultVal on
		// Person.city.
		assertEquals("Paris", got.getCity());
		assertEquals(20, daoEx.selectOne(Person.class, new CondGroup("name", "Ben")).getAge());
		assertEquals("Ann,Cid,Ben", names(daoEx.selectList(Person.class, null, "age desc")));

		// Page 1 of size 2 ordered by age: records is the row count 3, and total is the page count
		// ceil(3/2) = 2.
		PageResp page = daoEx.selectPage(Person.class, new PageReq(1, 2, "age", null), null);
		assertEquals(3, page.getRecords());
		assertEquals(2, page.getTotal());
		assertEquals("Ben,Cid", names(page.getRows()));
		// With queryCount off, page 2 of size 2 holds only Ann, and records still comes out as 3.
		PageReq noCount = new PageReq(2, 2, "age", "asc");
		noCount.setQueryCount(false);
		page = daoEx.selectPage(Person.class, noCount, null);
		assertEquals(3, page.getRecords());
		assertEquals("Ann", names(page.getRows()));

		// With null conditions the call returns 1 of three rows, so the entity's id picks the row.
		ann.setAge(41);
		assertEquals(1, daoEx.update(ann, null));
		ben.setAge(21);
		// The field map limits what is written: city gets Lima, and age, given as null, takes the
		// entity's own value 21.
		Map<String, Object> fields = new HashMap<>();
		fields.put("city", "Lima");
		fields.put("age", null);
		assertEquals(1, daoEx.update(ben, fields, null));
		got = daoEx.selectOne(Person.class, (Object) ben.getId());
		assertEquals("Ben 21 Lima", got.getName() + " " + got.getAge() + " " + got.getCity());

		// An empty CondGroupItem sits before the name condition, and the delete still removes only
		// Cid.
		CondGroup cid = new CondGroup();
		cid.addItem(new CondGroupItem());
		cid.addItem("name", "Cid", null);
		assertEquals(1, daoEx.delete(Person.class, cid));
		// Deletes by key value alone.
		assertEquals(1, daoEx.delete(Person.class, (Object) ben.getId()));
		assertEquals("Ann", names(daoEx.selectList(Person.class, null)));
		assertEquals(41, daoEx.selectList(Person.class, null).get(0).getAge());

		Note note = new Note();
		note.title = "t";
		assertEquals(1, daoEx.insert(note));
		Note saved = daoEx.selectOne(Note.class, new CondGroup("title", "t"));
		assertEquals(32, saved.id.length());
		assertEquals("new", saved.state);

		Item first = new Item();
		Item second = new Item();
		// second leaves qty unset, and it reads back as null.
		first.code = second.code = "k";
		first.qty = 41;
		daoEx.insert(first);
		daoEx.insert(second);
		assertEquals(first.id + 1, (long) second.id);
		Item item = daoEx.selectOne(Item.class, (Object) second.id);
		assertEquals(second.id + " k null", item.id + " " + item.code + " " + item.qty);
		// first.qty 41 equals the age of Ann, the only person left, which is what the join matches
		// on.
		ItemOwner owner = daoEx.selectList(ItemOwner.class, null).get(0);
		assertEquals("k Ann", owner.code + " " + owner.owner);
	}

	@Test
	void emptyConditionsChangeNothingAndBadOrderByThrows() {
		insert("Eve", 50, null);
		Person p = new Person();
		p.setName("Nobody");
		// An empty CondGroup, like the null conditions on the table-name update, leaves no
		// condition, and the call returns 0 instead of touching every row.
		assertEquals(0, daoEx.update(p, new CondGroup()));
		assertEquals(0, daoEx.update(p, Collections.singletonMap("name", null), new CondGroup()));
		assertEquals(0, daoEx.delete(Person.class, new CondGroup()));
		assertEquals(0, daoEx.update("person", Collections.singletonMap("name", "x"), null));
		assertEquals(0, daoEx.delete("person", new CondGroup()));
		// An orderBy containing a parenthesis is rejected with IllegalArgumentException.
		assertThrows(IllegalArgumentException.class,
				() -> daoEx.selectPage(Person.class, new PageReq(2, 1, "age) x", null), null));
		assertNotNull(daoEx.selectOne(Person.class, new CondGroup("name", "Eve")));
	}

	@Test
	void estimateWithoutCountIsComputedInLong() {
		// 50000 x 50000 is 2 500 000 000, beyond Integer.MAX_VALUE 2147483647. The expected value,
		// one more than that product, can only be held as a long.
		PageInfo info = new PageInfo(Collections.emptyList());
		info.setPageNum(50000);
		info.setPageSize(50000);
		info.setSize(50000);
		assertEquals(2500000001L, new PageResp(info, false).getRecords());
	}
}
