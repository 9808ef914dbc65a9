/*
 * Builds fixed-length string ids from a prefix plus a zero-padded counter, read from the largest
 * matching value in a table column. getRandUid makes a random prefix through HashEnc and hands off
 * to getNextNo. getNextNo limits the query to values between the prefix followed by all zeros and
 * the prefix followed by all nines, reads max(field) through IDaoEx, and adds one.
 */
package com.sybeto.utility.dao.helper;

import com.sybeto.utility.dao.CondGroup;
import com.sybeto.utility.dao.CondGroupItem;
import com.sybeto.utility.dao.IDaoEx;
import com.sybeto.utility.dao.TCondType;
import com.sybeto.utility.encrypt.HashEnc;
import com.sybeto.utility.tools.Conv;

import java.util.Map;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

/**
 * Uid生成器
 */
@Service
public class UidGenerator {

	@Resource(name = "DaoEx")
	private IDaoEx				daoEx;

	/**
	 * 公用随机uid，前半部分为随机固定位数，后半部分为顺序号
	 * @param table 表名
	 * @param field id字段
	 * @param nLen 返回长度
	 * @return
	 */
	public String getRandUid(String table, String field, int nLen) {
		// Below length 3, the whole id is random and no database lookup is made.
		if ( nLen < 3 ) {
			return HashEnc.getRandom(nLen);
		}

		// 前固定位数为随机值
		int fixedLen = nLen / 2;
		// Example: nLen 8 gives a 4-character random prefix and a 4-digit counter.
		String fixedNum = HashEnc.getRandom(fixedLen);

		return getNextNo(table, field, fixedNum, nLen, null);
	}

	/**
	 * 根据指定值规则得到下一个
	 * @param table 表名
	 * @param field id字段
	 * @param prefix 固定前缀
	 * @param nLen 返回编号的总长度（包含固定值的长度）
	 * @param condGroup 条件组
	 * @return
	 */
	public String getNextNo(String table, String field, String prefix, int nLen, CondGroup condGroup) {
		int nCurrent;

		int numLen = nLen - prefix.length();
		// If the prefix fills or exceeds nLen, a 4-digit counter is used anyway, so the result is
		// longer than nLen.
		if ( numLen <= 0 ) {
			numLen = 4;
		}

		String strValue = null;
		if ( strValue != null ) {
			nCurrent = Conv.toInt(strValue);
		} else {
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < numLen; i++) {
				sb.append('9');
			}

			String maxValue = prefix + sb.toString();//凑成最大值
			String minValue = prefix + String.format("%0" + numLen + "d", 0);//凑齐最小值

			if ( condGroup == null ) {
				condGroup = new CondGroup();
			}

			// The bounds are added to the caller's group, which is changed in place; "AB" with
			// width 3 gives "AB000" to "AB999".
			condGroup.addItem(new CondGroupItem(field, maxValue, TCondType.LE));
			condGroup.addItem(new CondGroupItem(field, minValue, TCondType.GE));

			String strSQL = String.format("SELECT max(%s) as maxuid FROM %s", field, table);
			Map respMap = (Map) daoEx.selectOne(strSQL, condGroup);
			if ( respMap == null ) {
				nCurrent = 1;
			} else {
				strValue = respMap.get("maxuid").toString();

				strValue = strValue.replaceFirst(prefix, "");
				nCurrent = Conv.toInt(strValue) + 1;
			}
		}

		// 转换成字符串（固定长度）
		String sCurrent = String.format("%0" + numLen + "d", nCurrent);
		return prefix + sCurrent;
	}
}
