/*
 * Shows a list of strings in a dropdown popup as wide as the screen and reports which row the user
 * taps. The owner registers an ItemClick, then calls showPopupWindow with an anchor view. A tap
 * fires the callback with the row index, dismisses the popup and hands that index to the adapter.
 * Showing dims the owning activity's window, and restoring it is left to whoever listens for
 * dismissal.
 */
package com.obvivio.customdialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.obvivio.kaishipeople.R;

import java.util.List;

public class ChoicPopwindows extends PopupWindow{
	Context context;
	ListView areapowindows_lv;
	View view;
	PopWindowsListAdp adp;
	ItemClick itemClick;
	List<String> Strings;
	public ChoicPopwindows(Activity context,List<String> strings){
		  LayoutInflater inflater = (LayoutInflater) context
	                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		Strings=strings;
        // 布局文件
        view = inflater.inflate(R.layout.popwindows_p, null);

        // 给这个PopWindow添加布局文件
        this.setContentView(view);
        this.setWidth(context.getWindowManager().getDefaultDisplay().getWidth());
        this.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);

        this.setFocusable(true);
        this.setOutsideTouchable(true);
        this.update();

        // A non-null background, even a transparent one, is what lets this focusable popup close
        // on outside touches and on back.
        ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
        this.setBackgroundDrawable(dw);
     
		
        this.context=context;
        areapowindows_lv=(ListView) view.findViewById(R.id.popwindows_lv);
        adp=new PopWindowsListAdp(this.context, Strings);
        areapowindows_lv.setAdapter(adp);
        areapowindows_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The callback runs first, so a dismiss listener sees the new position's choice.
				if(itemClick!=null){
				  itemClick.itemClick(position);
				}
				dismiss();
				// The adapter gets the tapped index only after dismissal; notifyDataSetChanged
				// makes the list rebind its rows with it.
				adp.setWhere(position);
				adp.notifyDataSetChanged();
				
			}
		});
       
	}
	public void setAdpWhere(int i){
		adp.setWhere(i);
		adp.notifyDataSetChanged();
	}
	public void setStringList(List<String> strings){
		Strings=strings;
		// A fresh adapter is built, so a position given to the old one through setWhere is not
		// carried over.
		adp=new PopWindowsListAdp(context, Strings);
		areapowindows_lv.setAdapter(adp);
	}
	public void notifyDataSetChanged(){
		
		adp.notifyDataSetChanged();
			
	}
	public static interface ItemClick{
		void itemClick(int i);
	}
	public void setItemClick(ItemClick iClick){
		itemClick=iClick;
	}
	// 显示popupwindow
    public void showPopupWindow(View v) {
        // Acts as a toggle: a call while the popup is showing closes it instead of opening it
        // again.
        if (!this.isShowing()) {
            this.showAsDropDown(v, 0, 0);
            WindowManager.LayoutParams lp = ((Activity) context).getWindow()
                    .getAttributes();
            // The 0.8 alpha stays on the activity window after dismissal unless a dismiss listener
            // resets it, as MapDataSelectionDialog does with 1.
            lp.alpha = 0.8f;
            ((Activity) context).getWindow().setAttributes(lp);

        } else {
            this.dismiss();
        }
    }
	
	
}
