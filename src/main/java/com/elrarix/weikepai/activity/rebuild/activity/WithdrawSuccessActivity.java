/*
 * Shows the progress of a withdrawal as a vertical list of Trace steps, in one of two modes picked
 * by the page extra. With page 0, the way, price, number and name passed in the Intent build a
 * fixed two-step submitted-and-awaiting-review trace, hide the detail block and reveal the finish
 * button. Any other page value fetches the record from the same endpoint as the details screen
 * using relevance, style and shopid. The Handler then passes that record to showView, which fills
 * the account, order code and status fields before initData appends the apply and review steps. A
 * failed response shows a toast and closes the screen.
 */
package com.elrarix.weikepai.activity.rebuild.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elrarix.weikepai.R;
import com.elrarix.weikepai.activity.BaseActivity;
import com.elrarix.weikepai.activity.rebuild.adapter.WithdrawSuccessAdapter;
import com.elrarix.weikepai.activity.rebuild.bean.Trace;
import com.elrarix.weikepai.activity.rebuild.bean.WithdrawBean;
import com.elrarix.weikepai.application.Myapplication;
import com.elrarix.weikepai.bean.User;
import com.elrarix.weikepai.util.DateUtils;
import com.elrarix.weikepai.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class WithdrawSuccessActivity extends BaseActivity implements View.OnClickListener {

    private WithdrawSuccessAdapter adapter;
    /**
     * Backing list for the trace adapter. initView and initData both append to it and build a
     * fresh adapter each time.
     */
    private List<Trace> traceList = new ArrayList<>();
    private RecyclerView rvTrace;
    private String type;
    private TextView tvStyle;
    private TextView tvAccount;
    private TextView tvCode;
    private String station;
    private TextView tvFinish;
    private String mNumber;
    private String mWay;
    private String mName;
    private String mPrice;
    private LinearLayout llDetail;
    private ImageView ivBack;
    private String mPage;
    private String mStatusStr;
    private String applyTimeString;
    private String agreeTimeString;
    private TextView tvStatus;
    private String shopid;
    private static final int GET_RESULT_SUCCESS = 1;
    private String relevance;
    private String mid;
    private String style;

    /**
     * Hands the fetched record to showView on the thread that created the activity. Returning
     * false also lets the Handler's default no-op handleMessage run.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what){
                case GET_RESULT_SUCCESS:
                    showView((WithdrawBean.Withdraw) msg.obj);
                    break;
            }
            return false;
        }
    });

    /**
     * 显示获取到的数据
     *
     * @param record 提现记录
     */
    private void showView(WithdrawBean.Withdraw record) {
        if (record != null) {
            tvStatus.setText("提现 ￥"+ record.getPrice());
            // Following the labels set here, way 1 is Alipay, 2 is WeChat and 3 is bank card. Any
            // other value leaves the style and account text unchanged.
            if ("1".equals(record.getWay())) {
                tvStyle.setText("支付宝");
                tvAccount.setText(record.getName() + "\n支付宝账户" + record.getNumber());
            } else if ("2".equals(record.getWay())) {
                tvAccount.setText(record.getName() + "\n微信账户" + record.getNumber());
                tvStyle.setText("微信");
            } else if ("3".equals(record.getWay())) {
                tvStyle.setText("银行卡");
                try {
                    // Keeps the last four characters of the account number, so 12345678 gives
                    // 5678. A null number or one shorter than four characters throws, and the
                    // exception is caught, leaving the account text as it was.
                    String bank = record.getNumber().substring(record.getNumber().length() - 4);
                    tvAccount.setText(record.getBankName() + "(尾号" + bank + ")");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // The apply time is formatted only when present; otherwise applyTimeString keeps its
            // earlier value.
            if (!"".equals(record.getTime()) && record.getTime() != null)
                applyTimeString = DateUtils.timedate(record.getTime());
            // Status 1 means under review with no decision time yet, while 2 and 3 take agreetime
            // as the decision time. Other values leave both strings as they were.
            if ("1".equals(record.getStatus())) {
                mStatusStr = "审核中";
                agreeTimeString = "";
            } else if("2".equals(record.getStatus())){
                mStatusStr = "审核通过";
                agreeTimeString = DateUtils.timedate(record.getAgreetime());
            }else if("3".equals(record.getStatus())){
                agreeTimeString = DateUtils.timedate(record.getAgreetime());
                mStatusStr = "审核拒绝";
            }
            tvCode.setText(record.getOrdercode());
            // initData must run after the strings above are set, because it copies them into new
            // Trace entries.
            initData();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw_success);
        // findViews comes first because getDataFromIntent may call initView, or start the request
        // whose result writes to views. setEvent then wires the finish and back buttons.
        findViews();
        getDataFromIntent();
        setEvent();
    }

    /**
     * Same request as the details screen. A ret other than 1, or a failed request, closes the
     * screen with a toast.
     */
    private void getDataFromServer() {
        User user = ((Myapplication) getApplication()).getCurrentUser();
        mid = user.getMid();
        RequestParams params = new RequestParams("http://api.example/?api/getshopmoneyrecordinfo/YOUR_API_KEY/1/");
        params.addParameter("mid", mid);
        params.addParameter("shopid", shopid);
        params.addParameter("relevance", relevance);
        params.addParameter("style", style);
        x.http().post(params, new Callback.CommonCallback<WithdrawBean>() {
            @Override
            public void onSuccess(WithdrawBean result) {
                if (result.getRet() == 1) {
                    Message message = new Message();
                    message.what = GET_RESULT_SUCCESS;
                    message.obj = result.getData();
                    mHandler.sendMessage(message);
                } else {
                    ToastUtil.toast("未查询到任何数据", WithdrawSuccessActivity.this);
                    finish();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ToastUtil.toast("未查询到任何数据", WithdrawSuccessActivity.this);
                finish();
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    private void getDataFromIntent() {
        Intent intent = getIntent();
        mPage = intent.getStringExtra("page");
        shopid = intent.getStringExtra("shopid");
        // Page 0 means all the data is in the intent and no request is made. Any other value,
        // including a missing extra, loads the record from the server using relevance and style.
        if ("0".equals(mPage)) {
            mWay = intent.getStringExtra("way");
            mPrice = intent.getStringExtra("price");
            mNumber = intent.getStringExtra("number");
            mName = intent.getStringExtra("name");
            initView();
        } else {
            relevance = intent.getStringExtra("relevance");
            style = intent.getStringExtra("style");
            getDataFromServer();
        }
    }

    private void initView() {
        tvStatus.setText("提现成功");
        // In this mode the detail block is hidden and the finish button is shown.
        llDetail.setVisibility(View.GONE);
        tvFinish.setVisibility(View.VISIBLE);
        if ("1".equals(mWay)) {
            type = "支付宝";
            station = "金额：" + mPrice + "\n收款账户类型：" + type + "\n收款账户：" + mNumber;
        } else if ("2".equals(mWay)) {
            type = "微信";
            station = "金额：" + mPrice + "\n收款账户类型：" + type + "\n收款账户：" + mNumber;
        } else if ("3".equals(mWay)) {
            type = "银行卡";
            // Bank-card payouts add the payee name, which the other channels leave out. A way
            // other than 1 to 3 leaves station unset.
            station = "金额：" + mPrice + "\n收款账户类型：" + type + "\n收款人姓名：" + mName + "\n收款人账户：" + mNumber;
        }
        traceList.add(new Trace("提现申请已提交，请等待审核", station));
        traceList.add(new Trace("预计两个工作日内到账", "请注意查收，若有疑问可联系客服：4000000000"));
        // LinearLayoutManager gives the default vertical list for the trace steps.
        adapter = new WithdrawSuccessAdapter(this, traceList);
        rvTrace.setLayoutManager(new LinearLayoutManager(this));
        rvTrace.setAdapter(adapter);
    }

    private void setEvent() {
        tvFinish.setOnClickListener(this);
        ivBack.setOnClickListener(this);
    }

    private void findViews() {
        ivBack = (ImageView) findViewById(R.id.a_back);
        tvStatus = (TextView) findViewById(R.id.tv_status);
        rvTrace = (RecyclerView) findViewById(R.id.rvTrace);
        tvStyle = (TextView) findViewById(R.id.tv_style);
        tvAccount = (TextView) findViewById(R.id.tv_account);
        tvCode = (TextView) findViewById(R.id.tv_code);
        tvFinish = (TextView) findViewById(R.id.tv_finish);
        llDetail = (LinearLayout) findViewById(R.id.ll_detail);
    }

    private void initData() {
        // Appends the apply step and then the review outcome after any existing entries, so the
        // list grows by two on each call.
        traceList.add(new Trace("待审核", "申请于" + applyTimeString));
        traceList.add(new Trace(mStatusStr,agreeTimeString));
        adapter = new WithdrawSuccessAdapter(this, traceList);
        rvTrace.setLayoutManager(new LinearLayoutManager(this));
        rvTrace.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        // The finish text and the back arrow both just close the screen.
        switch (v.getId()) {
            case R.id.tv_finish:
                finish();
                break;
            case R.id.a_back:
                finish();
                break;
        }
    }
}
