/*
 * Routes each connection request by the project code that DBIdentifier holds for the current
 * thread. A code with a pool cached in DDSHolder reuses that pool. Otherwise the project's
 * DbConfig is looked up, and a new pool is built from it and cached. The code _default, or a code
 * with no config, falls back to the wrapped default pool.
 */
package com.sybeto.utility.datasource;

import java.util.HashMap;

import javax.sql.DataSource;

import org.springframework.boot.jdbc.DataSourceBuilder;
import org.springframework.jdbc.datasource.lookup.AbstractRoutingDataSource;

/**
 * 按当前线程的项目代码(DBIdentifier)切换数据源, "_default"或未配置的项目使用默认数据源 <br>
 * 由应用声明为其 DataSource bean: new DynamicDataSource(默认数据源)
 */
public class DynamicDataSource extends AbstractRoutingDataSource {

	public DynamicDataSource(DataSource defaultDataSource) {
		setDefaultTargetDataSource(defaultDataSource);
		// The target map stays empty because project pools are resolved in
		// determineTargetDataSource, not through the parent's lookup map.
		setTargetDataSources(new HashMap<Object, Object>());
	}

	@Override
	protected Object determineCurrentLookupKey() {
		return DBIdentifier.getDbCode();
	}

	@Override
	protected DataSource determineTargetDataSource() {
		String code = DBIdentifier.getDbCode();
		if ( "_default".equals(code) ) {
			return super.determineTargetDataSource();
		}

		DataSource ds = DDSHolder.instance().getDDS(code);
		if ( ds == null ) {
			DbConfig dbConfig = ProjectDBMgr.instance().getDBConfig(code);
			if ( dbConfig == null ) {
				return super.determineTargetDataSource();
			}
			ds = DataSourceBuilder.create().url(dbConfig.getUrl()).username(dbConfig.getUsername())
					.password(dbConfig.getPassword()).build();
			DDSHolder.instance().addDDS(code, ds);
		}
		return ds;
	}
}
