package com.sybeto.utility.tools;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 类型转换工具
 * 
 *
 */
public class Conv {

	/**
	 * 判断字符串是否为空
	 * 
	 * @param v
	 * @return
	 */
	public static Boolean isEmpty(String v) {
        if (v == null || "".equals(v)) {
            return true;
        }
        return false;
	}

	/**
	 * object转字符串
	 * 
	 * @param v
	 * @return
	 */
	public static String toStr(Object v) {
		if (v == null) {
			return "";
		}
		return v.toString();
	}

	/**
	 * object转int
	 * 
	 * @param v
	 * @return
	 */
	public static int toInt(Object v) {
		if (v == null) {
			return 0;
		}
		if (v instanceof Number) {
			// Numbers go through a BigDecimal plain string so exponent forms are expanded before
			// truncation. For example, 1.0E7 becomes "10000000".
			v = new BigDecimal(toStr(v)).toPlainString();
		}
		return toInt(toStr(v));
	}

	/**
	 * 字符串转int
	 * 
	 * @param v
	 * @return
	 */
	public static int toInt(String v) {
		if (v == null || v.equals("")) {
			return 0;
		}
		// Fractions are dropped by cutting the text at the dot: "12.9" gives 12 and "-3.7" gives
		// -3. ".5" becomes empty and throws NumberFormatException, as do values out of range or
		// non-numeric text.
		int nPos = v.indexOf(".");
		if (nPos >= 0) {
			v = v.substring(0, nPos);
		}
		
		return Integer.parseInt(v);
	}
	
	/**
	 * object转long
	 * 
	 * @param v
	 * @return
	 */
	public static long toInt64(Object v) {
		if (v == null) {
			return 0L;
		}
		if (v instanceof Number) {
			v = new BigDecimal(toStr(v)).toPlainString();
		}
		return toInt64(toStr(v));
	}

	/**
	 * 字符串转long
	 * 
	 * @param v
	 * @return
	 */
	public static long toInt64(String v) {
		if (v == null || v.equals("")) {
			return 0L;
		}
		int nPos = v.indexOf(".");
		if (nPos >= 0) {
			v = v.substring(0, nPos);
		}
		
		return Long.parseLong(v);
	}

	/**
	 * object转boolean
	 * 
	 * @param v
	 * @return
	 */
	public static Boolean toBool(Object v) {
		if (v == null) {
			return false;
		}
		// Only the text "true", in any case, gives true. Everything else gives false.
		return Boolean.parseBoolean(toStr(v));
	}

	/**
	 * object转double
	 * 
	 * @param v
	 * @return
	 */
	public static Double toDouble(Object v) {
		if (v == null) {
			return 0.0;
		}
		// Non-numeric text throws NumberFormatException.
		return Double.parseDouble(toStr(v));
	}


	
	/**
	 * 格式化double数字
	 * 
	 * @param v   数字
	 * @param sf  格式
	 * @return
	 */
	public static String formatDouble(Object v, String sf) {
		
		if (isEmpty(sf)) {
			sf = "0.00";
		}
		DecimalFormat sdf = new DecimalFormat(sf);
		// v must be a Number, or DecimalFormat throws IllegalArgumentException. With the default
		// pattern, 3.14159 gives "3.14" (HALF_EVEN rounding).
		return sdf.format(v);
	}
	
	
	/**
	 * long转date
	 * 
	 * @param v
	 * @return
	 */
	public static Date toDate(long v) {
		return new Date(v);
	}

	/**
	 * 字符串转date
	 * 
	 * @param v
	 * @return
	 */
	public static Date toDate(String v, String sf) {
		if (isEmpty(sf)) {
			sf = "yyyy-MM-dd HH:mm:ss";
		}
		SimpleDateFormat sdf = new SimpleDateFormat(sf);
		try {
			// A parse failure, a null v or an invalid pattern's parse error gives null.
			return sdf.parse(v);
		} catch (Exception ex) {
			return null;
		}
	}
	
	/**
	 * 格式化date
	 * 
	 * 		java.text.SimpleDateFormat 类线程不安全，因此每次调用都新建实例。
	 * 
	 * @param v
	 * @param sf
	 * @return
	 */
	public static String formatDate(Date v, String sf) {
		if (v == null) {
			return null;
		}
		if (isEmpty(sf)) {
			sf = "yyyy-MM-dd HH:mm:ss";
		}
		SimpleDateFormat sdf = new SimpleDateFormat(sf);
		return sdf.format(v);
	}
	
}
