/*
 * Shows a shop's prize-distribution report. It reads the shop id from the launching intent, posts
 * it to the getShopReport endpoint, and fills today's count, the total count and the record list
 * from the reply. A button opens SetDateActivity with the same shop id so a date range can be
 * picked, and back closes the screen. onCreate binds views and listeners before starting the
 * request, then creates the adapter and attaches it to the list.
 */
package com.elrarix.weikepai.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elrarix.weikepai.R;
import com.elrarix.weikepai.activity.rebuild.adapter.AwardAdapter;
import com.elrarix.weikepai.activity.rebuild.bean.AwardBean;
import com.elrarix.weikepai.activity.rebuild.bean.AwardTwoBean;
import com.elrarix.weikepai.application.Myapplication;
import com.elrarix.weikepai.dialog.SetDateActivity;
import com.elrarix.weikepai.util.InternetUtils;
import com.elrarix.weikepai.util.StatusBarUtil;
import com.elrarix.weikepai.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class AwardActivity extends BaseActivity implements View.OnClickListener {

    private TextView aw_chacun, aw_tv1, aw_tv2, aw_chaxun_result ,num_zong,num_now,title;
    private Button btn_chaxun;
    private ListView listView;
    /**
     * Holds the shown records; each successful reply replaces the whole list instead of appending
     * to it.
     */
    private List<AwardTwoBean.RecordBean> mList = new ArrayList<>();
    private AwardAdapter mAdapter;
    private String mid;
    private LinearLayout award_layout,my_member_wu;
    private Context context;
    private ImageView back_btn;

    /**
     * Starts empty but is overwritten in getDataFromIntent by the "shopid" extra, which
     * getStringExtra returns as null when the extra is absent.
     */
    private String mShopId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.StatusBarLightMode(this);
        setContentView(R.layout.activity_award);
        context = this;
        getDataFromIntent();
        initView();
        initListener();
        getDataFromServer();
        mAdapter = new AwardAdapter(context);
        listView.setAdapter(mAdapter);
    }
    /**
     * Connectivity alone decides whether the no-data layout is hidden (connected) or shown
     * (offline).
     */
    private void initnet(){
        if(InternetUtils.isConn(context)){
            my_member_wu.setVisibility(View.GONE);
        }else {
            my_member_wu.setVisibility(View.VISIBLE);
        }

    }

    private void getDataFromIntent() {
        // The key read here is "shopid"; the date screen is later handed the same value under
        // "mshopid".
        mShopId = getIntent().getStringExtra("shopid");
        Log.d("111115", mShopId);
        mid = ((Myapplication) getApplication()).getCurrentUser().getMid();
    }

    private void initView() {
        award_layout= (LinearLayout) findViewById(R.id.award_layout);
        aw_tv1 = (TextView) findViewById(R.id.aw_tv1);
        aw_tv2 = (TextView) findViewById(R.id.aw_tv2);
        num_now= (TextView) findViewById(R.id.aw_number_now);
        num_zong= (TextView) findViewById(R.id.aw_number_zong);
        aw_chacun= ((TextView) findViewById(R.id.aw_chacun));
        aw_chaxun_result = ((TextView) findViewById(R.id.aw_chaxun_result));
        listView = (ListView) findViewById(R.id.awr_list);
        btn_chaxun = (Button) findViewById(R.id.aw_bottom_btn);
        title= (TextView) findViewById(R.id.a_title);
        title.setText("奖品发放");
        back_btn= (ImageView) findViewById(R.id.a_back);
        // Uses the same id as award_layout, so both fields refer to one view; making it visible is
        // how every empty or failed path below signals that there is no data.
        my_member_wu= (LinearLayout) findViewById(R.id.award_layout);
    }

    private void initListener() {
        back_btn.setOnClickListener(this);
        btn_chaxun.setOnClickListener(this);
    }

    /**
     * Runs getData on a plain new Thread; getData only builds the parameters and hands the post to
     * xUtils, whose callback receives the reply.
     */
    private void getDataFromServer() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                getData();
            }
        }).start();
    }

    private void getData() {
        RequestParams params = new RequestParams("http://api.example/?api/getShopReport/YOUR_API_KEY/1/");
        params.addParameter("shop_id", mShopId);
        x.http().post(params, new Callback.CommonCallback<AwardBean>() {
            @Override
            public void onSuccess(AwardBean result) {
                // A ret of 1 marks success; any other value goes to the else branch and only shows
                // the no-data view.
                if (result.getRet() == 1) {
                    // An empty record list shows the no-data view and leaves today's count unset,
                    // but the total and the empty list are still applied below.
                    if(result.getData().getRecord().size()==0){
                        my_member_wu.setVisibility(View.VISIBLE);
                    }else {
                        num_now.setText(result.getData().getToday() + "");
                    }
                    // Appending "" turns the count into a String before it is passed to setText.
                    num_zong.setText(result.getData().getNum() + "");
                    mList = result.getData().getRecord();
                    mAdapter.setData(mList);
                } else {
                    my_member_wu.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Network or parsing failures show the no-data view, log the exception and then
                // toast a generic server error.
                my_member_wu.setVisibility(View.VISIBLE);
                Log.e("--->>", "onError: " + ex.toString());
                ToastUtil.showToast("服务器异常，请稍后再试",AwardActivity.this);
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.a_back:
                finish();
                break;
            case R.id.aw_bottom_btn:
                Intent intent = new Intent(this, SetDateActivity.class);
                // SetDateActivity receives the shop id under "mshopid" together with an "activity"
                // flag of "1".
                intent.putExtra("mshopid", mShopId);
                intent.putExtra("activity", "1");
                startActivity(intent);
                break;
        }
    }
}
