/*
 * Unit checks, without Spring, of MapObjectSerializer round trips and lenient parsing, AesEnc
 * encryption, Conv conversions, and HttpResult JSON output.
 */
package com.sybeto.utility.tools;

import static org.junit.jupiter.api.Assertions.*;

import com.sybeto.utility.cache.MapObjectSerializer;
import com.sybeto.utility.encrypt.AesEnc;
import com.sybeto.utility.http.HttpResult;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Map;

import org.junit.jupiter.api.Test;

/**
 * Map serializer, AES, conversions and JSON.
 */
class ToolsTest {

	@Test
	void mapSerializerRoundTrip() {
		MapObjectSerializer serializer = new MapObjectSerializer();
		byte[] bytes = serializer.serialize(Collections.singletonMap("a", 1));
		assertEquals("{\"a\":1}", new String(bytes, StandardCharsets.UTF_8));
		assertEquals(1, serializer.deserialize(bytes).get("a"));
		// Junk before the first brace is skipped. Text with no JSON object gives null, and so does
		// null input.
		assertEquals("x", serializer.deserialize("junk{\"b\":\"x\"}".getBytes()).get("b"));
		assertNull(serializer.deserialize("no json".getBytes()));
		assertNull(serializer.deserialize(null));
		// Serializing null gives an empty array, not null.
		assertEquals(0, serializer.serialize(null).length);
	}

	@Test
	void aesRoundTrip() {
		String key = "0123456789abcdef";
		String enc = AesEnc.encrypt("secret text".getBytes(), key);
		// The output is standard Base64 text. Decrypting with a different 16-character key returns
		// null instead of throwing.
		assertTrue(enc.matches("[A-Za-z0-9+/]+=*"), enc);
		assertEquals("secret text", new String(AesEnc.decrypt(enc, key)));
		assertNull(AesEnc.decrypt(enc, "fedcba9876543210"));
	}

	@Test
	void conversions() {
		// toInt truncates a decimal string, so 12.7 becomes 12, maps null to 0, and throws on
		// non-numeric text.
		assertEquals(12, Conv.toInt("12.7"));
		assertEquals(0, Conv.toInt((Object) null));
		// 1.5E10 exceeds Integer.MAX_VALUE 2147483647, so it needs toInt64; an empty string there
		// gives 0.
		assertEquals(10000000, Conv.toInt((Object) 1.0E7));
		assertEquals(15000000000L, Conv.toInt64((Object) 1.5E10));
		assertEquals(0L, Conv.toInt64(""));
		assertThrows(NumberFormatException.class, () -> Conv.toInt("abc"));
		// With a null pattern argument, toDate still parses this text, and formatting gives it
		// back unchanged; unparsable text gives null.
		assertEquals("2024-02-29 13:05:00",
				Conv.formatDate(Conv.toDate("2024-02-29 13:05:00", null), "yyyy-MM-dd HH:mm:ss"));
		assertNull(Conv.toDate("bad", null));
		// With a null format, 3.14159 comes out with two decimals as 3.14.
		assertEquals("3.14", Conv.formatDouble(3.14159, null));
		assertTrue(Conv.toBool("true"));
	}

	@Test
	void jsonAndHttpResult() {
		Map map = JsonHelper.toMap("{\"a\":{\"b\":[1,2]}}");
		assertEquals(2, JsonHelper.toList(JsonHelper.toStr(((Map) map.get("a")).get("b"))).size());
		// Keys come out in alphabetical order, and Success sets result 0 and msg Success.
		assertEquals("{\"data\":[1],\"msg\":\"Success\",\"result\":0}",
				JsonHelper.toStr(HttpResult.Success(Collections.singletonList(1))));
		assertEquals("{\"msg\":\"No Login\",\"result\":-9999}", JsonHelper.toStr(HttpResult.Error_NoLogin()));
		assertEquals("boom", HttpResult.Error(new RuntimeException("boom")).getMsg());
	}
}
