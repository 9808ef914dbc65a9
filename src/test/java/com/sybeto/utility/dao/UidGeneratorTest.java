/*
 * Checks the numbers UidGenerator derives from existing item codes.
 */
package com.sybeto.utility.dao;

import static org.junit.jupiter.api.Assertions.*;

import com.sybeto.utility.dao.helper.UidGenerator;
import com.sybeto.utility.example.ExampleApplication;

import java.util.Collections;

import javax.annotation.Resource;

import org.junit.jupiter.api.Test;
import org.springframework.boot.test.context.SpringBootTest;

/**
 * Sequential ids.
 */
@SpringBootTest(classes = ExampleApplication.class)
class UidGeneratorTest {

	@Resource(name = "DaoEx")
	private IDaoEx			daoEx;

	@Resource
	private UidGenerator	uidGenerator;

	@Test
	void nextNoFollowsLargestIdWithPrefix() {
		daoEx.delete("item", new CondGroup("1", 1));
		// With no rows, the first number under prefix U at length 4 is U001, the counter padded
		// with zeros to fill the length.
		assertEquals("U001", uidGenerator.getNextNo("item", "code", "U", 4, null));
		daoEx.insert("item", Collections.singletonMap("code", "U007"));
		daoEx.insert("item", Collections.singletonMap("code", "V100"));
		// The largest U code, U007, gives U008. V100 lacks the prefix and does not count.
		assertEquals("U008", uidGenerator.getNextNo("item", "code", "U", 4, null));

		String uid = uidGenerator.getRandUid("item", "code", 6);
		// A random uid of length 6 is expected to be three random digits followed by 001.
		assertTrue(uid.matches("\\d{3}001"), uid);
	}
}
