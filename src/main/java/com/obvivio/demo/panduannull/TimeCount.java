/*
 * Countdown for a send-code button. Each tick disables it, greys it and shows the whole seconds
 * left, so 59,400 ms shows as 59s后重发. On finish the label resets, the colour changes and the
 * button is clickable again.
 */
package com.obvivio.demo.panduannull;

import android.os.CountDownTimer;
import android.widget.Button;

public class TimeCount extends CountDownTimer{
	 Button bton;
	public TimeCount(long millisInFuture, long countDownInterval, Button bt) {
		super(millisInFuture, countDownInterval);
		this.bton=bt;
	}
	@Override
	public void onFinish() {//计时完毕时触发
		bton.setText("获取验证码");
		bton.setClickable(true);
		bton.setBackgroundColor(0xffe83d40);
	}
	@Override
	public void onTick(long millisUntilFinished){//计时过程显示
		bton.setClickable(false);
		bton.setBackgroundColor(0xffd5d4d2);
		bton.setText(millisUntilFinished /1000+"s后重发");
	}
	
	

}
