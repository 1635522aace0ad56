/*
 * random returns six digits, the first 1–9 and then five of 0–9, so 100000–999999.
 */
package com.obvivio.demo.panduannull;

public class share {
	/**
	 * 随机数
	 * 
	 * @return 首位不为0的6位数字字符串
	 */
	public String random() {
		String s = "";
		s += (int) ((Math.random() * 9 + 1));
		for (int n = 0; n < 5; n++) {
			s += (int) (Math.random() * 10);
		}
		return s;
	}



}
