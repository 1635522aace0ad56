package com.obvivio.app;

import android.widget.EditText;

public class PanDanNull {
	
	/**
	 * Returns true when the field exists and holds text, so "true" means not empty despite the
	 * method name.
	 */
	public static boolean editTextISNull(EditText edit){
		if(edit!=null&&!edit.getText().toString().equals("")){
			return true;
		}
		return false;
	}
	
	public static boolean StringISNull(String edit){
		if(edit!=null&&!edit.toString().equals("")){
			return true;
		}
		return false;
	}
	
	/**
	 * Returns true for any non-null object except one equal to the empty string; a string of
	 * spaces counts as filled.
	 */
	public static boolean ObjectISNull(Object edit){
		if(edit!=null&&!edit.equals("")){
			return true;
		}
		return false;
	}

}
