/*
 * Activity that only sets the indd layout as its whole content and adds no behavior of its own.
 */
package cn.zenvatro.zxing;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.obvivio.kaishipeople.R;

public class FullScreenScannerFragmentActivity extends FragmentActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.indd);
	}

}
