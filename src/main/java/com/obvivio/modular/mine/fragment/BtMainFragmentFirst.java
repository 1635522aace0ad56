/*
 * Builds the user home screen: today's date, weather for the stored city, and, depending on
 * whether MyApplication.userid is set, either a logged-out panel or the user's vehicle reminders
 * and the warranty item closest to expiring. On creation it first tries a silent login with an
 * account saved in the local user table; a successful login, like login() for a user already held
 * in memory, then calls three() and butlercha(), which fill the panels from the server or from the
 * local Remind table. Session data lives in static MyApplication fields shared with the rest of
 * the app, and clear() resets them along with the Remind table. Clicks open other screens, and
 * most of them send users without an id to Login instead.
 */
package com.obvivio.modular.mine.fragment;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zenvatro.zxing.FullScreenScannerFragmentActivity;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.ab.fragment.AbFragment;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.obvivio.app.MyApplication;
import com.obvivio.demo.panduannull.PanDanNull;
import com.obvivio.httptools.Request;
import com.obvivio.httptools.URL;
import com.obvivio.kaishipeople.R;
import com.obvivio.modular.carbutler.activity.CarHost;
import com.obvivio.modular.carbutler.activity.LocationActivity;
import com.obvivio.modular.carbutler.activity.MapActivity;
import com.obvivio.modular.carbutler.sql.Remind;
import com.obvivio.modular.carbutler.sql.RemindDao;
import com.obvivio.modular.login.Login;
import com.obvivio.modular.mine.activity.HelpFeedBack;
import com.obvivio.modular.mine.activity.Integral_mall;
import com.obvivio.modular.mine.activity.JiuYuan;
import com.obvivio.modular.mine.activity.Knowledge_Base;
import com.obvivio.modular.mine.activity.MessagesActivity;
import com.obvivio.modular.mine.activity.MyInfomationActivity;
import com.obvivio.modular.mine.activity.MyOrder;
import com.obvivio.modular.mine.activity.Recommend;
import com.obvivio.modular.mine.activity.Recommended_record;
import com.obvivio.modular.mine.activity.Shopping_Cart;
import com.obvivio.modular.mine.activity.Three;
import com.obvivio.modular.mine.activity.Trouble;
import com.obvivio.modular.mine.activity.VoiceActivity;
import com.obvivio.modular.mine.sql.UserDAO;
import com.obvivio.modular.mine.sql.Userdb;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment that is also its own click listener; each row registered in initView() is dispatched
 * through onClick() by view id.
 */
public class BtMainFragmentFirst extends AbFragment implements View.OnClickListener{

