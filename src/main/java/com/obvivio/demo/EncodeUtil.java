package com.obvivio.demo;

import java.nio.charset.StandardCharsets;

/**
 * Makes an image url loadable: characters that a url can't hold as they are (Chinese, spaces, ...)
 * are percent-encoded as UTF-8; the url's own marks (:/?&=# ...) and existing %XX stay.
 */
public class EncodeUtil {
	private static final String UNSAFE = " \"<>\\^`{|}";

	public static String encode(String url) {
		StringBuilder sb = new StringBuilder();
		// The loop steps by code point so a surrogate pair is encoded as one 4-byte UTF-8
		// sequence.
		for (int i = 0; i < url.length(); i = url.offsetByCodePoints(i, 1)) {
			int cp = url.codePointAt(i);
			// Printable ASCII outside UNSAFE is kept, including '%', so existing escapes survive.
			// A space becomes %20 and 中 becomes %E4%B8%AD.
			if (cp > 0x20 && cp < 0x7f && UNSAFE.indexOf(cp) < 0) {
				sb.append((char) cp);
			} else {
				for (byte b : new String(Character.toChars(cp)).getBytes(StandardCharsets.UTF_8)) {
					sb.append('%').append(String.format("%02X", b & 0xff));
				}
			}
		}
		return sb.toString();
	}
}
