/*
 * Lists a shop's coupons under three tabs and sends activate, pause and delete requests for single
 * coupons. Each resume rebinds the views, reads the shop id from the intent and starts two
 * coupon-list requests, type 1 and type 2. Each successful reply refills its own cache,
 * mNewCouponList or mVipList, and redraws the current tab through setSelected. setSelected copies
 * the chosen cache into mList, the list handed to the adapter. applyCoupon and delCoupon post a
 * change and reload both caches on success; editCoupon and the handle button open
 * NewOfferSettingActivity.
 */
package com.elrarix.weikepai.activity.rebuild.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elrarix.weikepai.R;
import com.elrarix.weikepai.activity.BaseActivity;
import com.elrarix.weikepai.activity.rebuild.adapter.OfferSettingAdapter;
import com.elrarix.weikepai.application.Myapplication;
import com.elrarix.weikepai.bean.Menber;
import com.elrarix.weikepai.bean.ret.MemberRet;
import com.elrarix.weikepai.bean.ret.ResultRet;
import com.elrarix.weikepai.util.StatusBarUtil;
import com.elrarix.weikepai.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class RebuildOfferSettingActivity extends BaseActivity implements View.OnClickListener {

    private ImageView ivBack;
    private TextView tvTitle;
    private TextView tvHandle;
    private TextView tvTip;
    private TextView tvNoData;
    private RecyclerView rvOfferSetting;
    private OfferSettingAdapter mAdapter;
    private RelativeLayout offerSettingApp;
    private TextView offerSettingApptext;
    private View offerSettingAppview;
    private RelativeLayout offerSettingHuiyuan;
    private TextView offerSettingHuiyuantext;
    private View offerSettingHuiyuanview;
    private RelativeLayout offerSettingQuan;
    private TextView offerSettingQuantext;
    private View offerSettingQuanview;

    private String mShopId;
    /**
     * Handed to OfferSettingAdapter in setRecyclerView and refilled in place by setSelected, which
     * then calls notifyDataSetChanged; the two caches below are never given to the adapter
     * directly.
     */
    private List<Menber> mList = new ArrayList<>();
    private List<Menber> mNewCouponList = new ArrayList<>(); // 新增优惠
    private List<Menber> mVipList = new ArrayList<>(); // 会员卡


    /**
     * Kept across reloads, so each list response redraws the tab the user is on and not always the
     * first one.
     */
    private int mFlag = 1; // 标记选项，APP专享，会员券，优惠券
    /**
     * Filled only in getDataFromServer; applyCoupon sends it too, so it relies on onResume having
     * run first.
     */
    private String mid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.StatusBarLightMode(this);
        setContentView(R.layout.activity_offer_setting_rebuild);
    }

    /**
     * Runs the whole setup on every resume, not once in onCreate, so returning to this screen (for
     * example from NewOfferSettingActivity) re-reads the intent, reloads both caches and builds a
     * fresh adapter.
     */
    @Override
    public void onResume() {
        super.onResume();
        initView();
    }

    private void initView() {
        findViews();
        setTitle();
        getDataFromIntent();
        getDataFromServer();
        setRecyclerView();
        setEvent();
    }

    private void getDataFromIntent() {
        mShopId = getIntent().getStringExtra("shopid");
    }

    private void getDataFromServer() {
        Myapplication app = (Myapplication) getApplication();
        mid = app.getCurrentUser().getMid();


        // Each thread only builds and starts one asynchronous POST; the results come back later
        // through that request's callback, not on these threads.
        new Thread(new Runnable() {
            @Override
            public void run() {
                getCoupon(1);
            }
        }).start();
        new Thread(new Runnable() {
            @Override
            public void run() {
                getCoupon(2);
            }
        }).start();

    }

    private void getCoupon(final int type) {

        RequestParams params = new RequestParams("http://api.example/?api/listShopCoupon/YOUR_API_KEY/1/");

        params.addParameter("mid", mid);
        params.addParameter("shopid", mShopId);
        params.addParameter("type", type); // 1 普通卡券，2 会员卡券

        x.http().post(params, new Callback.CommonCallback<MemberRet>() {
            @Override
            public void onSuccess(MemberRet result) {
                // A ret of 1 is the only value treated as success; any other value shows the
                // server's msg and leaves both caches as they were.
                if (result.getRet() == 1) {

                    if (type == 1) {
                        // Clearing before the copy keeps repeated reloads (every resume, apply or
                        // delete) from stacking duplicate rows.
                        mNewCouponList.clear();

                        List<Menber> list = result.getData();

                        int size = list.size();

                        for (int i = 0; i < size; i++) {
                            mNewCouponList.add(list.get(i));
                        }
                    } else if (type == 2) {

                        mVipList.clear();

                        List<Menber> list = result.getData();

                        int size = list.size();

                        for (int i = 0; i < size; i++) {
                            mVipList.add(list.get(i));
                        }


                    }

                    // Either reply may arrive first: each redraw reads both caches, so the tab
                    // shows the newest data once its own reply is in. A type other than 1 or 2
                    // changes no cache but still redraws.
                    setSelected(mFlag);

                } else {
                    ToastUtil.showToast(result.getMsg(), RebuildOfferSettingActivity.this);
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A network or parse failure only shows a toast; the caches keep their previous
                // contents.
                ToastUtil.showToast("服务器异常，请稍后再试", RebuildOfferSettingActivity.this);
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    private void setRecyclerView() {

        rvOfferSetting.setLayoutManager(new LinearLayoutManager(this));

        // Rebuilt on each resume around the same mList object, which setSelected keeps filling.
        mAdapter = new OfferSettingAdapter(this, mList);
        rvOfferSetting.setAdapter(mAdapter);
    }

    private void setTitle() {
        tvTitle.setText("优惠设置");
        tvHandle.setText("新增优惠");


    }

    private void setEvent() {
        tvHandle.setOnClickListener(this);
        offerSettingApp.setOnClickListener(this);
        offerSettingHuiyuan.setOnClickListener(this);
        offerSettingQuan.setOnClickListener(this);
        ivBack.setOnClickListener(this);
    }

    private void findViews() {
        ivBack = (ImageView) findViewById(R.id.a_back);
        tvTitle = (TextView) findViewById(R.id.a_title);
        tvHandle = (TextView) findViewById(R.id.handle);
        tvTip = (TextView) findViewById(R.id.tv_tip);
        tvNoData = (TextView) findViewById(R.id.tv_no_data);
        rvOfferSetting = (RecyclerView) findViewById(R.id.rv_offer_setting);
        offerSettingApp = (RelativeLayout) findViewById(R.id.offer_setting_app);
        offerSettingApptext = (TextView) findViewById(R.id.offer_setting_apptext);
        offerSettingAppview = findViewById(R.id.offer_setting_appview);
        offerSettingHuiyuan = (RelativeLayout) findViewById(R.id.offer_setting_huiyuan);
        offerSettingHuiyuantext = (TextView) findViewById(R.id.offer_setting_huiyuantext);
        offerSettingHuiyuanview = findViewById(R.id.offer_setting_huiyuanview);
        offerSettingQuan = (RelativeLayout) findViewById(R.id.offer_setting_quan);
        offerSettingQuantext = (TextView) findViewById(R.id.offer_setting_quantext);
        offerSettingQuanview = findViewById(R.id.offer_setting_quanview);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // Tab ids map to flags 1, 2 and 3, and the flag is stored before redrawing so later
            // list replies keep the same tab.
            case R.id.offer_setting_app:
                mFlag = 1;
                setSelected(mFlag);
                break;

            case R.id.offer_setting_huiyuan:
                mFlag = 2;
                setSelected(mFlag);


                break;

            case R.id.offer_setting_quan:
                mFlag = 3;
                setSelected(mFlag);
                break;

            case R.id.a_back:
                finish();
                break;

            // Opens the editor with only the shop id. editCoupon opens the same screen but also
            // passes the coupon and page 1.
            case R.id.handle:
                Intent intentHandle = new Intent(this, NewOfferSettingActivity.class);
                intentHandle.putExtra("shopid", mShopId);
                startActivity(intentHandle);
                break;
        }
    }

    /**
     * Redraws one tab. All tab styles are reset, the list is emptied, and then the chosen cache is
     * copied in. For example, flag 2 with three VIP coupons highlights the huiyuan tab, hides
     * tvNoData and shows those three rows.
     */
    private void setSelected(int flag) {
        setDefault();
        // Emptying and notifying before the switch makes the previous tab's rows disappear even
        // when the new cache is empty and the break below skips the later notify.
        mList.clear();
        mAdapter.notifyDataSetChanged();

        switch (flag) {
            case 1:

                offerSettingApptext.setTextColor(getResources().getColor(R.color.order));
                offerSettingAppview.setVisibility(View.VISIBLE);

                // app 专享

                int num = mNewCouponList.size();

                if (num == 0) {
                    tvNoData.setVisibility(View.VISIBLE);
                    // With an empty cache the break leaves the case early, so only the no-data
                    // text and the tab highlight change.
                    break;
                } else {
                    tvNoData.setVisibility(View.GONE);
                }

                for (int i = 0; i < num; i++) {
                    mList.add(mNewCouponList.get(i));
                }

                mAdapter.notifyDataSetChanged();

                break;

            case 2:
                // 会员券
                offerSettingHuiyuantext.setTextColor(getResources().getColor(R.color.order));
                offerSettingHuiyuanview.setVisibility(View.VISIBLE);

                int num2 = mVipList.size();

                if (num2 == 0) {
                    tvNoData.setVisibility(View.VISIBLE);
                    break;
                } else {
                    tvNoData.setVisibility(View.GONE);
                }

                for (int i = 0; i < num2; i++) {
                    mList.add(mVipList.get(i));
                }

                mAdapter.notifyDataSetChanged();


                break;
            // Only highlights the third tab. The list stays empty, and tvNoData keeps the
            // visibility the previous tab gave it.
            case 3:
                // 优惠券
                offerSettingQuantext.setTextColor(getResources().getColor(R.color.order));
                offerSettingQuanview.setVisibility(View.VISIBLE);

                break;
        }

    }

    /**
     * Puts all three tabs into the unselected color with hidden indicators, so setSelected only
     * has to mark one.
     */
    private void setDefault() {
        offerSettingApptext.setTextColor(getResources().getColor(R.color.order1));
        offerSettingHuiyuantext.setTextColor(getResources().getColor(R.color.order1));
        offerSettingQuantext.setTextColor(getResources().getColor(R.color.order1));

        offerSettingAppview.setVisibility(View.GONE);
        offerSettingHuiyuanview.setVisibility(View.GONE);
        offerSettingQuanview.setVisibility(View.GONE);
    }

    private void toActivity(Class activity) {
        Intent intent = new Intent(this, activity);
        startActivity(intent);
    }

    // 执行卡券激活操作(暂停或启动)
    public void applyCoupon(final Menber menber, int handleType) {

        // The server identifies the coupon by this id; the shop and member ids sent with it come
        // from fields set during onResume.
        final String couponid = menber.getId();

        RequestParams params = new RequestParams("http://api.example/?api/applyhandlecoupon/YOUR_API_KEY/1/");
        params.addParameter("couponid", couponid);
        params.addParameter("mid", mid);
        params.addParameter("shopid", mShopId);
        params.addParameter("handletype", handleType);
        Log.d("11111113", couponid + "-" + mid + "-" + mShopId + "-" + handleType);
        // 0：激活，1：暂停，2：卡券领取时间到期

        x.http().post(params, new Callback.CommonCallback<ResultRet>() {
            @Override
            public void onSuccess(ResultRet result) {

                if (result.getRet() == 1) {
                    ToastUtil.toast(result.getMsg(), RebuildOfferSettingActivity.this);
                    // On success both coupon lists are fetched again rather than edited locally,
                    // so the row shows the state the server reports.
                    getDataFromServer();
                } else {
                    ToastUtil.toast("操作失败，请重试！", RebuildOfferSettingActivity.this);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.e("---->>>", "onError: " + ex.toString());
                ToastUtil.toast("服务器已离家出走...", RebuildOfferSettingActivity.this);
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    // 删除卡券
    public void delCoupon(final Menber menber) {
        // Deletion sends only the coupon id, with no member or shop id.
        final String couponid = menber.getId();

        RequestParams params = new RequestParams("http://api.example/?api/deleteShopCouponNew/YOUR_API_KEY/1/");
        params.addParameter("couponid", couponid);

        x.http().post(params, new Callback.CommonCallback<ResultRet>() {
            @Override
            public void onSuccess(ResultRet result) {

                if (result.getRet() == 1) {
                    ToastUtil.toast(result.getMsg(), RebuildOfferSettingActivity.this);
                    // Reloads both lists the same way applyCoupon does, so the deleted coupon
                    // disappears from the tab after the reply.
                    getDataFromServer();
                } else {
                    ToastUtil.toast("操作失败，请重试！", RebuildOfferSettingActivity.this);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.e("---->>>", "onError: " + ex.toString());
                ToastUtil.toast("服务器已离家出走...", RebuildOfferSettingActivity.this);
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    // 编辑卡券
    public void editCoupon(Menber menber) {
        // Passes the whole coupon object, so Menber must be serializable or parcelable for
        // putExtra to accept it.
        Intent editIntent = new Intent(this, NewOfferSettingActivity.class);
        editIntent.putExtra("menber", menber);
        editIntent.putExtra("shopid", mShopId);
        editIntent.putExtra("page", 1);
        startActivity(editIntent);

    }

}
