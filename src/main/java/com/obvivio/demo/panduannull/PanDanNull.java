package com.obvivio.demo.panduannull;

import android.widget.EditText;

/**
 * Each method returns true when the value is NOT empty, the opposite of what the names suggest.
 */
public class PanDanNull {
	/**
	 * 判断输入框内容是否为空
	 * @param editText 输入框
	 * @return 内容不为空时返回true
	 */
	public static boolean editTextISNull(EditText editText){
		if (editText != null) {
			// Whitespace counts as content, so "  " returns true.
			if (!editText.getText().toString().equals("")) {
				return true;	
			}
		}
		return false;
	}
	
	/**
	 * 判断字符串是否为空
	 * @param str
	 * @return 不为空时返回true
	 */
	public static boolean StringISNull(String str){
		if (str != null) {
			if (!str.equals("")) {
				return true;	
			}
		}
		return false;
	}
	
	/**
	 * 判断对象是否为空
	 * @return 不为空时返回true
	 */
	public static boolean ObjectISNull(Object object){
		if (object != null) {
			// Only null or an empty String count as empty; any other object returns true.
			if (!object.equals("")) {
				return true;
			}
		}
		return false;
	}

}
