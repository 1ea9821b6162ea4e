package com.raldarel.mtnets.utils.spell;

/**
 * The names FriendActivity and ChatRminfoAdapter use for the conversion that Spell does.
 */
public final class PinYinUtil {

	private PinYinUtil() {
	}

	/** The full pinyin of the text; other characters are kept. */
	public static String getPingYin(String text) {
		return Spell.getFullSpell(text);
	}

	public static String getFullSpell(String text) {
		return Spell.getFullSpell(text);
	}

	/** The initial of each Chinese character; other characters are kept. */
	public static String getFirstSpell(String text) {
		return Spell.getFullFirstSpell(text);
	}
}
