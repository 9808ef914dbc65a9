/*
 * Provides Redis-backed locks identified by a tag and a user under the key prefix read from
 * spring.redis.rootkey, so concurrent work for the same pair can be refused or made to wait. A
 * lock is the presence of the key. The key expires on its own after a set number of seconds or is
 * removed by unlock.
 */
package com.sybeto.utility.tools;

import java.util.Random;
import java.util.concurrent.TimeUnit;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.env.Environment;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.stereotype.Service;

@Service
public class BrLocker {

	@Autowired
	private Environment env;
	
	@Resource
	private StringRedisTemplate m_Redis;
	
	protected static Logger logger = LoggerFactory.getLogger(BrLocker.class);
	
	
	public boolean lock(String tag, String user, int seconds)
	{
		if(seconds<=0) {
			seconds=10;
		}
		// If spring.redis.rootkey is unset, string concatenation puts the text null at the start
		// of the key.
		String strKey = env.getProperty("spring.redis.rootkey") + "/locker/" + tag + "/" + user;
		// KEY不存在时才存到Redis（原子操作）
		if(!m_Redis.opsForValue().setIfAbsent(strKey, "1", seconds, TimeUnit.SECONDS))
		{
			logger.info("锁判断已存在：{}", strKey);
			return false;
		}
		
		return true;
	}
	
	
	/**
	 * 解锁
	 * @param tag
	 * @param user
	 */
	public void unlock(String tag, String user) {
		
		String strKey = env.getProperty("spring.redis.rootkey") + "/locker/" + tag + "/" + user;
		if(m_Redis.hasKey(strKey))
		{
			// 直接从Redis删除KEY
			m_Redis.delete(strKey);
		}
	}
	
	
	/**
     * 锁定执行动作，不成功就循环等待. 最多等待【timeout】秒，超时返回false
     * 
     * @param tag     区分标识，各组相同
     * @param user    用户标识UserId
     * @param timeout 等待锁的超时时间及锁的过期时间，单位秒
     */
	public boolean lockAndWait(String tag, String user, int timeout) {
		try {
			long startMillis = System.currentTimeMillis();
			long timeoutMillis = timeout * 1000L;
			String strKey = env.getProperty("spring.redis.rootkey") + "/locker/" + tag + "/" + user;
	        Random rnd = new Random();
	        while (System.currentTimeMillis() - startMillis <= timeoutMillis) {
	            // Each attempt sets the key and then its expiry, using timeout as the seconds.
	            // Failed attempts sleep just over 200 ms, so a timeout of 3 allows about 15 tries.
	            if (m_Redis.opsForValue().setIfAbsent(strKey, "1")) {
	            	m_Redis.expire(strKey, timeout, TimeUnit.SECONDS);
	                return true;
	            }
	            Thread.sleep(200, rnd.nextInt(500));
	        }
	    } catch (Exception e) {
	        throw new RuntimeException("Locking error", e);
	    }
		return false;
    }
}
