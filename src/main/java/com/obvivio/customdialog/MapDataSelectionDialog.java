/*
 * Collects a start and then an end date and time from five wheels, plus a device chosen from the
 * user's saved records. The constructor reads this user's Remind rows into parallel plate and
 * phone lists. It then sets the wheels to the current moment and builds a ChoicPopwindows of
 * plates. Picking a plate updates plate and phone, which the popup's dismiss listener writes onto
 * the plate button. Confirm reports the wheel values with a step of 1 and then 2, dismissing after
 * the second; cancel reports and dismisses at once.
 */
package com.obvivio.customdialog;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obvivio.app.MyApplication;
import com.obvivio.demo.Date.NumericWheelAdapter;
import com.obvivio.demo.Date.OnWheelScrollListener;
import com.obvivio.demo.Date.WheelView;
import com.obvivio.kaishipeople.R;
import com.obvivio.modular.carbutler.sql.Remind;
import com.obvivio.modular.carbutler.sql.RemindDao;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class MapDataSelectionDialog extends Dialog{
	private Activity activity ;
	private View view;
	private WheelView year;
	private WheelView month;
	private WheelView day;
	private WheelView time;
	private WheelView fen;
	private Button map_seletion_plate;
	private Button map_selsetion_confirm;
	private Button map_selsetion_cancel;
	private ButtonClick buttonClick;
	private Calendar calendar;
	private SelectionOnClickListener selectionOnClickListener;
	PopupWindow menuWindow;
	private ChoicPopwindows popwindows;
	private List<String> Strings;
	int xuanze=1;
	private TextView tv_dialog_time;
	private MyApplication application;
	/**
	 * Read from MyApplication when the dialog is created; addphone replaces it with the first
	 * record's phone when any record exists.
	 */
	private String phone = MyApplication.loginName;//登录用户名
	private List<String> Stringphone;
	private List<String> Stringplate;
	public Application abApplication = null;
	/**
	 * Stays "" when the query returns no rows.
	 */
	String plate = "";
	public MapDataSelectionDialog(Activity activity) {
		super(activity,android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
		this.activity=activity;
		view =getLayoutInflater().inflate(R.layout.dialog_mapdataseletion, null, false);
		application = (MyApplication) abApplication;
		Stringplate=new ArrayList<String>();
		Stringphone=new ArrayList<String>();
		addphone();
		setContentView(view);
		intoView();
	}
	private void addphone() {
		RemindDao remindDao = new RemindDao(getContext());
		remindDao.startReadableDatabase();
		List<Remind> list = new ArrayList<Remind>();
		Remind remind = new Remind();
		// Selects rows whose userid column equals MyApplication.userid, e.g. "userid=42".
		String where = "userid"+"="+MyApplication.userid;
		list = remindDao.queryList(where, null);
		for(int i=0;i<list.size();i++){
			// A null plate is stored as "", so both lists keep one entry per row and a popup
			// position indexes both.
			if (list.get(i).getPlate()==null){
				Stringplate.add("");
			}else{
				plate = list.get(0).getPlate();//默认车牌是第一个
				Stringplate.add(list.get(i).getPlate());//车牌
			}
			
			Stringphone.add(list.get(i).getPhone());//设备号
			// Each pass reads row 0 again, so phone ends as the first record's phone.
			phone = list.get(0).getPhone();
		}
	}
	private void intoView() {
		calendar = Calendar.getInstance(); 
		
		tv_dialog_time=(TextView)view.findViewById(R.id.tv_dialog_time);
		map_seletion_plate=(Button) view.findViewById(R.id.map_seletion_plate);
		map_selsetion_confirm=(Button) view.findViewById(R.id.map_selsetion_confirm);
		map_selsetion_cancel=(Button) view.findViewById(R.id.map_selsetion_cancel);
		// The button first shows the phone; after the popup closes it shows the plate and keeps
		// the phone as its tag.
		map_seletion_plate.setText(phone);
		buttonClick=new ButtonClick();
		Calendar c = Calendar.getInstance();
		   
        int curYear = c.get(Calendar.YEAR);
   
        int curMonth = c.get(Calendar.MONTH)+1;//通过Calendar算出的月数要+1
   
        int curDate = c.get(Calendar.DATE);
        int curTime= c.get(Calendar.HOUR_OF_DAY);
        int curFen= c.get(Calendar.MINUTE);
        year=(WheelView) view.findViewById(R.id.year1);
        // Covers 1950 to 2050, with index = year - 1950, so 2024 sits at index 74.
        year.setAdapter(new NumericWheelAdapter(1950, 2050));// 设置数字
        year.setLabel("年"); // 单位
        year.setCyclic(true);// 无限循环
        year.addScrollingListener(scrollListener);
        
        month=(WheelView) view.findViewById(R.id.month1);
        month.setAdapter(new NumericWheelAdapter(1, 12));
        month.setLabel("月");
        month.setCyclic(true);
        month.addScrollingListener(scrollListener);
        
        day = (WheelView) view.findViewById(R.id.day1);
        // The day count depends on year and month, so initDay runs again when scrolling stops.
        initDay(curYear, curMonth);
        day.setLabel("日");
        day.setCyclic(true);
        time=(WheelView) view.findViewById(R.id.time);
        time.setLabel("时");
        time.setAdapter(new NumericWheelAdapter(0, 23));
        time.setCyclic(true);
        time.addScrollingListener(scrollListener);
        fen=(WheelView) view.findViewById(R.id.fen);
        fen.setLabel("分");
        fen.setAdapter(new NumericWheelAdapter(0, 59));
        fen.setCyclic(true);
        fen.addScrollingListener(scrollListener);
        // 设置当前时间
        year.setCurrentItem(curYear - 1950);
        month.setCurrentItem(curMonth - 1);
        day.setCurrentItem(curDate - 1);
        time.setCurrentItem(curTime);
        fen.setCurrentItem(curFen);
        map_selsetion_cancel.setOnClickListener(buttonClick);
        map_selsetion_confirm.setOnClickListener(buttonClick);
        map_seletion_plate.setOnClickListener(buttonClick);
        initPopuWindows();
	}

	/** 
     * 根据当前 年 月 获取月份天数 
     */  
	private int getDay(int year, int month) {  
	    int day = 30;  
	    boolean flag = false;  
	    // Divisibility by 4 alone marks a leap year here: 2024 gives February 29 days and 2023
	    // gives 28.
	    switch (year % 4) {  
	    case 0:  
	        flag = true;  
	        break;  
	    default:  
	        flag = false;  
	        break;  
	    }  
	    switch (month) {  
	    case 1:  
	    case 3:  
	    case 5:  
	    case 7:  
	    case 8:  
	    case 10:  
	    case 12:  
	        day = 31;  
	        break;  
	    case 2:  
	        day = flag ? 29 : 28;  
	        break;  
	    default:  
	        day = 30;  
	        break;  
	    }  
	    return day;  
	}  

	private void initDay(int year, int month) {
	// Rebuilds the day wheel with rows 1 to getDay, e.g. 1 to 29 for February 2024.
	day.setAdapter(new NumericWheelAdapter(1, getDay(year, month), "%02d"));  
	} 

	 /**
	  * Attached to the year, month, hour and minute wheels but not the day wheel; any of them
	  * settling rebuilds the day range from the current year and month.
	  */
	 OnWheelScrollListener scrollListener = new OnWheelScrollListener() {  
	        public void onScrollingStarted(WheelView wheel) {  
	        }  
	  
	        public void onScrollingFinished(WheelView wheel) {  
	            int n_year = year.getCurrentItem() + 1950;// 年  
	  
	            int n_month = month.getCurrentItem() + 1;// 月  
	  
	            initDay(n_year, n_month);  
	        }  
	    };  
	    
	    /** 
		 * 时间选择确定按钮监听
		 */
		public void setSelectionOnClickListener(SelectionOnClickListener selectionOnClickListener){
			this.selectionOnClickListener = selectionOnClickListener;
		}
		/**
		 * The popup then shows these strings.
		 */
		public void setPopWindowsList(List<String> Strings){
			if(popwindows!=null){
				popwindows.setStringList(Strings);
			}
		}
		
		public void initPopuWindows(){
			// Guarded so the popup and its listeners are built once per dialog.
			if(popwindows==null){
				
				popwindows=new ChoicPopwindows(activity,Stringplate);
				popwindows.setOnDismissListener(new PopupWindow.OnDismissListener() {
				
					@Override
					public void onDismiss() {
						
					    WindowManager.LayoutParams lp = activity.getWindow()
	                                .getAttributes();
						                     lp.alpha = 1f;
						                     activity.getWindow().setAttributes(lp);
						                     // Runs on every dismissal, tapped or not, so the
						                     // button shows the plate even when the user only
						                     // closes the popup.
						                     map_seletion_plate.setText(plate);
						                     map_seletion_plate.setTag(phone);
						

					}
				});
				popwindows.setItemClick(new ChoicPopwindows.ItemClick() {

					public void itemClick(int i) {
						// Stringplate and Stringphone share indexes, so position i gives the plate
						// and phone of the same record.
						plate = Stringplate.get(i);
						phone = Stringphone.get(i);
					}
				});
			}
			
		}
		
		/**
		 * 时间选择确定按钮监听类
		 *
		 */
		public class ButtonClick implements android.view.View.OnClickListener{

			@Override
			public void onClick(View view) {
				switch (view.getId()) {
				case R.id.map_seletion_plate:
					
					popwindows.showPopupWindow(map_seletion_plate);
					break;
				case R.id.map_selsetion_confirm:
					if(selectionOnClickListener!=null){
						// Both branches pass the same wheel values; the listener tells the start
						// time from the end time by xuanze, 1 then 2.
						if (xuanze < 2) {

							selectionOnClickListener.onConfirmClick(year	
									.getCurrentItem() + 1950, month
									.getCurrentItem() + 1, day
									.getCurrentItem() + 1, time
									.getCurrentItem(), fen
									.getCurrentItem(), phone, 
									xuanze);
						}else{
							year.setCyclic(true);
							month.setCyclic(true);
							day.setCyclic(true);
							day.setCyclic(true);
							selectionOnClickListener.onConfirmClick(
									year.getCurrentItem() + 1950,
									month.getCurrentItem() + 1,
									day.getCurrentItem() + 1,
									time.getCurrentItem(),
									fen.getCurrentItem(),
									phone, 
								xuanze);

							
						}
						
						

						
					}
					// Trace: xuanze 1 reports the start, relabels to end time and becomes 2;
					// xuanze 2 reports the end, relabels to start time, dismisses and wraps back
					// to 1.
					if(xuanze>=2){
						tv_dialog_time.setText("开始时间");
						dismiss();
					}else{
						tv_dialog_time.setText("结束时间");
					}
					// The step advances even when no listener is set.
					xuanze++;
					if(xuanze>2){
						xuanze=1;
					}
					
					break;
				case R.id.map_selsetion_cancel:
					if(selectionOnClickListener!=null){
						selectionOnClickListener.onCanelClick();
					}
					// Cancel resets neither xuanze nor the label, so showing this same dialog
					// again after cancelling mid-way resumes at the end-time step.
					dismiss();
					break;
				default:
					break;
				}
				
			}
			
		}
		/**
		 * 时间选择确定按钮监听接口
		 *
		 */
		public static interface SelectionOnClickListener{
			/**
			 * month and day are 1-based, time is the hour from 0 to 23, fen the minute from 0 to
			 * 59, and xuanze is 1 for start and 2 for end.
			 */
			public void onConfirmClick(int year,int month,int day,int time,int fen,String phone,int xuanze);
			public void onCanelClick();
		}
	}
