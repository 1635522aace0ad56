/*
 * Shows a read-only detail screen for one order item. onCreate reads the ids, a `shu` number and
 * optional address, phone, remark, content and photo values from the launching Intent's extras. It
 * fills the views bound by init with those values and turns the pipe-separated photo paths into
 * the grid's image list. It then calls getthree, which posts the two ids and fills the goods
 * fields from the reply. The text fields are disabled and the submit button is hidden, so nothing
 * here is sent back.
 */
package com.obvivio.modular.mine.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.activity.AbActivity;
import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.image.AbImageLoader;
import com.ab.view.titlebar.AbTitleBar;
import com.obvivio.app.MyApplication;
import com.obvivio.demo.GridViewForScrollView;
import com.obvivio.httptools.Request;
import com.obvivio.kaishipeople.R;
import com.obvivio.modular.mine.BaseAdapter.ImageShowAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ThreeExamine extends AbActivity{
    TextView tv_three_bianhaox,tv_three_numberx,
            tv_three_details_jianhao,
            tv_three_details_pacex,
    tx_sanbao_biaoti,tv_three_beijux,tv_three_beiju;
    GridViewForScrollView mGridView;
    EditText tv_three_dianhuax,et_sanbao_yuanyin,tv_threebianhaox;
    TextView tv_sanfuwux,tv_three_diqux;
    ImageView iv_three_details,iv_sanbao_shangchuan;
    Button bt_sanbao_tijiao;
    List<String> mPhotoList;
    ImageShowAdapter mImagePathAdapter;
    /**
     * Both ids are copied from the extras in onCreate and read by getthree as request parameters,
     * so they must be set before getthree runs.
     */
    String orderid,goodsid;
    private MyApplication application;
    /** 标题栏 */
    private AbTitleBar mAbTitleBar = null;
    /** 网络操作类  */
    private AbHttpUtil mAbHttpUtil = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAbContentView(R.layout.three_details);
        this.application = (MyApplication)abApplication;
        //标题栏设置
        mAbTitleBar = this.getTitleBar();
        mAbTitleBar.setTitleText(R.string.three_details);
        mAbTitleBar.setLogo(R.drawable.button_selector_back);
        mAbTitleBar.setTitleBarBackground(R.drawable.nav);
        mAbTitleBar.setTitleBarGravity(Gravity.CENTER, Gravity.CENTER);
        mAbTitleBar.setTitleBarHeight(100);
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // Unlike the keys checked for null further down, orderId, goodsid and shu are required: a
        // missing one makes toString throw a NullPointerException.
        orderid=bundle.getSerializable("orderId").toString();
        goodsid=bundle.getSerializable("goodsid").toString();
        // shu must parse as an int or parseInt throws; only the value 3 is acted on below.
        int shu=Integer.parseInt(bundle.getSerializable("shu").toString());
        // init has to run before the setText calls below, because it assigns the view fields they
        // write to.
        init();
        // Only the address is also skipped when its text is the literal string "null"; the other
        // optional keys are shown whenever present.
        if (bundle.getSerializable("address")!=null&&!bundle.getSerializable("address").toString().equals("null")){
            tv_three_diqux.setText(bundle.getSerializable("address").toString());
        }
        if (bundle.getSerializable("phone")!=null){
            tv_three_dianhuax.setText(bundle.getSerializable("phone").toString());
        }
        if (bundle.getSerializable("remark")!=null){
            tv_sanfuwux.setText(bundle.getSerializable("remark").toString());
        }
        if (bundle.getSerializable("content")!=null){
            et_sanbao_yuanyin.setText(bundle.getSerializable("content").toString());
        }
        String tu=null;
        if (bundle.getSerializable("photo")!=null){
            tu=bundle.getSerializable("photo").toString();
        }
        // With shu equal to 3 both beiju views are made visible; any other value leaves their
        // visibility as the layout defines it.
        if (shu==3) {
            tv_three_beijux.setVisibility(View.VISIBLE);
            tv_three_beiju.setVisibility(View.VISIBLE);
        }
        // The list is filled before the adapter is built, so the adapter receives the complete
        // photo list.
        mPhotoList=new ArrayList<String>();
        mAbHttpUtil = AbHttpUtil.getInstance(this);
        if (tu!=null) {
            final String[] strarray;

            // The pipe is escaped because split takes a regular expression; "a.jpg|b.jpg" gives
            // two entries, each prefixed with the server base URL, while an empty string gives one
            // entry that is the bare base URL.
            strarray=tu.split("\\|");
            for (int i = 0; i < strarray.length; i++) {
                System.out.println("URL.SITE_URL"+strarray[i]);
                mPhotoList.add("http://www.shop-server.example/"+strarray[i]);
            }
        }
        //为GridView准备的适配器

        mGridView=(GridViewForScrollView) findViewById(R.id.myGrid);
        mImagePathAdapter=new ImageShowAdapter(this, mPhotoList, 200, 200);
        mGridView.setAdapter(mImagePathAdapter);
        // The request is started last because its callback writes into views that init has already
        // bound.
        getthree();

    }

    /**
     * 初始化
     */
    private void init(){
        tv_threebianhaox=(EditText) findViewById(R.id.tv_threebianhaox);
        tv_threebianhaox.setEnabled(false);
        tv_three_dianhuax=(EditText) findViewById(R.id.tv_three_dianhuax);
        tv_three_beijux=(TextView) findViewById(R.id.tv_three_beijux);
        tv_three_beiju=(TextView) findViewById(R.id.tv_three_beiju);
        tv_three_dianhuax.setEnabled(false);
        tv_sanfuwux=(TextView) findViewById(R.id.tv_sanfuwux);
        iv_three_details=(ImageView) findViewById(R.id.iv_three_details);
        tx_sanbao_biaoti=(TextView) findViewById(R.id.tx_sanbao_biaoti);
        tv_three_bianhaox=(TextView) findViewById(R.id.tv_three_bianhaox);
        tv_three_numberx=(TextView) findViewById(R.id.tv_three_numberx);
        tv_three_details_jianhao=(TextView) findViewById(R.id.tv_three_details_jianhao);
        tv_three_details_pacex=(TextView) findViewById(R.id.tv_three_details_pacex);
        et_sanbao_yuanyin=(EditText) findViewById(R.id.et_sanbao_yuanyin);
        et_sanbao_yuanyin.setEnabled(false);
        iv_sanbao_shangchuan=(ImageView) findViewById(R.id.iv_sanbao_shangchuan);
        bt_sanbao_tijiao=(Button) findViewById(R.id.bt_sanbao_tijiao);
        bt_sanbao_tijiao.setVisibility(View.GONE);
        tv_three_diqux=(TextView) findViewById(R.id.tv_three_diqux);
    }
    /**
     * 查询三包
     */
    private void getthree(){
        AbRequestParams requestparams=new AbRequestParams();
        requestparams.put("orderid", orderid);
        requestparams.put("goodsid", goodsid);
        Request.Post("http://www.shop-server.example/index.php/home/api/getthree.html",requestparams, new AbStringHttpResponseListener() {
            @Override
            public void onStart() {
            }
            @Override
            public void onFinish() {
            }
            @Override
            public void onSuccess(int statusCode, String content) {
                try {
                    JSONObject result=new JSONObject(content);
                    // Only a status whose text is "1" fills the screen; any other status, or an
                    // empty data array, leaves the views at their layout defaults and shows no
                    // message.
                    if (result.get("status").toString().equals("1")){
                        JSONArray jsonarray=result.getJSONArray("data");
                        if (jsonarray.length()>0){
                            // Only the first element of the data array is shown, even when the
                            // server returns several.
                            JSONObject _json=jsonarray.getJSONObject(0);
                            tx_sanbao_biaoti.setText(_json.get("goodsName").toString());
                            tv_three_bianhaox.setText(_json.get("goodsSn").toString());
                            // The quantity is prefixed with "X", so a goodsNums of 2 is shown as
                            // "X2".
                            tv_three_numberx.setText("X"+_json.get("goodsNums").toString());
                            tv_three_details_jianhao.setText(_json.get("goodsPart").toString());
                            tv_three_details_pacex.setText(_json.get("goodsPrice").toString());
                            // The thumbnail path is appended to the same base URL as the grid
                            // photos, and image_empty is passed to display along with the view and
                            // URL.
                            String url="http://www.shop-server.example/"+_json.get("goodsThums").toString();
                            AbImageLoader abImageLoader = AbImageLoader.getInstance(ThreeExamine.this);
                            abImageLoader.display(iv_three_details, url,R.drawable.image_empty);
                        }
                    }
                } catch (JSONException e) {
                    // get throws JSONException for a missing key, so a reply without one of these
                    // fields stops part-way: views set before it keep their new text, and the
                    // error is only printed.
                    e.printStackTrace();
                }
            }
            @Override
            public void onFailure(int statusCode, String content,
                                  Throwable error) {
                // Every failure shows the same connection-timeout message, whatever statusCode or
                // error is reported.
                Toast.makeText(ThreeExamine.this,"网络连接超时请重试",5000).show();

            }
        });
    }
}
