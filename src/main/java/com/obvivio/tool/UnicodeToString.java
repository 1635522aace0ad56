package com.obvivio.tool;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Turns the escapes (backslash, u, four hex digits) of a server answer into the characters they stand for.
 */
public class UnicodeToString {
	private static final Pattern ESCAPE = Pattern.compile("\\\\u([0-9a-fA-F]{4})");

	public static String decode(String text) {
		Matcher m = ESCAPE.matcher(text);
		StringBuffer sb = new StringBuffer();
		while (m.find()) {
			// Four hex digits make one UTF-16 unit. A character outside the BMP arrives as two
			// escapes, and the two resulting units join into one character.
			char c = (char) Integer.parseInt(m.group(1), 16);
			// quoteReplacement keeps a decoded backslash or dollar sign literal; appendReplacement
			// would otherwise treat it as a group reference.
			m.appendReplacement(sb, Matcher.quoteReplacement(String.valueOf(c)));
		}
		m.appendTail(sb);
		return sb.toString();
	}
}
