/*
 * Scans the library's beans and defines the DataSource bean as a DynamicDataSource whose default
 * target is built from the standard spring.datasource properties. main inserts two Person rows,
 * prints all persons ordered by id as JSON and closes the context.
 */
package com.sybeto.utility.example;

import com.sybeto.utility.dao.IDaoEx;
import com.sybeto.utility.datasource.DynamicDataSource;
import com.sybeto.utility.tools.JsonHelper;

import javax.sql.DataSource;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.autoconfigure.jdbc.DataSourceProperties;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.context.annotation.Bean;

/**
 * 示例应用: 扫描 com.sybeto.utility, 以 DynamicDataSource 包装默认数据源
 */
@SpringBootApplication(scanBasePackages = "com.sybeto.utility")
public class ExampleApplication {

	@Bean
	public DataSource dataSource(DataSourceProperties properties) {
		// Routing falls back to this pool for the _default code and for codes with no project
		// config.
		return new DynamicDataSource(properties.initializeDataSourceBuilder().build());
	}

	public static void main(String[] args) {
		ConfigurableApplicationContext ctx = SpringApplication.run(ExampleApplication.class, args);
		IDaoEx daoEx = (IDaoEx) ctx.getBean("DaoEx");

		Person p = new Person();
		p.setName("Alice");
		p.setAge(30);
		// Alice's city is left null, so it takes the column default.
		daoEx.insert(p);

		p = new Person();
		p.setName("Bob");
		p.setAge(25);
		p.setCity("Rome");
		daoEx.insert(p);

		System.out.println(JsonHelper.toStr(daoEx.selectList(Person.class, null, "id")));
		ctx.close();
	}
}
