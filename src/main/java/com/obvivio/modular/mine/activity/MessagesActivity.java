/*
 * Hosts two message fragments, Personal and PlatformFragment, in the message_content container and
 * switches between them with two tab buttons. The Personal fragment is shown when the activity
 * opens. Each switch hands UseFragmentManager.displayFragment the same fragments list, the
 * FragmentManager and the container id, along with the fragment to show. Each tab click also
 * restyles both buttons, so the chosen tab has red text.
 */
package com.obvivio.modular.mine.activity;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ab.activity.AbActivity;
import com.obvivio.kaishipeople.R;
import com.obvivio.modular.mine.fragment.Personal;
import com.obvivio.modular.mine.fragment.PlatformFragment;
import com.obvivio.tool.UseFragmentManager;

import java.util.ArrayList;
import java.util.List;

public class MessagesActivity extends AbActivity implements View.OnClickListener {

	public static final int PlatformMessageFragment_TYPE = 0x001;
	public static final int PersonalFragment_TYPE = 0x002;
	Button btn_penson;
	Button btn_platform_message;
	ImageView image_messsages_back;
	FrameLayout message_content;
	private LayoutInflater layoutInflater;
	private Personal personal_message;
	private PlatformFragment Platform_message;
	private FragmentTransaction ft;
	private FragmentManager fm;
	private List<Fragment> fragments;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setAbContentView(R.layout.messages_main);
		init();
		layoutInflater = getLayoutInflater();
		personal_message = new Personal();
		Platform_message = new PlatformFragment();
		// The same list, in the order personal then platform, is passed on every displayFragment
		// call.
		fragments = new ArrayList<Fragment>();
		fragments.add(personal_message);
		fragments.add(Platform_message);
		fm = this.getFragmentManager();
		ft = fm.beginTransaction();

		// The personal fragment is shown first, the same one the personal tab selects.
		UseFragmentManager.displayFragment(fragments, personal_message, 0, fm, R.id.message_content);
	}

	private void init() {
		btn_penson = (Button) findViewById(R.id.btn_penson);
		btn_platform_message = (Button) findViewById(R.id.btn_platform_message);
		image_messsages_back = (ImageView) findViewById(R.id.image_messsages_back);
		message_content = (FrameLayout) findViewById(R.id.message_content);
		btn_penson.setOnClickListener(this);
		btn_platform_message.setOnClickListener(this);
		image_messsages_back.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_penson:
			// Personal selected: the personal tab gets red text and the message_4 background, and
			// the platform tab gets white text and message_3.
			btn_platform_message.setTextColor(Color.parseColor("#ffffff"));
			btn_penson.setTextColor(Color.RED);
			btn_penson.setBackgroundResource(R.drawable.message_4);
			btn_platform_message.setBackgroundResource(R.drawable.message_3);
			UseFragmentManager.displayFragment(fragments, personal_message, 0, fm, R.id.message_content);

			break;
		case R.id.btn_platform_message:
			// Platform selected: the inverse of the personal case, with message_2 on the platform
			// tab and message_1 on the personal tab.
			btn_platform_message.setTextColor(Color.RED);
			btn_penson.setTextColor(Color.parseColor("#ffffff"));
			btn_penson.setBackgroundResource(R.drawable.message_1);
			btn_platform_message.setBackgroundResource(R.drawable.message_2);
			// Both tabs pass 0 as the third argument; only the fragment to show differs.
			UseFragmentManager.displayFragment(fragments, Platform_message, 0, fm, R.id.message_content);

			break;
		case R.id.image_messsages_back:
			MessagesActivity.this.finish();
			break;
		}

	}

}
