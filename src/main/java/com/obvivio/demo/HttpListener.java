/*
 * Base listener for string HTTP requests whose replies are a JSON envelope. When built with a
 * context, it shows a loading dialog in onStart, and onSuccess, onFinish and onFailure each
 * dismiss it. onSuccess reads a JSON-object body as RetrueMoble, serializes its data back to JSON
 * and passes that to the subclass's success. When the status isn't success, it toasts the server
 * message instead. On failure it toasts a network error and calls success with a null json, so
 * every subclass must accept null.
 */
package com.obvivio.demo;

import android.content.Context;
import android.util.Log;

import com.ab.R;
import com.ab.fragment.AbLoadDialogFragment;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.util.AbDialogUtil;
import com.obvivio.app.MyApplication;
import com.obvivio.othermoble.RetrueMoble;
import com.obvivio.tool.ToastToThing;
import com.google.gson.Gson;

public abstract class HttpListener extends  AbStringHttpResponseListener{
    private AbLoadDialogFragment fragment;
	private Context context;
	
	/**
	 * 当不弹出等待文画时使用这个构造方法
	 */
	public HttpListener() {
		
	}
	
	/**
	 * 构造函数
	 * @param context 在Activity中使用HttpListener的时候使用这个构造方法就可以了
	 *                如果在Fragment中使用这个构造方法的时候就需要将其设置成
	 *                getActivity()
	 */
	public HttpListener(Context context) {
		this.context=context;
	}
	
	
	
	@Override
	public void onSuccess(int statusCode, String content) {
	    if(fragment!=null){
	        fragment.dismiss();
	    }     
		Log.e(HttpListener.class.toString(), "onSuccess"+content);
		Gson _gson = new Gson();
		
		// A body that isn't a JSON object, a bare array included, is dropped with neither a toast
		// nor a success call.
		if(JsonVerify.isJson(content)){
			RetrueMoble _moble = _gson.fromJson(content, RetrueMoble.class);
			String _json = _gson.toJson(_moble.getData());
			// Gson renders a null data as the text null, so length()>0 also holds then and the
			// status alone decides.
			if(_moble.isStatusSuccess()&&_json.length()>0){
				success(_json,_gson);
			}else {
				ToastToThing.toastToSome(MyApplication.myAppContext, _moble.getMessage());
			}
			
		}
		
	}

	/**
	 * 请求开始时,有context则显示加载对话框
	 * */
	public void onStart() {
	    if(this.context!=null){
            fragment = AbDialogUtil.showLoadDialog(this.context,
                R.drawable.ic_launcher,"加载中");
        }
	}
	
	/**
	 * 请求结束时关闭加载对话框
	 * **/
	public void onFinish() {
		if(fragment!=null){
		    fragment.dismiss();
		}
	}

	@Override
	public void onFailure(int statusCode, String content, Throwable error) {
		ToastToThing.toastToNetworkError(MyApplication.myAppContext);
		Gson _gson = new Gson();
		success(null, _gson);
		if(fragment!=null){
		    fragment.dismiss();
		}
	}
	/**
	 * 状态失败时的回调,默认不做处理
	 * @param message
	 */
	public void onStatusFailure(String message){
		
	}
	
	/**
	 * 请求成功的处理函数,当成功得到服务器返回的信息后会调用此函数
	 * @param json 为获取到的Json字符串
	 * @param _gson  Gson解析类
	 */
	public abstract void success(String json,Gson _gson);

}
