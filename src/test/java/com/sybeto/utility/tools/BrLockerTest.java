package com.sybeto.utility.tools;

import static org.junit.jupiter.api.Assertions.*;

import com.sybeto.utility.example.ExampleApplication;

import javax.annotation.Resource;

import org.junit.jupiter.api.Test;
import org.springframework.boot.test.context.SpringBootTest;

/**
 * J7: Redis locks.
 */
@SpringBootTest(classes = ExampleApplication.class)
class BrLockerTest {

	@Resource
	private BrLocker	locker;

	@Test
	void lockJob() {
		locker.unlock("job", "u1");
		assertTrue(locker.lock("job", "u1", 5));
		assertFalse(locker.lock("job", "u1", 5));
		assertFalse(locker.lockAndWait("job", "u1", 1));
		locker.unlock("job", "u1");
		assertTrue(locker.lock("job", "u1", 1));
		assertTrue(locker.lockAndWait("job", "u1", 3));
		locker.unlock("job", "u1");
	}
}
