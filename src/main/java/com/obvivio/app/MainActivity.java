/*
 * Hosts the app's main screen: a hidden title bar and a bottom bar of radio tabs whose selection
 * swaps three fragments into the main_ll container. The third and fourth tabs need a logged-in
 * user, which means MyApplication.userid is non-null and non-empty; otherwise the first tab is
 * reselected and Login is opened. The fourth tab opens the CarHost activity instead of a fragment.
 * Creation also starts an update check, whose confirm, progress and retry dialogs run through
 * appUpdateCb, and the back key asks before leaving.
 */
package com.obvivio.app;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.ab.activity.AbActivity;
import com.ab.view.titlebar.AbBottomBar;
import com.ab.view.titlebar.AbTitleBar;
import com.obvivio.groundservice.fragment.BtGroundServiceFragment;
import com.obvivio.kaishipeople.R;
import com.obvivio.modular.carbutler.activity.CarHost;
import com.obvivio.modular.login.Login;
import com.obvivio.modular.mine.fragment.BtMainFragmentFirst;
import com.obvivio.shoppingmall.fragment.BtIndexFragmentSecond;
import com.obvivio.tool.UseFragmentManager;
import com.obvivio.updatemanager.DialogHelper;
import com.obvivio.updatemanager.UpdateManager;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends AbActivity {
	private AbBottomBar mAbBottomBar=null;//底部菜单栏
	/**
	 * Kept as fields so the tab listener can fall back to the first tab and toMine can trigger the
	 * fourth.
	 */
	private RadioButton mian_rb_first,main_tab_fourth;//首页个人中心的
	private RadioGroup main_tab_rg;//底部的
	private LayoutInflater layoutInflater;//菜单底部需要的
	private BtMainFragmentFirst btmainFragment;
    private BtGroundServiceFragment btggroundFragment;
    private BtIndexFragmentSecond btindexFragment;
    /**
     * List order fixes each fragment's index: 0 main, 1 second tab, 2 ground service. The indexes
     * passed to displayFragment below must match it.
     */
    private List<Fragment> fragments;
	private FragmentManager fm;
	private FragmentTransaction ft;
	
	private UpdateManager updateMan;
	private ProgressDialog updateProgressDialog;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setAbContentView(R.layout.activiet_main);
		layoutInflater=getLayoutInflater();
		btmainFragment=new BtMainFragmentFirst();
		btindexFragment= new BtIndexFragmentSecond();
        btggroundFragment = new BtGroundServiceFragment();
        
        //所有的fragment添加到集合里边进行管理
        fragments=new ArrayList<Fragment>();
        fragments.add(btmainFragment);
        fragments.add(btindexFragment);
        fragments.add(btggroundFragment);
		fm=getFragmentManager();
		// Must follow setting fragments and fm, because intoTitle ends by clicking the first tab,
		// whose listener passes both to displayFragment.
		intoTitle();
		
		//自动更新
		updateMan = new UpdateManager(this, appUpdateCb);
		// appUpdateCb is a field initializer, so it already exists when this runs. Its dialogs
		// appear only once UpdateManager calls back.
		updateMan.checkUpdate();
	}

	public void toMine(){
		// Goes through the same listener as a user tap, so the login check still applies and a
		// logged-in user ends up in CarHost.
		main_tab_fourth.performClick();
	}
	private void intoTitle() {
		AbTitleBar mAbTitleBar = this.getTitleBar();
		mAbTitleBar.setTitleText(" ");
		mAbTitleBar.setLogo(R.drawable.button_selector_back);
		mAbTitleBar.setTitleBarBackgroundColor(Color.GREEN);
		mAbTitleBar.setTitleTextMargin(10, 0, 0, 0);
		mAbTitleBar.setLogoLine(R.drawable.line);
		mAbTitleBar.setVisibility(View.GONE);
		
		mAbBottomBar=this.getBottomBar();
		mAbBottomBar.setVisibility(View.VISIBLE);
		
		// With a null root the attach flag has no effect. The view is placed by setBottomView on
		// the next line instead.
		View main_tab=layoutInflater.inflate(R.layout.main_tab, null, true);
		mAbBottomBar.setBottomView(main_tab);
		main_tab_rg=(RadioGroup) main_tab.findViewById(R.id.main_rg_tab);
		mian_rb_first=(RadioButton) main_tab.findViewById(R.id.mian_rb_first);
		main_tab_fourth=(RadioButton) main_tab.findViewById(R.id.mian_rb_fourth);
		main_tab_rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.mian_rb_first://首页主界面
					UseFragmentManager.displayFragment(fragments, btmainFragment, 0, fm, R.id.main_ll);
					break;
				case R.id.mian_rb_second:
					UseFragmentManager.displayFragment(fragments, btindexFragment, 1, fm, R.id.main_ll);
					break;
				case R.id.mian_rb_third:
					if(MyApplication.userid==null||MyApplication.userid.equals("")){
						// Falling back to the first tab keeps the protected tab from staying
						// checked. The break inside the if skips showing the fragment.
						mian_rb_first.performClick();
	            	    Intent intentlog = new Intent();
	    				intentlog.setClass(MainActivity.this,Login.class);
	    				startActivity(intentlog);
	    				break;
					}
					    UseFragmentManager.displayFragment(fragments, btggroundFragment, 2, fm, R.id.main_ll);
					break;
				case R.id.mian_rb_fourth://车管家
					if(MyApplication.userid==null||MyApplication.userid.equals("")){
						mian_rb_first.performClick();
	            	    Intent intentlog = new Intent();
	    				intentlog.setClass(MainActivity.this,Login.class);
	    				startActivity(intentlog);
	    			break;
					}
					// Rechecking the first tab before launching CarHost means the fourth tab is
					// never left checked. The next tap on it therefore changes the checked id
					// again and fires this listener; if the tab stayed checked, a second tap would
					// not fire the listener.
					mian_rb_first.performClick();
					Intent intent=new Intent(MainActivity.this, CarHost.class);
					MainActivity.this.startActivity(intent);
					break;
				default:
					break;
				}
			}
		});
		// Sets the initial selection, firing the listener once so the first fragment is shown on
		// startup.
		mian_rb_first.performClick();
	}
	
	UpdateManager.UpdateCallback appUpdateCb = new UpdateManager.UpdateCallback() {

		@Override
		public void downloadProgressChanged(int progress) {
			// The dialog exists only after the user accepts an update, so progress reports that
			// arrive before then, or after it closes, are dropped.
			if (updateProgressDialog != null && updateProgressDialog.isShowing())
				updateProgressDialog.setProgress(progress);
		}

		@Override
		public void downloadCompleted(Boolean sucess, CharSequence errorMsg) {
			if (updateProgressDialog != null && updateProgressDialog.isShowing())
				updateProgressDialog.dismiss();

			// On success the downloaded package goes to updateMan.update. On failure a confirm
			// dialog offers to download again.
			if (sucess) {
				// 安装应用程序
				updateMan.update();
			} else {
				DialogHelper.Confirm(MainActivity.this, R.string.dialog_error_title, R.string.dialog_downfailed_msg, R.string.dialog_downfailed_btnnext,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int whichButton) {
								// Retries the download with the same UpdateManager, so results
								// come back through this same callback.
								updateMan.downloadPackage();
							}
						}, R.string.dialog_downfailed_btnnext, null);
			}
		}

		@Override
		public void downloadCanceled() {
		}

		@Override
		public void checkUpdateCompleted(Boolean hasUpdate, CharSequence updateInfo) {
			if (hasUpdate) {
				// The message is dialog_update_msg, then the updateInfo text from UpdateManager,
				// then dialog_update_msg2. The second button is given a null listener.
				DialogHelper.Confirm(MainActivity.this, getText(R.string.dialog_update_title), getText(R.string.dialog_update_msg).toString()
						+ updateInfo + getText(R.string.dialog_update_msg2).toString(), getText(R.string.dialog_update_btnupdate),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								updateProgressDialog = new ProgressDialog(MainActivity.this);
								updateProgressDialog.setMessage(getText(R.string.dialog_downloading_msg));
								updateProgressDialog.setIndeterminate(false);
								updateProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
								// setProgress receives the value from downloadProgressChanged
								// directly, so a report of 50 shows the bar half filled against
								// this max of 100.
								updateProgressDialog.setMax(100);
								updateProgressDialog.setProgress(0);
								updateProgressDialog.show();

								// The download starts only after the dialog is showing, so the
								// first progress callback finds it.
								updateMan.downloadPackage();
							}
						}, getText(R.string.dialog_update_btnnext), null);
			}
		}
	};
	private void showTips(){
		AlertDialog alertDialog = new AlertDialog.Builder(this).
			    setMessage("是否退出程序").setPositiveButton("确定", new DialogInterface.OnClickListener(){

			        @Override
			        public void onClick(DialogInterface dialog, int which) {
			        	// Sends the user to the home screen, then kills this app's own process
			        	// outright rather than finishing activities one by one.
			        	Intent intent = new Intent(Intent.ACTION_MAIN);
		            	intent.addCategory(Intent.CATEGORY_HOME);
		            	intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);          //回到桌面后结束本进程
		            	startActivity(intent);
		            	android.os.Process.killProcess(android.os.Process.myPid());
			        }
			    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
			        @Override
			        public void onClick(DialogInterface dialog, int which) {
			        }
			    }).create();
			alertDialog.show();
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	// Only the first back-key event opens the dialog. Held-key repeats have a nonzero repeat count
	// and fall through to the default handling.
	if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
	     {
			showTips();
	     // super is skipped for the first press, so the activity does not finish. Leaving happens
	     // only through the dialog's positive button.
	     return false;
	     }
	return super.onKeyDown(keyCode, event);
	     }	
}
