/*
 * Switches the car_content area between a vehicle-info fragment and a map fragment using two tabs.
 * initView wires the tab clicks and adds the info fragment as the first one shown. On each click,
 * onClick clears both tab images, setSelect picks the fragment, and hideAndAddOtherFragment hides
 * the current one and adds or reveals the target. currentFragment is the shared state linking
 * these calls.
 */
package com.obvivio.modular.carbutler.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ab.activity.AbActivity;
import com.obvivio.kaishipeople.R;
import com.obvivio.modular.carbutler.fragment.MapFragment;
import com.obvivio.modular.carbutler.fragment.VehicleInfo;

public class CarHost extends AbActivity implements View.OnClickListener{
	private FragmentManager fm = getSupportFragmentManager();
	Fragment backFragment = new MapFragment();
	Fragment infoFragment = new VehicleInfo();
	private LinearLayout ll_back, ll_carinfo;
	private Fragment currentFragment;
	private ImageView image_back, image_carinfo;
	private FragmentTransaction ft;
	@Override
	protected void onCreate(Bundle savedInstanceState){
		// The two fragments are added anew below, so the manager restores none of its own after a
		// rotation (they would lie under the new ones, and the fields would not track them).
		super.onCreate(null);
		setContentView(R.layout.car_host);
		initView();
		ft = fm.beginTransaction();
		ft.commit();
	}
	/**
	 * Hiding rather than removing keeps each fragment's view and state alive between tab switches.
	 */
	private void hideAndAddOtherFragment(Fragment currentfragment
			, Fragment targetFragment){
		FragmentTransaction ft = getSupportFragmentManager()
				.beginTransaction();
		// Each fragment is added only once: adding one that is already added throws
		// IllegalStateException. The first tap on the map tab therefore adds it, and later taps
		// only show it.
		if (!targetFragment.isAdded()) {
			ft.hide(currentfragment)
					.add(R.id.car_content, targetFragment)
	                .commit();  
		}else {
	        ft.hide(currentfragment).show(targetFragment).commit();  
		}
		// Recording the target here lets the next switch know which fragment to hide.
		currentFragment = targetFragment;
	}
	private void initView(){
		ll_back = (LinearLayout)findViewById(R.id.ll_back);
		ll_carinfo = (LinearLayout)findViewById(R.id.ll_carinfo);
		image_back = (ImageView) findViewById(R.id.image_back);
		image_carinfo = (ImageView)findViewById(R.id.image_carinfo);
		ll_back.setOnClickListener(this);
		ll_carinfo.setOnClickListener(this);
		initShowFirstFragment();
	}
	private void initShowFirstFragment() {
		// Set before the transaction so the first tab click has a fragment to hide.
		currentFragment = infoFragment;
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.add(R.id.car_content, currentFragment).commit();
	}
	/**
	 * An index of 0 selects the info fragment and 1 selects the map fragment. The chosen fragment
	 * replaces whatever is currently shown.
	 */
	private void setSelect(int i){
		
		Fragment fragment = null;
		switch (i) {
		case 0:// 如果是点击第一个item 则实例化第一种情况的Fragment，后面的情况也差不多
			if (infoFragment == null) {
				infoFragment = new VehicleInfo();
			}
			fragment = infoFragment;
			break;
		case 1:
			if (backFragment == null) {
				backFragment = new MapFragment();
			}
			fragment = backFragment;
			break;

		default:
			break;
		}
		hideAndAddOtherFragment(currentFragment, fragment);
	}

	@Override
	public void onClick(View v) {
		ft = fm.beginTransaction();
		// Both images are cleared first, so only the tapped tab ends up marked selected.
		resetImgs();
		switch (v.getId()){
			case R.id.ll_carinfo:
				setSelect(0);
				image_carinfo.setSelected(true);
				break;
			case R.id.ll_back:
				setSelect(1);
				image_back.setSelected(true);
				break;
		}
	}
	private void resetImgs(){
		image_carinfo.setSelected(false);
		image_back.setSelected(false);
	}
}
