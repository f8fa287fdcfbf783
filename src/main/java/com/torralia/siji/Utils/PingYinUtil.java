/*
 * Converts Chinese text to Hanyu Pinyin with pinyin4j, either as uppercase initials or as full
 * lowercase syllables without tones, and copies other characters through unchanged.
 */
package com.torralia.siji.Utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public class PingYinUtil {

	/**
	 * 汉字转换为汉语拼音首字母，英文字符不变
	 * 
	 * @param chines
	 *            汉字
	 * @return 拼音
	 */
	public static String converterToFirstSpell(String chines) {
		String pinyinName = "";
		char[] nameChar = chines.toCharArray();
		HanyuPinyinOutputFormat defaultFormat = new HanyuPinyinOutputFormat();
		defaultFormat.setCaseType(HanyuPinyinCaseType.UPPERCASE);
		defaultFormat.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		for (int i = 0; i < nameChar.length; i++) {
			// Characters above 128 go to pinyin4j. For a character with several readings, only the
			// first letter of the first reading is kept, and a format exception drops that
			// character from the result.
			if (nameChar[i] > 128) {
				try {
					String[] pinyins = PinyinHelper.toHanyuPinyinStringArray(
							nameChar[i], defaultFormat);
					// 无拼音的字符（如全角标点）保持不变
					if (pinyins == null || pinyins.length == 0) {
						pinyinName += nameChar[i];
					} else {
						pinyinName += pinyins[0].charAt(0);
					}
				} catch (BadHanyuPinyinOutputFormatCombination e) {
					e.printStackTrace();
				}
			} else {
				pinyinName += nameChar[i];
			}
		}
		return pinyinName;
	}

	/**
	 * 汉字转换为汉语拼音
	 *
	 * @param chines 汉字
	 * @return 拼音
	 */
	public static String getPingYin(String chines) {
		String pinyinName = "";

		HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		format.setVCharType(HanyuPinyinVCharType.WITH_V);

		//判断字符串第一个字符是否是汉字、字母或下划线
		Pattern pattern = Pattern.compile("^[\u4e00-\u9fa5A-Za-z_]+$");
		// Only the first character of the untrimmed input is tested, so chines must be non-empty.
		// If that character is not a Hanzi, letter or underscore, the method returns an empty
		// string.
		Matcher m = pattern.matcher(chines.substring(0,1));
		if (m.find()){
			char[] nameChar = chines.trim().toCharArray();
			try {
				for (int i = 0; i < nameChar.length; i++) {
					// Each Hanzi becomes the first reading pinyin4j gives, with ü written as v,
					// while everything else, digits and spaces included, is copied as is. An
					// exception stops the loop and returns what was built so far.
					if (Character.toString(nameChar[i]).matches("[\\u4E00-\\u9FA5]+")){
						pinyinName += PinyinHelper.toHanyuPinyinStringArray(nameChar[i], format)[0];
					}else {
						pinyinName +=  Character.toString(nameChar[i]);
					}
				}
			} catch (BadHanyuPinyinOutputFormatCombination e) {
				e.printStackTrace();
			}
		}
		return  pinyinName;
	}
}