	public Application abApplication = null;
	private MyApplication application;
	/**
	 * Root view inflated in onCreateView; initView() looks up every widget from it, so it must be
	 * assigned before initView() runs.
	 */
	View view;
	Boolean flag = false;
	String portrait ="";
	/**
	 * username and userpw are overwritten by select() from the first saved account and then posted
	 * by loginButton().
	 */
	String username = "";
	String userpw;
	String email = "";
	String phone = "";
	String address = "";
	String sheng = "";
	String shi = "";
	String qu = "";
	String order;
	String userid;
	String usermm;
	String userphone;
	LinearLayout ll_meidenglu;
	LinearLayout ll_f4guanggao;
	LinearLayout liner_my_info;
	LinearLayout liner_my_cart;
	LinearLayout liner_my_sanbao;
	LinearLayout liner_my_share;
	LinearLayout liner_my_mess;
	LinearLayout Liner_knoldge;
	LinearLayout liner_my_help;
	LinearLayout liner_my_speak;
	LinearLayout line_car_location;
	LinearLayout line_trck;
	LinearLayout line_help;
	LinearLayout line_recommend;
	LinearLayout line_inner;
	LinearLayout line_trouble;
	LinearLayout line_my_cart;
	LinearLayout line_my_order;
	LinearLayout line_my_login;
	LinearLayout line_friend_buy;
	LinearLayout ll_carwu;
	RelativeLayout rl_carxinxi;
	LinearLayout ll_f4sanbao;
	LinearLayout ll_f3_sanbaox;
	/**
	 * Day counters filled by cheliangxinxi(): days left until verification, maintenance and
	 * insurance, never shown below zero.
	 */
	TextView tv_f4_tian;
	TextView tv_f4_baoyang;
	TextView tv_f4_baoxian;
	TextView tv_f4_lishu;
	TextView tv_f4_denglu;  //登录
	TextView cart_name_1;
	TextView tv_engine_model_1;
	TextView tv_car_num;
	ImageView im_f4_denglu;
	/**
	 * Name and remaining days of the warranty item chosen by three().
	 */
	TextView tv_sanbaoname;
	TextView tv_sanbaotime;
	TextView tv_weather;
	TextView tv_wind;
	TextView tv_city;
	TextView tv_sg;
	TextView tv_date;
	TextView tv_name;
	TextView tv_integral;
	Button bt_name;
	ImageView image_QR_code;
	ImageView image_logo_car;
	ImageView image_Conversation;
	TextView tv_duihuan;
	TextView tv_phonenumber;
	//时间
	String date;
	/**
	 * Shared by tianjia(), cheliangxinxi(), butlercha() and clear(); each opens the database, runs
	 * its queries and closes it again before returning.
	 */
	RemindDao dao;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The steps depend on their order: initView() must bind widgets before any text is set,
		// the city label must be filled before getWeather() reads it, and time() must store date
		// before login() can reach cheliangxinxi(), which counts days from it.
		view = inflater.inflate(R.layout.bt_main_first, null, false);
		dao = new RemindDao(getActivity());
		application = (MyApplication) abApplication;	
		initView();//初始化控件 
		if(MyApplication.city!=null){
			tv_city.setText(MyApplication.city);
		}
		// denglu() runs before login() so a silent login can set MyApplication.userid and start
		// three() and butlercha() from its own response handler.
		denglu();
		time();
		getWeather();
		login();
		return view;
	}

	@Override
	public void onSaveInstanceState(Bundle outState){
		// 不保存状态
	}

	/**
	 * Attempts an automatic login only when no user id is held in memory and select() found a
	 * saved account; in every other case it does nothing.
	 */
	private void denglu(){

		if(MyApplication.userid==null){
			if(select()){
				loginButton();
			}
		}
	}

	/**
	 * Renders the header for the current session. With a user id it shows the logout label and
	 * icon and leaves panel visibility to three() and butlercha(); without one it shows the
	 * logged-out and advertising panels and hides the vehicle and warranty panels.
	 */
	private void login(){

		if(MyApplication.userid!=null){
			tv_f4_denglu.setText("退出");
			im_f4_denglu.setImageResource(R.drawable.my_tuichu);
			three();
			butlercha();
		}else{
			tv_f4_denglu.setText("登录");
			im_f4_denglu.setImageResource(R.drawable.my_login);
			ll_meidenglu.setVisibility(View.VISIBLE);
			ll_f4guanggao.setVisibility(View.VISIBLE);
			ll_carwu.setVisibility(View.GONE);
			rl_carxinxi.setVisibility(View.GONE);
			ll_f3_sanbaox.setVisibility(View.GONE);
			ll_f4sanbao.setVisibility(View.GONE);
		}
	}

	/**
	 * 添加到数据库
	 */
	private void tianjia(List<Remind> list){
		//调用数据库保存信息
		dao.startReadableDatabase();
		// Stores the vehicles parsed in butlercha()'s response and then redraws from the table, so
		// the vehicle panel is drawn from the stored rows rather than from the raw response.
		dao.insertList(list);
		dao.closeDatabase();
		cheliangxinxi();
	}

	/**
	 * 车辆信息
	 */
	public void cheliangxinxi(){
		dao.startReadableDatabase();
		// Selection text handed to the DAO: only rows of the current user whose realid is -1 count
		// here, unlike butlercha(), which counts all of the user's rows.
		String sql = "userid="+MyApplication.userid+" and realid=-1";
		Remind remind = new Remind();
		List<Remind> list = new ArrayList<Remind>();
		int count = dao.queryCount(sql, null);
		// With at least one matching row the first one is displayed; with none, the no-vehicle
		// panel replaces the vehicle panel.
		if(count>=1){
			ll_carwu.setVisibility(View.GONE);
			rl_carxinxi.setVisibility(View.VISIBLE);
			ll_meidenglu.setVisibility(View.GONE);
			ll_f4guanggao.setVisibility(View.GONE);

			list = dao.queryList(sql, null);
			remind=list.get(0);

			if(remind.getPlate()!=null){
				tv_car_num.setText(remind.getPlate()+" 车辆信息");
			}else{
				tv_car_num.setText(" 车辆信息");
			}
			cart_name_1.setText(remind.getBrand());
			tv_engine_model_1.setText(remind.getEngine());
			tv_f4_lishu.setText(remind.getMileage());
			// All three counters share one try block, so if one date fails to parse, the counters
			// after it keep their previous text. A negative result means the date has passed and
			// is shown as 0; a maintenance date three days before date gives -3 and the label
			// reads 0.
			try {
				if(daysBetween(date, remind.getVerification())<0){
					tv_f4_tian.setText("0");
				}else{
					tv_f4_tian.setText(""+daysBetween(date, remind.getVerification()));
				}
				if(daysBetween(date, remind.getMaintenance())<0){
					tv_f4_baoyang.setText("0");
				}else{
					tv_f4_baoyang.setText(""+daysBetween(date, remind.getMaintenance()));
				}

				if(daysBetween(date, remind.getInsurance())<0){
					tv_f4_baoxian.setText("0");
				}else{
					System.out.println("=============="+"下次保养时间"+remind.getInsurance());
					tv_f4_baoxian.setText(""+daysBetween(date, remind.getInsurance()));
				}
				
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}else{
			ll_carwu.setVisibility(View.VISIBLE);
			rl_carxinxi.setVisibility(View.GONE);
			ll_meidenglu.setVisibility(View.GONE);
			ll_f4guanggao.setVisibility(View.GONE);
		}
		dao.closeDatabase();

	}

	/**
	 * Re-renders on every start so the header and panels reflect a login or logout done in another
	 * screen; on first display this runs right after the login() call in onCreateView.
	 */
	@Override
	public void onStart(){
		super.onStart();
		login();
	}

	/**
	 * 车辆管家
	 */
	private void butlercha(){
		// Uses the local Remind table as a cache: when the user has any stored row,
		// cheliangxinxi() draws the panel locally; only when none exist are the vehicles requested
		// from the server by user id, and clear() runs deleteAll() on this table before a new
		// login.
		dao.startReadableDatabase();
		String sql = "userid="+MyApplication.userid;
		int count = dao.queryCount(sql, null);
		dao.closeDatabase();
		if(count<1){
			AbRequestParams requestparams = new AbRequestParams();
			//设置一个请求参数  
			requestparams.put("uid",MyApplication.userid);
			//设置要提交到的地址
			Request.Post("http://www.carapp.example/index.php/home/api/butlercha.html", requestparams, new AbStringHttpResponseListener() {
				//执行失败信息
				public void onFailure(int statusCode, String content,
						Throwable error) {
				}
				//执行成功信息
				public void onSuccess(int statusCode, String content) {

					JSONObject result;
					try {
						result = new JSONObject(content);
						List<Remind> list = new ArrayList<Remind>();
						// A missing "data" key makes get() throw JSONException, which is caught
						// below and leaves the panels as they were; an empty string selects the
						// no-vehicle panel.
						if(result.get("data")!=null&&!result.get("data").equals("")){
							JSONArray jsonArr = result.getJSONArray("data");
							// Each array element becomes one Remind. JSONObject.get() throws on
							// any absent key, so one incomplete element aborts the whole batch and
							// tianjia() is never called.
							for(int i=0;i<jsonArr.length();i++){
								Remind remind = new Remind();
								JSONObject _json = (JSONObject) jsonArr.get(i);
								remind.setBrand(_json.get("brand").toString());
								remind.setCheid(Integer.parseInt(_json.get("cheId").toString()));
								remind.setCheid(Integer.parseInt(_json.get("cheId").toString()));
								remind.setRealid(_json.get("realid").toString());
								remind.setUserid(Integer.parseInt(_json.get("userid").toString()));
								if(_json.get("photo").toString().equals("")&&_json.get("photo")==null){
									remind.setCheURL("");
								}else{
									remind.setCheURL(_json.get("photo").toString());
								}
								if(_json.get("code").toString().equals("")&&_json.get("code")==null){
									remind.setCode("");
								}else{
									remind.setCode(_json.get("code").toString());
								}
								remind.setPlate(_json.get("plate").toString());
								remind.setTime(_json.get("time").toString());
								remind.setColour(_json.get("colour").toString());
								remind.setEngine(_json.get("Engine").toString());
								remind.setChariotest(_json.get("Chariotest").toString());
								remind.setDisplacement(_json.get("displacement").toString());
								remind.setMaintenance(_json.get("maintenance").toString());
								remind.setMileage(_json.get("mileage").toString());
								remind.setInsurance(_json.get("Insurance").toString());
								remind.setVerification(_json.get("verification").toString());
								remind.setPhone(_json.get("userPhone").toString());
								list.add(remind);
							}
							tianjia(list);
						}else{
							ll_carwu.setVisibility(View.VISIBLE);
							rl_carxinxi.setVisibility(View.GONE);
							ll_meidenglu.setVisibility(View.GONE);
							ll_f4guanggao.setVisibility(View.GONE);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				//开始执行前
				@Override
				public void onStart() {
				}
				//执行完毕后
				@Override
				public void onFinish() {

				}
			});
		}else{
			cheliangxinxi();
		}
	}
	/**
	 * 三包插件的数据获取
	 */
	private void three(){

		// Requests the user's warranty items and shows the one with the fewest remaining days. A
		// status other than "1", no item with days in range, or a JSON error shows the empty
		// warranty panel instead; a failed request changes nothing.
		AbRequestParams requestparams = new AbRequestParams();
		//设置一个请求参数  
		requestparams.put("id",MyApplication.userid);
		//设置要提交到的地址
		Request.Post(URL.three, requestparams, new AbStringHttpResponseListener() {
			//执行失败信息
			public void onFailure(int statusCode, String content,
					Throwable error) {
			}
			//执行成功信息
			public void onSuccess(int statusCode, String content) {

				JSONObject result;
				try {
					result = new JSONObject(content);

					if(result.get("status").toString().equals("1")){
						JSONArray jsonArr = result.getJSONArray("data");
						// j is the index of the best item and tian its day count. Only items with
						// 1 to 179 days left qualify, and ties keep the earlier item because the
						// comparison is strict. Example: counts 40, 0, 12 and 12 select index 2
						// with 12 days.
						int j = -1;
						int tian=180;
						for(int i=0;i<jsonArr.length();i++){
							JSONObject _json1 = jsonArr.getJSONObject(i);
							if(threeDaysLeft(_json1.get("three_time").toString())<tian&&
									threeDaysLeft(_json1.get("three_time").toString())>0){
								tian=threeDaysLeft(_json1.get("three_time").toString());
								j=i;
							}

						}
						if(j>=0){
							ll_f3_sanbaox.setVisibility(View.VISIBLE);
							ll_f4sanbao.setVisibility(View.GONE);
							ll_meidenglu.setVisibility(View.GONE);
							ll_f4guanggao.setVisibility(View.GONE);
							
							JSONObject _json = jsonArr.getJSONObject(j);
							tv_sanbaoname.setText(_json.get("goodsName").toString());
							tv_sanbaotime.setText(""+threeDaysLeft(_json.get("three_time").toString()));
						}else{
							ll_f3_sanbaox.setVisibility(View.GONE);
							ll_f4sanbao.setVisibility(View.VISIBLE);
							ll_meidenglu.setVisibility(View.GONE);
							ll_f4guanggao.setVisibility(View.GONE);
						}
					}else{
						ll_f3_sanbaox.setVisibility(View.GONE);
						ll_f4sanbao.setVisibility(View.VISIBLE);
						ll_meidenglu.setVisibility(View.GONE);
						ll_f4guanggao.setVisibility(View.GONE);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					ll_f3_sanbaox.setVisibility(View.GONE);
					ll_f4sanbao.setVisibility(View.VISIBLE);
					ll_meidenglu.setVisibility(View.GONE);
					ll_f4guanggao.setVisibility(View.GONE);
				}
				
			}
			//开始执行前
			@Override
			public void onStart() {
			}
			//执行完毕后
			@Override
			public void onFinish() {

			}
		});
	}
	//时间差
	public static int daysBetween(String smdate, String bdate)
			throws ParseException {
		// Both dates are parsed as midnight of a yyyy-MM-dd day in the default time zone, and the
		// millisecond gap is divided by 86,400,000 with truncation. A bdate ten days after smdate
		// gives 10; one ten days before gives -10. A gap outside int range makes Integer.parseInt
		// throw NumberFormatException, and unparsable text throws ParseException to the caller.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Calendar cal = Calendar.getInstance();
		cal.setTime(sdf.parse(smdate));
		// 当前日期的毫秒数
		long time1 = cal.getTimeInMillis();
		cal.setTime(sdf.parse(bdate));
		// 这个日期毫秒数
		long time2 = cal.getTimeInMillis();
		// 这个日期与当前日期相差天数
		long between_days = (time2 - time1) / (1000 * 3600 * 24);
		// 返回相差天数
		return Integer.parseInt(String.valueOf(between_days));
	}
	//三包时间差
	public int threeDaysLeft(String time){
		// Treats time as the warranty start and counts the days from today to the start plus 179
		// days. Both ends are formatted and reparsed as yyyy-MM-dd so the time of day drops out. A
		// start 10 days ago ends 169 days from today and returns 169; a start 200 days ago returns
		// -21. On a parse error it prints the trace and returns 0.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		long between_days=0;
		try {
			Date SJ = sdf.parse(time);//起始日期
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(SJ);
			calendar.add(Calendar.DATE, 179);//把日期往后增加179天.整数往后推,负数往前移动 
			Date SJH =calendar.getTime(); //往后推179天后的日期
			String sanbaoEnd = sdf.format(SJH);//三包后的日期
			Date date = new Date();
			String datetime = sdf.format(date); // datetime是当前时间
			Calendar cal = Calendar.getInstance();
			cal.setTime(sdf.parse(sanbaoEnd));
			long time1 = cal.getTimeInMillis(); // 这个日期毫秒数
			cal.setTime(sdf.parse(datetime));
			long time2 = cal.getTimeInMillis(); // 当前日期的毫秒数
			between_days = (time1 - time2) / (1000 * 3600 * 24); // 这个日期与当前日期相差天数
		} catch (ParseException e) {
			e.printStackTrace();
		} 
		return Integer.parseInt(String.valueOf(between_days));
	}
	//查询数据库
	public boolean select(){
		// Returns true if the local user table has any row, and copies the first row's name and
		// password into username and userpw for loginButton(); with no rows both fields keep their
		// values.
		boolean panduan=false;
		List<Userdb> list=new ArrayList<Userdb>();
		UserDAO userdao = new UserDAO(getActivity());
		//用查询对象查库
		userdao.startReadableDatabase();
		//获取查询到的信息
		list.addAll(userdao.queryList());
		//判断是否查询到信息
		if(list.size()>0){
			panduan=true;
			//将查询的账号密码赋值
			username=list.get(0).getUsername();
			userpw=list.get(0).getPw();
		}
		//关闭链接
		userdao.closeDatabase();
		return panduan;
	}
	//删除数据库
	private void clear(){

		// The Remind rows are deleted before the session fields are reset, so a later butlercha()
		// finds no cached vehicles and asks the server again.
		dao.startReadableDatabase();
		dao.deleteAll();
		dao.closeDatabase();

		MyApplication.userid=null;//用户id
		MyApplication.useremall=null;//用户邮箱
		MyApplication.username=null;//用户手机号
		MyApplication.loginName=null;//用户姓名
		MyApplication.birthday=null;//用户生日
		MyApplication.rukuid=null;//入库单位id
		MyApplication.rukuname=null;//入库单位名称
		MyApplication.consid=null;//地址id
		MyApplication.consadss=null;//地址信息
		MyApplication.consignee=null;//收货人
		MyApplication.areaId1=null;//地址1区域2
		MyApplication.areaId2=null;//地址2区域2
		MyApplication.areaId3=null;//地址3区域3
		MyApplication.phone=null;//用户手机
		MyApplication.jifen=null;//积分
		MyApplication.photo=null;//图片地址
		MyApplication.communityId=null;//社区id

		// Both flags are set back to true by loginButton() when the server answers with status
		// "-1".
		MyApplication.login=false;
		MyApplication.RECORD=false;
	}
	/**
	 * 登录
	 */
	private void loginButton(){

		// Posts the saved credentials together with MyApplication.cId. Only a status of "-1" is
		// handled; any other status or a failed request leaves the session and screen untouched.
		AbRequestParams requestparams = new AbRequestParams();
		//设置一个请求参数
		requestparams.put("user",username);
		requestparams.put("password",userpw);//密码
		requestparams.put("cid", MyApplication.cId);

		//设置要提交到的地址
		final String url ="http://www.carapp.example/index.php/Home/api/login.html";
		Request.Post(url, requestparams, new AbStringHttpResponseListener() {

			//执行失败信息
			public void onFailure(int statusCode, String content, Throwable error) {
			}

			//执行成功信息
			public void onSuccess(int statusCode, String content) {

				JSONObject result;
				try {
					result = new JSONObject(content);

					if((result.get("status").toString()).equals("-1")){	
						// clear() runs first so no field from a previous session survives. The
						// response then refills the fields, and userid has to be set before
						// three() and butlercha() run at the end, because both send it. Every
						// get() below throws JSONException on a missing key, which skips the
						// remaining steps.
						clear();
						MyApplication.login=true;
						MyApplication.RECORD=true;
						im_f4_denglu.setImageResource(R.drawable.my_tuichu);
						tv_f4_denglu.setText("退出");
						if((result.get("userScore")!=null)){
							MyApplication.jifen = result.get("userScore").toString();
						}
						if(PanDanNull.ObjectISNull(result.get("id"))){
							MyApplication.userid=result.get("id").toString();//用户id
						}
						if(PanDanNull.ObjectISNull(result.get("userPhoto"))){
							MyApplication.photo=result.get("userPhoto").toString();//图片地址
						}
						if(PanDanNull.ObjectISNull(result.get("loginname"))){
							MyApplication.loginName=result.get("loginname").toString();//用户姓名
						}
						if(PanDanNull.ObjectISNull(result.get("userName"))){
							MyApplication.username=result.get("userName").toString();//用户手机号
						}
						if(PanDanNull.ObjectISNull(result.get("userEmail"))){
							MyApplication.useremall=result.get("userEmail").toString();//用户邮箱
						}
						if(PanDanNull.ObjectISNull(result.get("birthday"))){
							MyApplication.birthday=result.get("birthday").toString();//用户生日
						}
						if(PanDanNull.ObjectISNull(result.get("serviceid"))){
							MyApplication.serviceid=result.get("serviceid").toString();//4s店
						}
						if((result.get("servicepoistion")!=null)){
							MyApplication.zuobiao=result.get("servicepoistion").toString();//4s店
						}
						//入库单位信息
						if(result.get("jxcInfo").toString().trim().length()>5){
							JSONObject json = result.getJSONObject("jxcInfo");
							if(PanDanNull.ObjectISNull(json.get("uid"))){
								MyApplication.rukuid=json.get("uid").toString();//入库单位id
							}
							if(PanDanNull.ObjectISNull(json.get("name"))){
								MyApplication.rukuname=json.get("name").toString();//入库单位名称
							}
						}
						//地址信息
						if(result.get("addressInfo").toString().length()>3){
							JSONObject json = result.getJSONObject("addressInfo");
							if(PanDanNull.ObjectISNull(json.get("addressId"))){
								MyApplication.consid=json.get("addressId").toString();//地址id
							}
							if(PanDanNull.ObjectISNull(json.get("userPhone"))){
								MyApplication.phone=json.get("userPhone").toString();//用户手机
							}
							if(PanDanNull.ObjectISNull(json.get("areaId1"))){
								MyApplication.areaId1=json.get("areaId1").toString();//地址1区域2
							}
							if(PanDanNull.ObjectISNull(json.get("areaId2"))){
								MyApplication.areaId2=json.get("areaId2").toString();//地址2区域2
							}
							if(PanDanNull.ObjectISNull(json.get("areaId3"))){
								MyApplication.areaId3=json.get("areaId3").toString();//地址3区域3
							}
							if(PanDanNull.ObjectISNull(json.get("userName"))){
								MyApplication.consignee=json.get("userName").toString();//收货人
							}
							if(PanDanNull.ObjectISNull(json.get("address"))){
								MyApplication.consadss=json.get("address").toString();//地址信息
							}
							// Besides the ObjectISNull check, the literal text "null" is rejected
							// before it becomes communityId.
							if(PanDanNull.ObjectISNull(json.get("serviceId"))&&!json.get("serviceId").toString().trim().equals("null")){
								MyApplication.communityId=json.get("serviceId").toString();//社区id
							}
						}
						three();
						butlercha();
						
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}	

			//开始执行前
			@Override
			public void onStart() {

			}

			//执行完毕后
			@Override
			public void onFinish() {

			}
		});
	}
	/**
	 * 获取天气
	 */
	private void getWeather(){

		// Sends the city label's text, which is MyApplication.city when that was set in
		// onCreateView and otherwise the layout's own text. The response's cloud value goes into
		// tv_weather and temperature into tv_wind; a failed request or a JSON error leaves both
		// labels as they were.
		AbRequestParams requestparams = new AbRequestParams();
		//设置一个请求参数  
		requestparams.put("city", tv_city.getText().toString().trim());
		//设置要提交到的地址
		Request.Post(URL.getWeather, requestparams, new AbStringHttpResponseListener() {
			//执行失败信息
			public void onFailure(int statusCode, String content,
					Throwable error) {
			}

			//执行成功信息
			public void onSuccess(int statusCode, String content) {

				JSONObject result;
				try {
					result = new JSONObject(content);
					tv_weather.setText(result.get("cloud").toString());
					tv_wind.setText(result.get("temperature").toString());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			//开始执行前
			@Override
			public void onStart() {
			}
			//执行完毕后
			@Override
			public void onFinish() {

			}
		});
	}

	/**
	 * 获取当前时间
	 */
	private void time(){
		// Formats today as yyyy-MM-dd, the same pattern daysBetween() parses, and stores it in
		// date as the start point of cheliangxinxi()'s day counters; it is set once per view
		// creation.
		SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		String date = sDateFormat.format(new java.util.Date());
		tv_date.setText(date);
		this.date = date;
	}
	/**
	 * 初始化控件
	 */
	private void initView(){
		//界面上部控件
		tv_sg=(TextView) view.findViewById(R.id.tv_sg);
		tv_city = (TextView) view.findViewById(R.id.tv_city);
		tv_date=(TextView) view.findViewById(R.id.tv_date);
		ll_meidenglu = (LinearLayout) view.findViewById(R.id.ll_meidenglu);
		ll_f4guanggao = (LinearLayout) view.findViewById(R.id.ll_f4guanggao);
		//车辆信息
		tv_car_num = (TextView) view.findViewById(R.id.tv_car_num);
		cart_name_1 = (TextView) view.findViewById(R.id.cart_name_1);
		tv_engine_model_1 = (TextView) view.findViewById(R.id.tv_engine_model_1);
		tv_f4_lishu=(TextView) view.findViewById(R.id.tv_f4_lishu);
		tv_f4_tian=(TextView) view.findViewById(R.id.tv_f4_tian);
		tv_f4_baoyang=(TextView) view.findViewById(R.id.tv_f4_baoyang);
		tv_f4_baoxian=(TextView) view.findViewById(R.id.tv_f4_baoxian);
		ll_carwu = (LinearLayout) view.findViewById(R.id.ll_carwu);
		rl_carxinxi = (RelativeLayout) view.findViewById(R.id.rl_carxinxi);
		//三包信息
		tv_sanbaoname=(TextView) view.findViewById(R.id.tv_sanbaoname);
		tv_sanbaotime=(TextView) view.findViewById(R.id.tv_sanbaotime);
		ll_f4sanbao = (LinearLayout) view.findViewById(R.id.ll_f4sanbao);
		ll_f3_sanbaox = (LinearLayout) view.findViewById(R.id.ll_f3_sanbaox);
		//天气
		tv_weather=(TextView) view.findViewById(R.id.tv_weather);
		tv_wind=(TextView) view.findViewById(R.id.tv_wind);

		im_f4_denglu=(ImageView) view.findViewById(R.id.im_f4_denglu);
		tv_f4_denglu=(TextView) view.findViewById(R.id.tv_f4_denglu);
		//我的四块
		//我的资料
		liner_my_info = (LinearLayout) view.findViewById(R.id.liner_my_info);
		// Only views given this fragment as listener reach onClick(); the vehicle, warranty and
		// weather widgets above only display data.
		liner_my_info.setOnClickListener(this);
		//我的车
		liner_my_cart = (LinearLayout) view.findViewById(R.id.liner_my_cart);
		liner_my_cart.setOnClickListener(this);
		//我的三包
		liner_my_sanbao = (LinearLayout) view.findViewById(R.id.liner_my_sanbao);
		liner_my_sanbao.setOnClickListener(this);
		//我的分享
		liner_my_share = (LinearLayout) view.findViewById(R.id.liner_my_share);
		liner_my_share.setOnClickListener(this);
		//消息
		liner_my_mess = (LinearLayout) view.findViewById(R.id.liner_my_mess);
		liner_my_mess.setOnClickListener(this);
		//知识库
		Liner_knoldge = (LinearLayout) view.findViewById(R.id.Liner_knoldge);
		Liner_knoldge.setOnClickListener(this);
		//帮助反馈
		liner_my_help = (LinearLayout) view.findViewById(R.id.liner_my_help);
		liner_my_help.setOnClickListener(this);
		//语音设置
		liner_my_speak = (LinearLayout) view.findViewById(R.id.liner_my_speak);
		liner_my_speak.setOnClickListener(this);

		//服务
		//爱车定位
		line_car_location = (LinearLayout) view.findViewById(R.id.line_car_location);
		line_car_location.setOnClickListener(this);
		//行车轨迹
		line_trck = (LinearLayout) view.findViewById(R.id.line_trck);
		line_trck.setOnClickListener(this);
		//人工呼救
		line_help = (LinearLayout) view.findViewById(R.id.line_help);
		line_help.setOnClickListener(this);
		//推荐有奖
		line_recommend = (LinearLayout) view.findViewById(R.id.line_recommend);
		line_recommend.setOnClickListener(this);
		//积分商城
		line_inner = (LinearLayout) view.findViewById(R.id.line_inner);
		line_inner.setOnClickListener(this);
		//车辆故障
		line_trouble = (LinearLayout) view.findViewById(R.id.line_trouble);
		line_trouble.setOnClickListener(this);

		//购物工具
		//购物车
		line_my_cart = (LinearLayout) view.findViewById(R.id.line_my_cart);
		line_my_cart.setOnClickListener(this);
		//我的订单
		line_my_order = (LinearLayout) view.findViewById(R.id.line_my_order);
		line_my_order.setOnClickListener(this);
		//退出当前登录
		line_my_login = (LinearLayout) view.findViewById(R.id.line_my_login);
		line_my_login.setOnClickListener(this);
		//好友代买记录
		line_friend_buy = (LinearLayout) view.findViewById(R.id.line_friend_buy);
		line_friend_buy.setOnClickListener(this);
		// 扫一扫
		tv_sg.setOnClickListener(this);
	}

	/**
	 * Dispatches by view id. Most entries require a non-empty MyApplication.userid and open Login
	 * otherwise; the scanner, knowledge base, car location and vehicle fault entries open without
	 * that check.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_sg:
			MyApplication.saomiao=3;
			Intent intentsao = new Intent(getActivity(),FullScreenScannerFragmentActivity.class);
			startActivity(intentsao);
			break;
			//我的资料
			case R.id.liner_my_info:
				if(MyApplication.userid!=null&&!MyApplication.userid.equals("")){
				Intent intent_info = new Intent(getActivity(),MyInfomationActivity.class);
				startActivity(intent_info);
			}else{
				Intent intent_lo = new Intent(getActivity(),Login.class);
				startActivity(intent_lo);
			}
				break;
			//我的车
			case R.id.liner_my_cart:
				if(MyApplication.userid!=null&&!MyApplication.userid.equals("")){
					Intent intent_host = new Intent(getActivity(),CarHost.class);
					startActivity(intent_host);
				}else{
					Intent intent_log = new Intent(getActivity(),Login.class);
					startActivity(intent_log);
				}
				break;
			//我的三包
			case R.id.liner_my_sanbao:						
				if(MyApplication.userid!=null&&!MyApplication.userid.equals("")){
					Intent intent_three = new Intent(getActivity(),Three.class);
					startActivity(intent_three);
				}else{
					Intent intent_logi = new Intent(getActivity(),Login.class);
					startActivity(intent_logi);							
				}
				break;
			//我的分享
			case R.id.liner_my_share:
				if(MyApplication.userid!=null&&!MyApplication.userid.equals("")){
					// ShareSDK is initialized on every tap before the share panel is built; the
					// title link, shared link and site link all use one address.
					ShareSDK.initSDK(getActivity());
					OnekeyShare oks = new OnekeyShare();
					//关闭sso授权
					oks.disableSSOWhenAuthorize(); 
					// 标题链接
					oks.setTitleUrl("http://www.carapp.example/app/client_people.apk");
					// 分享文本
					oks.setText("车行互联(客户版)");
					// 分享链接
					oks.setUrl("http://www.carapp.example/app/client_people.apk");
					// 评论
					oks.setComment("这款APP不错呦，快来下载吧");
					// 分享此内容的网站名称
					oks.setSite(getString(com.ab.R.string.app_name));
					// 分享此内容的网站地址
					oks.setSiteUrl("http://www.carapp.example/app/client_people.apk");
					oks.show(getActivity());
					
				}else{
					Intent intent_login = new Intent(getActivity(),Login.class);
					startActivity(intent_login);
				}
				break;
			//我的消息
			case R.id.liner_my_mess:
				if(MyApplication.userid!=null&&!MyApplication.userid.equals("")){
					Intent intent_mess = new Intent(getActivity(),MessagesActivity.class);
					startActivity(intent_mess);
				}else{
					Intent intent_login = new Intent(getActivity(),Login.class);
					startActivity(intent_login);
				}
				break;
			//知识库
			case R.id.Liner_knoldge:
				Intent intent_kn = new Intent(getActivity(),Knowledge_Base.class);
				startActivity(intent_kn);
				break;
			//帮助反馈
			case R.id.liner_my_help:
				if(MyApplication.userid!=null&&!MyApplication.userid.equals("")){
					Intent intent_help = new Intent(getActivity(),HelpFeedBack.class);
					startActivity(intent_help);
				}else{
					Intent intent_login = new Intent(getActivity(),Login.class);
					startActivity(intent_login);
				}
				break;
			//语音设置
			case R.id.liner_my_speak:
				if(MyApplication.userid!=null&&!MyApplication.userid.equals("")){
					Intent intent_speak = new Intent(getActivity(),VoiceActivity.class);
					startActivity(intent_speak);
				}else{
					Intent intent_login = new Intent(getActivity(),Login.class);
					startActivity(intent_login);
				}
				break;
			//爱车定位
			case R.id.line_car_location:
				Intent intent_loc = new Intent(getActivity(),LocationActivity.class);
				startActivity(intent_loc);
				break;
			//行车轨迹
			case R.id.line_trck:
				if(MyApplication.userid!=null&&!MyApplication.userid.equals("")){
					Intent intent_map = new Intent(getActivity(),MapActivity.class);
					startActivity(intent_map);			
				}else{
					Intent intent_login = new Intent(getActivity(),Login.class);
					startActivity(intent_login);
				}
				break;
			//人工呼救
			case R.id.line_help:
				if(MyApplication.userid!=null&&!MyApplication.userid.equals("")){
					Intent intent_he = new Intent(getActivity(),JiuYuan.class);
					startActivity(intent_he);
				}else{
					Intent intent_login = new Intent(getActivity(),Login.class);
					startActivity(intent_login);
				}
			   
				break;
			//推荐有奖
			case R.id.line_recommend:
				if(MyApplication.userid!=null&&!MyApplication.userid.equals("")){
					Intent intent_re = new Intent(getActivity(),Recommend.class);
					startActivity(intent_re);
				}else{
					Intent intent_login = new Intent(getActivity(),Login.class);
					startActivity(intent_login);
				}
				break;
			//积分商城
			case R.id.line_inner:
				if(MyApplication.userid!=null&&!MyApplication.userid.equals("")){
					Intent intent_inn = new Intent(getActivity(),Integral_mall.class);
					startActivity(intent_inn);
				}else{
					Intent intent_login = new Intent(getActivity(),Login.class);
					startActivity(intent_login);
				}
			   
				break;
			//车辆故障
			case R.id.line_trouble:
				Intent intent_trouble = new Intent(getActivity(),Trouble.class);
				startActivity(intent_trouble);
				break;
			//退出当前登录
			case R.id.line_my_login:
				
				// The label text serves as the session test, since login() gives it this wording
				// only when a user id exists. In that case a confirmation dialog runs clear() and
				// opens Login only from the positive button, and the negative button does nothing;
				// otherwise clear() runs at once and Login opens.
				if(tv_f4_denglu.getText().toString().equals("退出")){
					new AlertDialog.Builder(getActivity()).setMessage("是否退出登录").setPositiveButton("确定", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							clear();
							//跳转到登录界面
							Intent intentlo = new Intent(getActivity(),Login.class);
							startActivity(intentlo);
						}
					}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							
						}
					}).create().show();
				}else{
					clear();
					//跳转到登录界面
					Intent intentlo = new Intent(getActivity(),Login.class);
					startActivity(intentlo);
				}
				break;
			//购物车
			case R.id.line_my_cart:
				if(MyApplication.userid!=null&&!MyApplication.userid.equals("")){
					Intent intentmyshopping = new Intent(getActivity(),Shopping_Cart.class);
					startActivity(intentmyshopping);
				}else{
					Intent intent_login = new Intent(getActivity(),Login.class);
					startActivity(intent_login);									
				}
				break;
			//订单信息
			case R.id.line_my_order:					
				if(MyApplication.userid!=null&&!MyApplication.userid.equals("")){
					Intent intentmyorder = new Intent(getActivity(),MyOrder.class);
					startActivity(intentmyorder);
				}else{
					Intent intent_login = new Intent(getActivity(),Login.class);
					startActivity(intent_login);						
				}						
				break;
			//好友代买记录
			case R.id.line_friend_buy:
				if(MyApplication.userid!=null&&!MyApplication.userid.equals("")){
					Intent intent_frined = new Intent(getActivity(),Recommended_record.class);
					startActivity(intent_frined);
				}else{
					Intent intent_login = new Intent(getActivity(),Login.class);
					startActivity(intent_login);						
				}
				break;		
		}
		
	}
	
}
