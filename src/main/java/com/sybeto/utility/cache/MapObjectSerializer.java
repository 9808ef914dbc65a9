/*
 * Converts maps to and from UTF-8 JSON bytes for Redis through JsonHelper. Both directions swallow
 * any exception, so a failure reads back as null and writes back as an empty byte array.
 */
package com.sybeto.utility.cache;

import com.sybeto.utility.tools.JsonHelper;

import java.nio.charset.Charset;
import java.util.Map;

import org.springframework.data.redis.serializer.RedisSerializer;

/**
 * Simple {@link RedisSerializer} that produces JSON.
 */
public class MapObjectSerializer implements RedisSerializer<Map> {

	private static final Charset	DEFAULT_CHARSET	= Charset.forName("UTF-8");

	private static final byte[]		EMPTY_ARRAY		= new byte[0];

	/*
	 * (non-Javadoc)
	 * @see org.springframework.data.redis.serializer.RedisSerializer#deserialize(byte[])
	 */
	@Override
	public Map deserialize(byte[] bytes) {

		if ( isEmpty(bytes) ) {
			return null;
		}

		try {
			String json = new String(bytes, DEFAULT_CHARSET);
			// Any text before the first brace is cut off, so 'x{"a":1}' parses as '{"a":1}'. With
			// no brace, indexOf gives -1, substring throws, and the catch returns null.
			int nPos = json.indexOf("{");
			if ( nPos != 0 ) {
				json = json.substring(nPos);
			}

			return JsonHelper.toMap(json);
		} catch (Exception ex) {
		}

		return null;
	}

	/*
	 * (non-Javadoc)
	 * @see org.springframework.data.redis.serializer.RedisSerializer#serialize(java.lang.Object)
	 */
	@Override
	public byte[] serialize(Map object) {

		if ( object == null ) {
			return EMPTY_ARRAY;
		}

		try {
			String json = JsonHelper.toStr(object);
			return json.getBytes(DEFAULT_CHARSET);

		} catch (Exception ex) {
		}

		return EMPTY_ARRAY;
	}

	private boolean isEmpty(byte[] data) {
		return (data == null || data.length == 0);
	}
}
