/*
 * Opens the map screen: it lays out activity_map and puts a new MapFragment into map_ll, replacing
 * any fragment already there.
 */
package com.obvivio.modular.carbutler.activity;

import android.os.Bundle;

import com.ab.activity.AbActivity;
import com.obvivio.kaishipeople.R;
import com.obvivio.modular.carbutler.fragment.MapFragment;

public class MapActivity extends AbActivity{
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setAbContentView(R.layout.activity_map);
		getSupportFragmentManager()
				.beginTransaction()
				.replace(R.id.map_ll, new MapFragment()).commit();
	}
}
