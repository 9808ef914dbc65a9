/*
 * Checks that a held lock blocks both lock and lockAndWait until it is unlocked or expires. It
 * also checks that only one of eight simultaneous callers gets the lock.
 */
package com.sybeto.utility.tools;

import static org.junit.jupiter.api.Assertions.*;

import com.sybeto.utility.example.ExampleApplication;

import java.util.Collections;
import java.util.concurrent.Callable;
import java.util.concurrent.CyclicBarrier;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import javax.annotation.Resource;

import org.junit.jupiter.api.Test;
import org.springframework.boot.test.context.SpringBootTest;

/**
 * Redis locks.
 */
@SpringBootTest(classes = ExampleApplication.class)
class BrLockerTest {

	@Resource
	private BrLocker	locker;

	@Test
	void lockUnlockAndWait() {
		// Unlocks first so a lock left by an earlier run cannot fail the first assertion.
		locker.unlock("job", "u1");
		assertTrue(locker.lock("job", "u1", 5));
		assertFalse(locker.lock("job", "u1", 5));
		// The lock is held for 5, so a wait of 1 runs out first.
		assertFalse(locker.lockAndWait("job", "u1", 1));
		locker.unlock("job", "u1");
		// A lock taken for 1 expires within a wait of 3, so lockAndWait succeeds.
		assertTrue(locker.lock("job", "u1", 1));
		assertTrue(locker.lockAndWait("job", "u1", 3));
		locker.unlock("job", "u1");
	}

	@Test
	void racingLocksAreTakenOnce() throws Exception {
		ExecutorService pool = Executors.newFixedThreadPool(8);
		try {
			for (int round = 0; round < 20; round++) {
				String user = "race" + round;
				locker.unlock("job", user);
				// The barrier releases all eight tasks together so their lock calls overlap. await
				// never returns below 0, so the && only orders the two calls.
				CyclicBarrier barrier = new CyclicBarrier(8);
				Callable<Boolean> task = () -> barrier.await() >= 0 && locker.lock("job", user, 5);
				int taken = 0;
				for (Future<Boolean> f : pool.invokeAll(Collections.nCopies(8, task))) {
					taken += f.get() ? 1 : 0;
				}
				// Exactly one of the eight must win each round; the user name in the message
				// identifies the round.
				assertEquals(1, taken, user);
				locker.unlock("job", user);
			}
		} finally {
			pool.shutdown();
		}
	}
}
