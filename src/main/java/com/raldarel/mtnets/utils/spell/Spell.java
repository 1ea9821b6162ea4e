package com.raldarel.mtnets.utils.spell;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * Chinese to pinyin. Each Chinese character becomes its first (most common) reading, without
 * tone, in lower case, with ü written as v; every other character is kept as it is.
 */
public final class Spell {

	private static final HanyuPinyinOutputFormat FORMAT = new HanyuPinyinOutputFormat();

	static {
		FORMAT.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		FORMAT.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		FORMAT.setVCharType(HanyuPinyinVCharType.WITH_V);
	}

	private Spell() {
	}

	/** The full spelling: "张三" gives "zhangsan". */
	public static String getFullSpell(String text) {
		return convert(text, false);
	}

	/** The initial of each character: "张三" gives "zs". */
	public static String getFullFirstSpell(String text) {
		return convert(text, true);
	}

	private static String convert(String text, boolean initials) {
		StringBuilder sb = new StringBuilder();
		for (char c : text.trim().toCharArray()) {
			String pinyin = toPinyin(c);
			if (pinyin == null) {
				sb.append(c);
			} else {
				sb.append(initials ? pinyin.substring(0, 1) : pinyin);
			}
		}
		return sb.toString();
	}

	/** The reading of a Chinese character, or null for any other character. */
	private static String toPinyin(char c) {
		if (c < 0x4E00 || c > 0x9FA5)
			return null;
		try {
			String[] readings = PinyinHelper.toHanyuPinyinStringArray(c, FORMAT);
			if (readings != null && readings.length > 0)
				return readings[0];
		} catch (BadHanyuPinyinOutputFormatCombination e) {
			e.printStackTrace();
		}
		return null;
	}
}
