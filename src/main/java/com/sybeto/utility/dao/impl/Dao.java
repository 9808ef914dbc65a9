/*
 * Runs named MyBatis mapped statements through the injected SqlSessionTemplate and returns their
 * results unchanged. selectPage first registers paging for the calling thread with
 * PageHelper.startPage and attaches any checked sort. The next selectList is the query PageHelper
 * limits and counts, so no other query may run in between.
 */
package com.sybeto.utility.dao.impl;

import com.sybeto.utility.dao.IDao;
import com.sybeto.utility.dao.PageReq;
import com.sybeto.utility.dao.PageResp;
import com.github.pagehelper.Page;
import com.github.pagehelper.PageHelper;
import com.github.pagehelper.PageInfo;

import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import javax.annotation.Resource;

import org.mybatis.spring.SqlSessionTemplate;
import org.springframework.stereotype.Repository;

@Repository("Dao")
public class Dao implements IDao {
	@Resource(name = "sqlSessionTemplate")
	private SqlSessionTemplate sqlSessionTemplate;

	/**
	 * Accepts comma-separated sort keys built from word characters, dots and backticks, each
	 * optionally followed by asc or desc in any case; "t.name DESC, id" matches, "id desc limit 1"
	 * does not.
	 */
	private static final Pattern ORDER_BY_PATTERN = Pattern.compile(
			"^\\s*[\\w.`]+(\\s+(asc|desc))?(\\s*,\\s*[\\w.`]+(\\s+(asc|desc))?)*\\s*$", Pattern.CASE_INSENSITIVE);

	private static String checkOrderBy(String orderBy) {
		if (!ORDER_BY_PATTERN.matcher(orderBy).matches()) {
			// Drops the page settings startPage left on this thread, so they cannot attach to a
			// later, unrelated query after the throw.
			PageHelper.clearPage();
			throw new IllegalArgumentException("Invalid orderBy");
		}
		return orderBy;
	}

	public Object selectOne(String statement, Object obj) {
		return sqlSessionTemplate.selectOne(statement, obj);
	}

	public List selectList(String statement, Object obj) {
		return sqlSessionTemplate.selectList(statement, obj);
	}
	@SuppressWarnings("rawtypes")
	public PageResp selectPage(String statement, PageReq pageReq) {
		Page<Map> page = PageHelper.startPage(pageReq.getPage(), pageReq.getPageSize(), pageReq.getQueryCount());
		
		String orderBy = pageReq.getOrderBy();
		if(orderBy!=null && !orderBy.equals("")){
			page.setOrderBy(checkOrderBy(orderBy));
		}
		
		List lst = sqlSessionTemplate.selectList(statement,pageReq);
		PageInfo lstPageInfo = new PageInfo(lst);
		
		return new PageResp(lstPageInfo,pageReq.getQueryCount());
	}

	public int insert(String statement, Object obj) {
		return sqlSessionTemplate.insert(statement, obj);
	}

	public int update(String statement, Object obj) {
		return sqlSessionTemplate.update(statement, obj);
	}

	public int delete(String statement, Object obj) {
		return sqlSessionTemplate.delete(statement, obj);
	}

}
