/*
 * Shows service names on one wheel and reports the selected name and its id on confirm. After
 * construction, init must supply parallel name and id arrays. The first entry is preselected, and
 * each wheel change copies the entry at the new index into name and id, which confirm passes to
 * the listener.
 */
package com.obvivio.customdialog;

import android.app.Dialog;
import android.view.View;
import android.widget.Button;

import com.ab.activity.AbActivity;
import com.obvivio.kaishipeople.R;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

public class ServiceDialog extends Dialog implements OnWheelChangedListener  {
	AbActivity activity;
	View view;
	WheelView id__perfrct_service1;
	String[] fuwu, fuwuid;
	Button set3, cancel3;
	String name, id;
	private ButtonClick buttonClick;
	private SelectionOnClickListener selectionOnClickListener;

	public ServiceDialog(AbActivity activity) {
		super(activity,android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
		this.activity=activity;
		view=getLayoutInflater().inflate(R.layout.servicediglog, null, false);
		setContentView(view);
		inview();
	}

	private void inview() {
		buttonClick = new ButtonClick();
		id__perfrct_service1 = (WheelView) view.findViewById(R.id.id__perfrct_service1);
		set3 = (Button) view.findViewById(R.id.set3);
		cancel3 = (Button) view.findViewById(R.id.cancel3);
		set3.setOnClickListener(buttonClick);
		cancel3.setOnClickListener(buttonClick);
		// 添加change事件
		id__perfrct_service1.addChangingListener(this);
	}
	/**
	 * fuwuid must be at least as long as fuwu, since both are read by the wheel index; an empty
	 * fuwu throws at the index-0 read in setfuwu.
	 */
	public void init(String[] fuwu,String[] fuwuid){
		this.fuwu=fuwu;
		this.fuwuid=fuwuid;
		setfuwu();
	}
	private void setfuwu() {
		 id__perfrct_service1.setViewAdapter(new ArrayWheelAdapter<String>(activity, fuwu));
		 id__perfrct_service1.setVisibleItems(7);	
		 // Preselects row 0, so confirming without scrolling reports the first service, e.g. fuwu
		 // {"a","b"} gives name "a".
		 name=fuwu[0];
		 id=fuwuid[0];	 
		}
	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		if (wheel ==  id__perfrct_service1) {
				name = fuwu[newValue];
				id = fuwuid[newValue];
          }
		}
		
	/**
	 * 
	 * <p>
	 * Title: setSelectionOnClickListener
	 * </p>
	 * <p>
	 * Description:确定按钮监听
	 * </p>
	 * 
	 * @param selectionOnClickListener
	 */
	public void setSelectionOnClickListener(
			SelectionOnClickListener selectionOnClickListener) {
		this.selectionOnClickListener = selectionOnClickListener;
	}

	public class ButtonClick implements android.view.View.OnClickListener {
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.set3:
				if (selectionOnClickListener !=null) {
					// Until init has run, name and id are still null here.
					selectionOnClickListener.onConfirmClick(name,id);
				}
				// Both buttons dismiss whether or not a listener is set.
				dismiss();
				break;
			case R.id.cancel3:
				if (selectionOnClickListener !=null) {
					selectionOnClickListener.onCanelClick();
				}
				dismiss();
				break;
			default:
				break;
			}
		}

	}
	/**
	 * 服务选择确定、取消按钮监听接口
	 *
	 */
	public static interface SelectionOnClickListener{
		   public void onConfirmClick(String name,String id);
		   public void onCanelClick();
	
	}

	
}
