/*
 * Shows the questions under one knowledge category. onCreate reads the category id ("key") and its
 * label ("type") from the launching Intent, as put there by Knowledge_Base. knowlist posts that id
 * and fills arrayList from the JSON reply. myBaseAdapter is built over that same arrayList, so a
 * notifyDataSetChanged is enough to show the new rows. Tapping a row opens KnowldgeDetail with
 * that row's id and title.
 */
package com.obvivio.modular.mine.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.activity.AbActivity;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.obvivio.app.MyApplication;
import com.obvivio.httptools.Request;
import com.obvivio.kaishipeople.R;
import com.obvivio.modular.mine.BaseAdapter.KnowldgeQuetionBaseAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KnowldgeQuetionActivity extends AbActivity implements View.OnClickListener {
	ListView lv_knowldge_quetion;
	ImageView image_knowledge_back;
	String id;
	KnowldgeQuetionBaseAdapter myBaseAdapter;
	private ArrayList<Map<String, Object>> arrayList = new ArrayList<Map<String, Object>>();
	private Map<String, Object> map;
	private JSONArray jsonArr;
	private MyApplication my_Application;
	TextView tv_kl_wumeirong;
	TextView tv_know_type;
	String type;

	public KnowldgeQuetionActivity() {
		super();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//设置跳转当前页面
		setAbContentView(R.layout.knowldge_louyou_quetion);
		initView();
		my_Application = (MyApplication) getApplication();
		Intent intent = this.getIntent();
		tv_know_type = (TextView) findViewById(R.id.tv_know_type);
		tv_kl_wumeirong = (TextView) findViewById(R.id.tv_kl_wumeirong);
		Bundle bundle = intent.getExtras();
		// 拿到传递的值
		id = (String) bundle.getSerializable("key");
		type = (String) bundle.getSerializable("type");
		// The category label becomes this screen's heading.
		tv_know_type.setText(type);
		knowlist();
		myBaseAdapter = new KnowldgeQuetionBaseAdapter(getApplicationContext(), arrayList);
		lv_knowldge_quetion.setAdapter(myBaseAdapter);
		// listview的点击事件
		lv_knowldge_quetion.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(KnowldgeQuetionActivity.this, KnowldgeDetail.class);
				Bundle mBundle = new Bundle();
				// position, the row position, equals the index in arrayList because the adapter
				// is built over that same list.
				mBundle.putSerializable("key", arrayList.get(position).get("id").toString());
				
				// The title travels with the id under the key "tv_quetion_title", so the next
				// screen receives it without another request.
				mBundle.putSerializable("tv_quetion_title", arrayList.get(position).get("tv_quetion_title").toString());
				intent.putExtras(mBundle);
				startActivity(intent);

			}
		});

	}

	private void initView() {
		lv_knowldge_quetion = (ListView) findViewById(R.id.lv_knowldge_quetion);
		image_knowledge_back = (ImageView) findViewById(R.id.image_knowledge_back);
		image_knowledge_back.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.image_knowledge_back:
			KnowldgeQuetionActivity.this.finish();
			break;
		}

	}

	// 针对知识点发请求
	private void knowlist() {
		AbRequestParams params = new AbRequestParams();
		// The only request parameter is the category id taken from the Intent.
		params.put("id", id);
		Request.Post("http://www.service.example/index.php/Home/api/knowlist.html", params, new AbStringHttpResponseListener() {

			@Override
			public void onStart() {
			}

			@Override
			public void onFinish() {

			}

			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
				// On failure only a retry toast is shown, and arrayList and the view visibility
				// stay as they were.
				Toast.makeText(KnowldgeQuetionActivity.this, "连网超时，请重试", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(int statusCode, String content) {
				try {
					JSONObject result = new JSONObject(content);

					// The status is compared as text, so a numeric 0 and the string "0" both count
					// as "no questions". In that case the placeholder text replaces the list.
					if (result.get("status").toString().equals("0")) {
						tv_kl_wumeirong.setVisibility(View.VISIBLE);
						lv_knowldge_quetion.setVisibility(View.GONE);

					} else {
						tv_kl_wumeirong.setVisibility(View.GONE);
						lv_knowldge_quetion.setVisibility(View.VISIBLE);
						// Each element of "data" must be an object with the fields photo, d_title,
						// d_content and id.
						jsonArr = (JSONArray) result.get("data");
						for (int i = 0; i < jsonArr.length(); i++) {
							JSONObject _json = (JSONObject) jsonArr.get(i);
							map = new HashMap<String, Object>();
							// photo holds a path relative to the service root. For example,
							// "up/a.jpg" becomes the root address followed by "up/a.jpg".
							map.put("image_quetion_tu", "http://www.service.example/" + _json.get("photo"));
							map.put("tv_quetion_title", _json.get("d_title").toString());
							map.put("tv_quetion_contect", _json.get("d_content").toString());
							map.put("id", _json.get("id").toString());
							// Rows are appended and never cleared, because this screen loads only
							// once, from onCreate.
							arrayList.add(map);
						}
						myBaseAdapter.notifyDataSetChanged();
					}
				} catch (JSONException e) {
					// On a parse error the rows added before the failing element stay in arrayList
					// but are not redrawn. The visibility switch made before the loop stays as it
					// is.
					e.printStackTrace();
				}
			}
		});
	}
}
