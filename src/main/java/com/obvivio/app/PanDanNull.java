/*
 * Content checks that return true only when the value is non-null and not equal to the empty
 * string; for an EditText its text is compared.
 */
package com.obvivio.app;

import android.widget.EditText;

public class PanDanNull {
	
	public static boolean editTextISNull(EditText edit){
		if(edit!=null&&!edit.getText().toString().equals("")){
			return true;
		}
		return false;
	}
	
	public static boolean StringISNull(String str){
		if(str!=null&&!str.equals("")){
			return true;
		}
		return false;
	}
	
	public static boolean ObjectISNull(Object object){
		if(object!=null&&!object.equals("")){
			return true;
		}
		return false;
	}

}
