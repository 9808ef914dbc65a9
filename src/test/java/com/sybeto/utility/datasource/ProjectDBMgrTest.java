/*
 * Creates a second database with an empty person table and registers it under project code p2. It
 * then tracks where DaoEx queries land as the thread's DBIdentifier code changes. Finally it
 * forces an idle sweep and a config removal, showing that a swept pool is rebuilt on demand and a
 * removed one is gone for good.
 */
package com.sybeto.utility.datasource;

import static org.junit.jupiter.api.Assertions.*;

import com.sybeto.utility.dao.CondGroup;
import com.sybeto.utility.dao.IDaoEx;
import com.sybeto.utility.example.ExampleApplication;
import com.sybeto.utility.example.Person;


import javax.annotation.Resource;
import javax.sql.DataSource;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Project databases stored in Redis, routed per thread.
 */
@SpringBootTest(classes = ExampleApplication.class)
class ProjectDBMgrTest {

	@Resource
	private ProjectDBMgr	projectDBMgr;

	@Resource(name = "DaoEx")
	private IDaoEx			daoEx;

	@Resource
	private JdbcTemplate	jdbc;

	@AfterEach
	void resetCode() {
		// Resets the code so a failing test does not leave later tests routed to a project.
		DBIdentifier.setDbCode(null);
	}

	private int countInProject(String code) {
		// Routes only this count, then switches back to the default database.
		DBIdentifier.setDbCode(code);
		int n = daoEx.selectList(Person.class, new CondGroup("name", "InP2")).size();
		DBIdentifier.setDbCode(null);
		return n;
	}

	@Test
	void projectQueriesGoToItsDatabase() {
		jdbc.execute("CREATE DATABASE IF NOT EXISTS utility2");
		jdbc.execute("DROP TABLE IF EXISTS utility2.person");
		jdbc.execute("CREATE TABLE utility2.person LIKE person");
		DbConfig dbConfig = new DbConfig();
		dbConfig.setUrl("jdbc:mariadb://localhost:3306/utility2");
		dbConfig.setUsername("utility");
		dbConfig.setPassword("utility");
		projectDBMgr.setDBConfig("p2", dbConfig);
		assertEquals(dbConfig.getUrl(), projectDBMgr.getDBConfig("p2").getUrl());

		DBIdentifier.setDbCode("p2");
		Person p = new Person();
		p.setName("InP2");
		daoEx.insert(p);
		assertEquals(1, countInProject("p2"));
		// The default database and an unconfigured code both see no InP2 row, and the unconfigured
		// code leaves no pool cached.
		assertEquals(0, countInProject(null));
		assertEquals(0, countInProject("unknown"));
		assertNull(DDSHolder.instance().getDDS("unknown"));

		DataSource pool = DDSHolder.instance().getDDS("p2");
		// An idle limit of 0 makes every pool expire; the old value is restored straight after the
		// sweep.
		long idle = DDSHolder.m_idleMillis;
		DDSHolder.m_idleMillis = 0;
		DDSHolder.instance().clearIdleDDS();
		DDSHolder.m_idleMillis = idle;
		assertNull(DDSHolder.instance().getDDS("p2"));
		// The swept pool was closed, so it refuses new connections.
		assertThrows(Exception.class, () -> pool.getConnection().close());
		// A new pool is built on demand from the stored config, and the row is still there.
		assertEquals(1, countInProject("p2"));

		// Removing config P2, in a different case, also drops the pool cached as p2.
		projectDBMgr.removeDBConfig("P2");
		assertNull(DDSHolder.instance().getDDS("p2"));
		assertNull(projectDBMgr.getDBConfig("p2"));
		assertEquals(0, countInProject("p2"));
	}
}
