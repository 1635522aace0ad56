/*
 * Holds the server endpoint addresses as static strings. Most are SITE_URLIN plus a path, so they
 * share one host and the index.php/ prefix; a few are full addresses of their own. Fields marked
 * final are compile-time constants and are copied into the classes that use them, so changing one
 * means recompiling those classes; the non-final ones are read at run time and can be reassigned.
 */
package com.obvivio.httptools;

public class URL {

	
	/**
	 * Written out in full rather than built from SITE_URL, so a change of host must also be made
	 * here and in LOAD_TRACE.
	 */
	public static String UPLOAD_TRACE = "http://www.service-site.example/index.php/Home/api/logtrace.html";
	public static String LOAD_TRACE = "http://www.service-site.example/index.php/Home/bpi/gettrace.html";
	/**
	 * The site root ends with a slash because ServiceBaseAdapater appends relative image paths to
	 * it directly.
	 */
	public static final String SITE_URL = "http://www.service-site.example/";
	/**
	 * The root for API calls; each path appended below starts without a slash because this one
	 * ends with one.
	 */
	public static final String SITE_URLIN = "http://www.service-site.example/index.php/";
	public static final String updata = SITE_URLIN+"Home/api/android_upload.html";//更新接口
	
	/**
	 * Not final, unlike many entries, so code may reassign it at run time, and later readers see
	 * the new value.
	 */
	public static String banner = SITE_URLIN+"Home/api/banner.html";
	public static String goodslist = SITE_URLIN+"Home/api/goodslist.html";//商品列表
	public static String goodslist2 = SITE_URLIN+"Home/api/goodslist2.html";//商品列表2
	public static String forget = SITE_URLIN+"Home/api/forget.html";//忘记密码
	/**
	 * Path casing differs across entries ("home/Api", "Home/api", "home/api"), and each is kept
	 * exactly as written.
	 */
	public static String checkreg = SITE_URLIN+"home/Api/checkreg.html";//验证验证码
	/**
	 * Points at a separate host rather than SITE_URLIN, so it does not follow changes to the site
	 * root.
	 */
	public static String register = "http://dx.ipyy.net/sms.aspx";
	public static String registerzc = SITE_URLIN+"Home/api/register.html";//注册登录
	public static String goodssearch = SITE_URLIN+"Home/api/goodssearch.html";//搜索
	public static String thumbs = SITE_URLIN+"Home/api/thumbs.html";//点赞
	public static String goods = SITE_URLIN+"Home/api/goods.html";//服务详情评价
	public static String goods1 = SITE_URLIN+"Home/api/goods1.html";//服务详情
	public static String goods2 = SITE_URLIN+"Home/api/goods2.html";//服务详情
	public static String evaluation = SITE_URLIN+"Home/api/evaluation.html";//评价
	public static final String service = SITE_URLIN+"home/Api/service.html";//服务包列表
	public static String getattr = SITE_URLIN+"Home/api/getattr.html";//获取服务包规格
	/**
	 * Has no ".html" suffix, unlike most entries here.
	 */
	public static final String shangjia = SITE_URLIN+"home/getui/shangjia";//个推上线/下线/连接不上/断开
	public static final String knowlist = SITE_URLIN+"Home/api/knowlist.html";//内涵列表
	public static final String know = SITE_URLIN+"Home/api/know.html";//内涵详情
	public static final String login = SITE_URLIN+"Home/api/login.html";//登录
	public static final String getgoodsscores = SITE_URLIN+"home/api/getgoodsscores.html";//车生活详情列表接口
	public static final String goodsscoresdetail = SITE_URLIN+"Home/api/goodsscoresdetail.html";
	public static final String butlercha = SITE_URLIN+"home/api/butlercha.html";//加车
	public static final String butlerchaby = SITE_URLIN+"Home/api/butlerchaby.html";//查看加车
	public static final String butlerdelete = SITE_URLIN+"home/api/butlerdelete.html";//加车移除
	public static final String getservicephone = SITE_URLIN+"home/Api/getservicephone.html";//获取技师号码
	
	//抢修接口
	public static final String addrescue = SITE_URLIN+"Home/api/addrescue.html";//抢修订记
	public static final String myrescue = SITE_URLIN+"Home/api/myrescue.html";//查看抢修
	public static final String updaterescue = SITE_URLIN+"Home/api/updaterescue.html";//更新抢修
	public static final String usescore = SITE_URLIN+"Home/api/usescore.html";//积分兑换
	
	public static final String messageDetail = SITE_URLIN+"home/api/messageDetail.html";//消息内容 
	//获取服务包1
	public static final String getservice = SITE_URLIN+"home/api/getservice.html";
	//跟新技师
	public static final String updateService = SITE_URLIN+"home/api/getserviceby.html";
	//获取知识数组3
	public static final String getthree = SITE_URLIN+"home/api/getthree.html";
	//三包修改
	public static String three = SITE_URLIN+"Home/api/three.html";
	//查看服务包
	public static final String myaddorder = SITE_URLIN+"home/api/myaddorder.html";
	//获取服务/车生活/人还在
	public static final String getmessage = SITE_URLIN+"home/api/getmessage.html";
	//添加/修改地址
	public static final String saveAddress = SITE_URLIN+"Home/api/saveAddress.html";
	//添加车型
	public static final String add = SITE_URLIN+"Home/api/add.html";
	//服务包生产接口
	public static final String addAppraisal = SITE_URLIN+"Home/api/addappraisal.html";
	//获取服务包评价
	public static final String getcomment = SITE_URLIN+"Home/api/getcomment.html";
	//取消订单
	public static final String cancelorder = SITE_URLIN+"Home/api/cancelorder.html";
	//故障
	public static final String fault = SITE_URLIN+"home/Api/fault.html";
	//提交故障
	public static final String fadd = SITE_URLIN+"home/Api/fadd.html";
	//故障详情
	public static final String faultdetail = SITE_URLIN+"home/Api/faultdetail.html";
	//用户曾使用服务包
	public static final String userrecommende = SITE_URLIN+"home/api/userrecommend.html";
	//服务完成
	public static final String confirmOrder = SITE_URLIN+"Home/api/confirmOrder.html";
	//继续购买
	public static final String goodslist1 = SITE_URLIN+"Home/api/goodslist1.html";
	//绑定四轮定位公司
	public static final String an_registinfor = SITE_URLIN+"Home/api/an_registinfor.html";
	/**
	 * Pairs with an_registinfor above, and both sit under Home/api on SITE_URLIN.
	 */
	public static final String registinfor = SITE_URLIN+"Home/api/registinfor.html";
	//获取汽车保养公司
	public static final String maintaininfo = SITE_URLIN+"Home/api/maintain_info.html";
	//地图信息服务
	public static final String areaservice = SITE_URLIN+"Home/api/areaservice.html";
	//标签数组
	public static final String getTags = SITE_URLIN+"home/api/getTags.html";
	//修改车管家
	public static final String butleredit1 = SITE_URLIN+"home/Api/butleredit1.html";
	/**
	 * Pairs with butleredit1 above, and both sit under home/Api.
	 */
	public static final String an_butleredit1 = SITE_URLIN+"home/Api/an_butleredit1.html";
	//地网帮助列表
	public static final String help = SITE_URLIN+"home/Api/help.html";
	/**
	 * Shares the home/Api path with help and maintain, differing only in the last segment.
	 */
	public static final String helps = SITE_URLIN+"home/Api/helps.html";
	public static final String maintain = SITE_URLIN+"home/Api/maintain.html";
	
	
	//获取气象
	public static String getWeather = "http://203.0.113.10:8080/weather/getWeather";//天气
	

}
