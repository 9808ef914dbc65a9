/*
 * Holds a database code per thread; a thread that set none, or set an empty string, reads
 * "_default".
 */
package com.sybeto.utility.datasource;

public class DBIdentifier {
	private static ThreadLocal<String> dbCode = new ThreadLocal<String>();
	public static String getDbCode(){
		String s = dbCode.get();
		if(s==null || "".equals(s)){
			s = "_default";
		}
		return s;
	}
	public static void setDbCode(String code){
		dbCode.set(code);
	}
}
