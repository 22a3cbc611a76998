/*
 * Handles scanned QR content passed in the "codedContent" extra and shows the outcome in a
 * full-screen dialog. The link is only posted to if it uses http or https with the shop API host
 * and its shop_id query value equals the current shop id. A ret of 1 from that post triggers a
 * second confirmation request with the returned report id. Server messages go into tv, and both
 * buttons close the screen.
 */
package com.elrarix.weikepai.activity;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrarix.weikepai.R;
import com.elrarix.weikepai.bean.ret.IncomeRet;

import java.util.HashMap;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class DalogActivity extends Activity implements View.OnClickListener{
    private ImageView off;
    private TextView tv;
    private Button ok;
    /**
     * Starts as "" and is replaced by the intent's shopid extra; compared against the scanned
     * shop_id.
     */
    private String mShopId="";
    /**
     * The scanned link; initData reads it directly.
     */
    String url;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_dalog);
        mShopId = getIntent().getStringExtra("shopid");
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            url = bundle.getString("codedContent");
            Log.e("--->>>", "onCreate: "+url);
        }

        // Views must be bound before initData, because its callbacks and its failure branch write
        // to tv.
        initView();
        initListener();
        initData();
        Log.d("text",url);
    }

    private void initData() {
        // Everything after the first "&" is treated as the query: "...?api/x&shop_id=5&a=1" gives
        // "shop_id=5&a=1". With no "&", indexOf is -1 and the whole link is parsed.
        int index=url.indexOf("&");
        String str=url.substring(index+1);
        Map<String, Object> map = getParameterMap(str);
        // Both the host check and the shop match must pass; otherwise only the mismatch message is
        // shown.
        if (isApiUrl(url) && mShopId.equals(map.get("shop_id"))){
            RequestParams params=new RequestParams(url);
            x.http().post(params, new Callback.CommonCallback<IncomeRet>() {
                @Override
                public void onSuccess(IncomeRet result) {
                    if (result!=null){
                        if (result.getRet()==1){
                            Fangwen(result.getReport_id());

                        }else {
                            tv.setText(result.getMsg());
                        }
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {

                }

                @Override
                public void onCancelled(Callback.CancelledException cex) {

                }

                @Override
                public void onFinished() {

                }
            });

        }else {
            tv.setText("不是当前店铺的二维码哦！");
        }
    }

    /**
     * Scheme matching ignores case and accepts only http or https; the host must equal the shop
     * API host, ignoring case.
     */
    private static boolean isApiUrl(String link) {
        Uri uri = Uri.parse(link);
        String scheme = uri.getScheme();
        return ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))
                && "api.shop.example".equalsIgnoreCase(uri.getHost());
    }

    /**
     * Confirms the scanned activity for this shop and report id, then shows the server's message
     * whatever ret it carries.
     */
    private void Fangwen(String report_id) {
        RequestParams params=new RequestParams("http://api.shop.example/?api/confirmactivityqrcode/YOUR_API_KEY/1/");
        params.addParameter("shop_id",mShopId);
        params.addParameter("report_id",report_id);
        x.http().post(params, new Callback.CommonCallback<IncomeRet>() {
            @Override
            public void onSuccess(IncomeRet result) {
                if (result!=null){
                    tv.setText(result.getMsg());
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    private void initView() {
        off=findViewById(R.id.dialog_off);
        tv=findViewById(R.id.dialog_tv);
        ok=findViewById(R.id.dialog_ok);
    }

    private void initListener() {
        off.setOnClickListener(this);
        ok.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.dialog_off:
                finish();
                break;
            case R.id.dialog_ok:
                finish();
                break;
        }
    }
    /**
     * Each piece split on "&" yields the text before its first "=" as key and the rest as value:
     * "a=1&b=x=y" gives a→"1" and b→"x=y". A repeated key keeps its last value. A piece without
     * "=" throws inside the loop; the exception is caught there, so parsing stops and the entries
     * read so far are returned.
     */
    public static Map<String, Object> getParameterMap(String query) {
        String[] parameters = query.split("&");
        Map<String, Object> map = new HashMap<String, Object>();
        try {
            for (int i = 0; i < parameters.length; i++) {
                String key = parameters[i].substring(0, parameters[i].indexOf("="));
                String value = parameters[i].substring(parameters[i].indexOf("=") + 1);
                map.put(key, value);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return map;
    }
}
