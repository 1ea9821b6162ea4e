package com.raldarel.mtnets.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * String helpers.
 */
public class StringUtils {

	/** True for null or "". */
	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}

	public static boolean isNotEmpty(String s) {
		return !isEmpty(s);
	}

	/** True for null, "" or white space only. */
	public static boolean isBlank(String s) {
		return s == null || s.trim().length() == 0;
	}

	/** Display length: a character outside ASCII counts 2. */
	public static int strLen(String s) {
		if (s == null) {
			return 0;
		}
		int len = 0;
		for (int i = 0; i < s.length(); i++) {
			len += s.charAt(i) < 0x80 ? 1 : 2;
		}
		return len;
	}

	/** How often sub occurs in src, without overlaps. */
	public static int appearNumber(String src, String sub) {
		if (isEmpty(src) || isEmpty(sub)) {
			return 0;
		}
		int count = 0;
		int index = src.indexOf(sub);
		while (index >= 0) {
			count++;
			index = src.indexOf(sub, index + sub.length());
		}
		return count;
	}

	/** The number of "chatroom@&lt;n&gt;" (or of plain digits); 0 when empty. */
	public static int chatroomToId(String roomId) {
		if (isEmpty(roomId)) {
			return 0;
		}
		return Integer.parseInt(roomId.substring(roomId.indexOf('@') + 1).trim());
	}

	/** The ids joined with sep, e.g. "1,2,3". */
	public static String listToString(List<Integer> list, String sep) {
		StringBuilder sb = new StringBuilder();
		for (Integer i : list) {
			if (sb.length() > 0) {
				sb.append(sep);
			}
			sb.append(i);
		}
		return sb.toString();
	}

	/** The ids of a comma list such as "1,2,3"; empty for null or "". */
	public static List<Integer> stringToList(String s) {
		List<Integer> list = new ArrayList<Integer>();
		if (isEmpty(s)) {
			return list;
		}
		for (String part : s.split(",")) {
			if (part.trim().length() > 0) {
				list.add(Integer.valueOf(part.trim()));
			}
		}
		return list;
	}
}
