/*
 * Stores each database code's DbConfig as JSON in Redis under the spring.redis.rootkey property
 * plus "/dbconfig/" and the code, reads it back, and deletes it. Removal first asks DDSHolder to
 * drop the code, then deletes the Redis key of each name it returns.
 */
package com.sybeto.utility.datasource;

import com.alibaba.fastjson.JSON;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.env.Environment;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.stereotype.Service;

@Service
public class ProjectDBMgr {
	@Resource
	private StringRedisTemplate m_Redis;

	@Autowired
	private Environment env;

	private ProjectDBMgr() {}
	
	/**
	 * Returns the bean that ProjectDBMgrBuilder stores at startup; this is null until that bean's
	 * init has run.
	 */
	public static ProjectDBMgr instance(){
		return ProjectDBMgrBuilder.instance;
	}

	public void setDBConfig(String dbCode,DbConfig dbConfig) {
	  String strKey = env.getProperty("spring.redis.rootkey") + "/dbconfig/"+dbCode;
	  String strValue = JSON.toJSONString(dbConfig);
	  this.m_Redis.opsForValue().set(strKey, strValue);
	}

	public DbConfig getDBConfig(String dbCode){
	  String strKey = env.getProperty("spring.redis.rootkey") + "/dbconfig/"+dbCode;
	  String strValue = this.m_Redis.opsForValue().get(strKey);
	  // A missing key yields null, not an empty config.
	  if(strValue==null){
	    return null;
	  }
	  return JSON.parseObject(strValue, DbConfig.class);
	}

	public void removeDBConfig(String dbCode){
		boolean isFound = false;
		List<String> removedItems = DDSHolder.instance().removeDDS(dbCode);
		for(String it: removedItems){
	      String strKey = env.getProperty("spring.redis.rootkey") + "/dbconfig/"+it;
	      this.m_Redis.delete(strKey);
	      // A case-insensitive match means the loop has already deleted the key for dbCode itself.
	      if( dbCode!=null && dbCode.equalsIgnoreCase(it)){
	    	isFound = true;
	      }
		}
		//remove old data in redis once only.
		if(dbCode!=null && !isFound){
			  String strKey = env.getProperty("spring.redis.rootkey") + "/dbconfig/"+dbCode;
			  this.m_Redis.delete(strKey);
		}
	}
}
