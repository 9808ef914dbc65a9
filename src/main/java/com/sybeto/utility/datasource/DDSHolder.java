/*
 * Keeps one pooled DataSource per project code, together with the time it was last handed out, and
 * closes pools left unused too long. A daemon timer, started when the class loads, runs
 * ClearIdleTimerTask every minute. addDDS and getDDS stamp the use time. clearIdleDDS and
 * removeDDS close an entry and drop it from both maps. Every method that touches the maps
 * synchronizes on the single instance, so the two maps always hold the same keys.
 */
package com.sybeto.utility.datasource;

import java.io.Closeable;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;

import javax.sql.DataSource;

/**
 * 项目数据源(连接池)缓存, 空闲超时的连接池由 ClearIdleTimerTask 每分钟关闭清除
 */
public class DDSHolder {

	/**
	 * 连接池空闲超时(毫秒)
	 */
	static long								m_idleMillis	= 30 * 60 * 1000L;

	/**
	 * Eager singleton, created while the class loads and before the static block schedules the
	 * sweep.
	 */
	private static final DDSHolder			m_instance		= new DDSHolder();

	/**
	 * A daemon thread, so the idle sweep never keeps the JVM running on its own.
	 */
	private static final Timer				m_timer			= new Timer("ClearIdleDDS", true);

	static {
		// The first sweep runs 60 000 ms after class loading and then every 60 000 ms, so a pool
		// can outlive its idle limit by up to a minute.
		m_timer.schedule(new ClearIdleTimerTask(), 60 * 1000L, 60 * 1000L);
	}

	/**
	 * Keyed by the project code exactly as given, so lookups here are case-sensitive; only
	 * removeDDS ignores case.
	 */
	private final Map<String, DataSource>	_dataSources	= new HashMap<String, DataSource>();
	/**
	 * Last-use time in epoch milliseconds for each code in _dataSources.
	 */
	private final Map<String, Long>			_lastUse		= new HashMap<String, Long>();

	private DDSHolder() {
	}

	public static DDSHolder instance() {
		return m_instance;
	}

	/**
	 * Adding counts as a use, so a pool that was just built survives a full idle period before a
	 * sweep can close it.
	 */
	public synchronized void addDDS(String code, DataSource ds) {
		_dataSources.put(code, ds);
		_lastUse.put(code, System.currentTimeMillis());
	}

	/**
	 * 得到项目的数据源并记录使用时间, 不存在时返回null
	 */
	public synchronized DataSource getDDS(String code) {
		DataSource ds = _dataSources.get(code);
		if ( ds != null ) {
			// Only a hit refreshes the stamp. A miss adds no key, so a null result leaves both
			// maps unchanged.
			_lastUse.put(code, System.currentTimeMillis());
		}
		return ds;
	}

	/**
	 * 关闭并清除空闲超时的连接池
	 */
	public synchronized void clearIdleDDS() {
		// The clock is read once, so every entry in one sweep is measured against the same
		// instant.
		long now = System.currentTimeMillis();
		// Walks the timestamps so that it.remove drops the stamp in place while the matching pool
		// is removed by key. For example, with a 30-minute limit, an entry last used 31 minutes
		// ago gives 31 >= 30 and is closed.
		Iterator<Map.Entry<String, Long>> it = _lastUse.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry<String, Long> entry = it.next();
			if ( now - entry.getValue() >= m_idleMillis ) {
				close(_dataSources.remove(entry.getKey()));
				it.remove();
			}
		}
	}

	/**
	 * 关闭并清除指定项目(不区分大小写)的连接池, code为null时清除全部
	 * @return 被清除的项目代码
	 */
	public synchronized List<String> removeDDS(String code) {
		// Matching codes are collected first, because removing from _dataSources while looping
		// over its keySet would throw ConcurrentModificationException. For example, code "P2"
		// matches the stored key "p2".
		List<String> removed = new ArrayList<String>();
		for (String it : _dataSources.keySet()) {
			if ( code == null || code.equalsIgnoreCase(it) ) {
				removed.add(it);
			}
		}
		for (String it : removed) {
			close(_dataSources.remove(it));
			_lastUse.remove(it);
		}
		return removed;
	}

	/**
	 * Only pools that implement Closeable are closed; any other pool is just dropped from the
	 * maps. An IOException is printed and not rethrown, so a sweep or removal goes on with the
	 * remaining entries.
	 */
	private static void close(DataSource ds) {
		if ( ds instanceof Closeable ) {
			try {
				((Closeable) ds).close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
