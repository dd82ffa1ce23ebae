/*
 * Maps a name to one upper-case letter for alphabetic grouping, using pinyin4j for Chinese
 * characters.
 */
package com.brivofen.bz.loreley.utils.xml;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public final class PinyinUtils {

	/**
	 * @return 返回字符的首个拼音的第一个大写字母,如果首个字符为ASCII码,则返回转换成大写的那个字符
	 */
	public static char initialOf(final String str) {
		// Only the first char is examined, so an empty string throws
		// StringIndexOutOfBoundsException.
		int chinese = str.charAt(0);

		// Chars above 128 go to pinyin4j with upper-case, toneless output, and the first letter of
		// the first reading is used. For example, a reading "BEI" gives 'B'.
		if (chinese > 128) {
			HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
			format.setCaseType(HanyuPinyinCaseType.UPPERCASE);
			format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);

			try {
				String[] pinyinArray = PinyinHelper.toHanyuPinyinStringArray(
						(char) chinese, format);
				chinese = pinyinArray[0].charAt(0);
			} catch (BadHanyuPinyinOutputFormatCombination e) {
				e.printStackTrace();
			}
		} else if (chinese >= 97 && chinese <= 122) {
			// Lower-case ASCII is shifted down by 32 to upper case: 'b' (98) becomes 'B' (66). All
			// other chars come back unchanged.
			chinese -= 32;
		}

		return ((char) chinese);
	}
}
