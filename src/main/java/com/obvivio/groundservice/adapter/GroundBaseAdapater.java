/*
 * Supplies a ListView with one row per map in the caller's list, each row showing a picture,
 * several text fields and a five-star score. getView inflates ground_listview_item only when no
 * recycled view is offered and caches the row's child views in a Holder stored as the view's tag,
 * so later binds skip the lookups. Each bind reads fixed string keys from the row map, redraws all
 * five stars from the "tv_ground_shu" score and hands the picture address to the shared
 * AbImageLoader.
 */
package com.obvivio.groundservice.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ab.image.AbImageLoader;
import com.obvivio.kaishipeople.R;

import java.util.List;
import java.util.Map;

public class GroundBaseAdapater extends BaseAdapter {

	private LayoutInflater mInflater;
	/**
	 * Holds the caller's list itself, not a copy, so getCount and getView read whatever the list
	 * holds at the time they run.
	 */
	List<Map<String, Object>> mList;
	private Context mContext;
	AbImageLoader abImageLoader;
	Bitmap bmp;

	public GroundBaseAdapater(Context context, List<Map<String, Object>> mylist) {
		mContext = context;
		mList = mylist;
		mInflater = LayoutInflater.from(mContext);
		abImageLoader = AbImageLoader.getInstance(mContext);
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the row map, so code that needs a row's data must index
		// mList.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		// A null convertView means no recycled row is available, so the layout is inflated and its
		// views are looked up once; otherwise the Holder saved in the tag is reused.
		if (convertView == null) {
			holder = new Holder();
			convertView = mInflater.inflate(R.layout.ground_listview_item, null);
			holder.im_ground_tu = (ImageView) convertView
					.findViewById(R.id.im_ground_tu);
			holder.tv_ground_address = (TextView) convertView
					.findViewById(R.id.tv_ground_address);
			holder.stars[0] = (ImageView) convertView
					.findViewById(R.id.image_ground_xin);
			holder.stars[1] = (ImageView) convertView
					.findViewById(R.id.image_ground_xin1);
			holder.stars[2] = (ImageView) convertView
					.findViewById(R.id.image_ground_xin2);
			holder.stars[3] = (ImageView) convertView
					.findViewById(R.id.image_ground_xin3);
			holder.stars[4] = (ImageView) convertView
					.findViewById(R.id.image_ground_xin4);
			holder.tv_ground_shu = (TextView) convertView
					.findViewById(R.id.tv_ground_shu);
			holder.tv_ground_success = (TextView) convertView
					.findViewById(R.id.tv_ground_success);

			holder.tv_ground_shou = (TextView) convertView
					.findViewById(R.id.tv_ground_shou);
			holder.tv_ground_address_1 = (TextView) convertView
					.findViewById(R.id.tv_ground_address_1);
			holder.tv_ground_km = (TextView) convertView
					.findViewById(R.id.tv_ground_km);

			holder.tv_person = (TextView) convertView
					.findViewById(R.id.tv_person);
			
			convertView.setTag(holder);
		} else {

			holder = (Holder) convertView.getTag();
		}
		for(int i =0 ; i<=4 ; i++)
			holder.stars[i].setVisibility(View.INVISIBLE);
		
		// Values are cast to String, so a non-String value under any of these keys throws
		// ClassCastException.
		String imageUrl = (String) mList.get(position).get("im_ground_tu");
		holder.tv_ground_address.setText((String) mList.get(position).get(
				"tv_ground_address"));
		holder.tv_ground_shu.setText((String) mList.get(position).get(
				"tv_ground_shu"));
		// number of filled stars (the score rounded, at most five) minus one; -1 means none
		int lastLit = -1;
		// The score is parsed only when present and non-empty, and a non-numeric string makes
		// Float.parseFloat throw NumberFormatException. For example "3.6" rounds to 4 and min(4,
		// 5) - 1 gives lastLit 3, so stars 0 to 3 get tin_4 and star 4 gets tin_8; "7" is capped
		// at 5, giving lastLit 4; an empty value leaves -1 and all five get tin_8.
		if(mList.get(position).get(
					"tv_ground_shu")!=null
						&&!mList.get(position).get(
								"tv_ground_shu").toString().equals(""))
		{
			lastLit = Math.min(Math.round(Float.parseFloat(mList.get(position).get(
					"tv_ground_shu").toString())), 5)-1;
		}
		for(int i =0 ;i<=lastLit;i++)
		{
			holder.stars[i].setVisibility(View.VISIBLE);
			holder.stars[i].setImageResource(R.drawable.tin_4);
		}
		// Every index after lastLit up to 4 is set here, so each bind overwrites all five stars a
		// recycled row showed for its previous item.
		for(int i =lastLit+1 ; i<5; i++)
		{
			holder.stars[i].setVisibility(View.VISIBLE);
			holder.stars[i].setImageResource(R.drawable.tin_8);
		}
		holder.tv_ground_success.setText((String) mList.get(position).get(
				"tv_ground_success"));
		holder.tv_ground_shou.setText((String) mList.get(position).get(
				"tv_ground_shou"));
		holder.tv_ground_address_1.setText((String) mList.get(position).get(
				"tv_ground_address_1"));
		holder.tv_ground_km.setText((String) mList.get(position).get(
				"tv_ground_km"));

		holder.tv_person.setText((String) mList.get(position).get("tv_person"));

		// Logs each bound position under this class's name.
		Log.i(GroundBaseAdapater.class.getName(), position + "");
		// The row's address is passed as stored, unlike ServiceBaseAdapater, which prefixes it
		// with URL.SITE_URL.
		abImageLoader.display(holder.im_ground_tu, imageUrl, -1, -1);

		return convertView;
	}

	/**
	 * Caches the child views of one inflated row; its instance initializer allocates the five-slot
	 * stars array, so indices 0 to 4 exist before getView fills them.
	 */
	class Holder {
		ImageView im_ground_tu;
		TextView tv_ground_address;
		ImageView[] stars;
		TextView tv_ground_shu;
		TextView tv_ground_success;
		TextView tv_ground_shou;
		TextView tv_ground_address_1;
		TextView tv_ground_km;
		TextView tv_person;
		
		{
			stars = new ImageView[5];
		}
	}

}
