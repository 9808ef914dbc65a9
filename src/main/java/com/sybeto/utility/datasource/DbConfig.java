/*
 * Holds the JDBC URL, user name and password of one project database, which DynamicDataSource
 * passes to DataSourceBuilder to build that project's pool.
 */
package com.sybeto.utility.datasource;

/**
 * 项目数据库连接配置(以JSON保存于Redis)
 */
public class DbConfig {

	private String	_url;
	private String	_username;
	private String	_password;

	public String getUrl() {
		return _url;
	}

	public void setUrl(String v) {
		_url = v;
	}

	public String getUsername() {
		return _username;
	}

	public void setUsername(String v) {
		_username = v;
	}

	public String getPassword() {
		return _password;
	}

	public void setPassword(String v) {
		_password = v;
	}
}
