/*
 * Activity that takes wheel change callbacks and ignores every one.
 */
package com.obvivio.demo.Date;

import com.ab.activity.AbActivity;

public class Abdig extends AbActivity implements OnWheelChangedListener{


	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		
	}
	
	

}
