/*
 * Shows a shop's wallet balance and decides whether the withdraw button may be used. onCreate
 * reads the member id from the current user and the shop id from the intent. Each onResume posts a
 * wallet request, and only after a successful balance arrives does it ask for the last-withdrawal
 * info. That reply sets the minimum amount, 1 or 80, which also decides isFirst. The shared fields
 * mMoney and isFirst drive both the button state and the click-time check in checkMoney, which
 * gates the jump to WithdrawActivity.
 */
package com.elrarix.weikepai.activity.rebuild.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elrarix.weikepai.R;
import com.elrarix.weikepai.activity.BaseActivity;
import com.elrarix.weikepai.activity.WithdrawActivity;
import com.elrarix.weikepai.activity.rebuild.bean.Withdraw2Bean;
import com.elrarix.weikepai.application.Myapplication;
import com.elrarix.weikepai.bean.ret.MyWalletRet;
import com.elrarix.weikepai.util.StatusBarUtil;
import com.elrarix.weikepai.util.ToastUtil;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.x;

/**
 * 我的钱包页面
 */

@ContentView(R.layout.activity_my_purse)
public class MyPurseActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Holds this activity so the anonymous callbacks and listeners can use it for toasts, intents
     * and dialogs.
     */
    private Context context = this;
    private TextView tvTitle;
    private ImageView ivBack;
    private TextView tvMoney;
    private LinearLayout llFindDetails;
    /**
     * Stays empty until the wallet request succeeds; checkMoney treats empty as "not loaded" and
     * refuses to withdraw.
     */
    private String mMoney = "";
    private String mid;
    private String shopid;
    private String minMoney;
    private String mWay;
    private String mNumber;
    private String mName;
    private Button btnWithdraw;
    private TextView tvShow;
    //显示说明
    private boolean isShow = false;
    private TextView tvTip;
    /**
     * True only when the server reports a minimum of 1. It selects the 1-or-80 threshold in
     * checkMoney and is forwarded to WithdrawActivity.
     */
    private boolean isFirst = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.StatusBarLightMode(this);
        findViews();
        // Both ids are sent with the wallet request, and shopid is also passed on to the details
        // and withdraw screens.
        mid = ((Myapplication) getApplication()).getCurrentUser().getMid();
        shopid = getIntent().getStringExtra("shopid");
    }

    /**
     * Runs on every onResume; each call replaces the listener with the same one.
     */
    private void setEvent() {
        llFindDetails.setOnClickListener(this);
        ivBack.setOnClickListener(this);
        btnWithdraw.setOnClickListener(this);
        tvShow.setOnClickListener(this);
    }

    /**
     * 显示数据
     **/
    private void showData() {
        tvTitle.setText("我的钱包");
    }

    /**
     * 获取钱包数据
     */
    private void getData() {
        // xUtils parses the POST reply into MyWalletRet; mid and shopid identify whose wallet is
        // read.
        RequestParams params = new RequestParams("http://api.example/?api/getshopwalletinfo/YOUR_API_KEY/1/");
        params.addParameter("mid", mid);
        params.addParameter("shopid", shopid);
        x.http().post(params, new Callback.CommonCallback<MyWalletRet>() {
            @Override
            public void onSuccess(MyWalletRet result) {
                // A ret of 1 means success. The balance is stored before getFirstWithdraw is
                // chained, because that method parses mMoney with Double.valueOf. The balance must
                // therefore be numeric text by then.
                if (result.getRet() == 1) {
                    mMoney = result.getBalance();
                    tvMoney.setText("￥" + mMoney);
                    Log.d("1111189", mid + "--" + shopid + "--" + mMoney);
                    getFirstWithdraw();
                } else {
                    ToastUtil.showToast(result.getMsg(), context);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ToastUtil.showToast("网络异常，请稍后再试", context);
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });


    }

    /**
     * 判断是否是第一次提现
     */
    private void getFirstWithdraw() {
        // mid is refreshed here, although this request sends only shopid, type 1 and drawway 0.
        mid = ((Myapplication) getApplication()).getCurrentUser().getMid();
        RequestParams params = new RequestParams("http://api.example/?api/getlastdrawinfo/YOUR_API_KEY/1/");
        params.addParameter("drawid", shopid);
        params.addParameter("type", 1);
        params.addParameter("drawway", 0);
        x.http().post(params, new Callback.CommonCallback<Withdraw2Bean>() {
            @Override
            public void onSuccess(Withdraw2Bean result) {

                Log.e("---", "onSuccess: " + shopid + "--");
                if (result.getRet() == 1) {
                    // A minimum of 1 marks a first withdrawal and 80 a normal one; any other value
                    // leaves isFirst and the button as they were. Example: minmoney 80 with a
                    // balance of "50.00" gives 50 < 80, so the button is greyed with button_style1
                    // and disabled.
                    if (result.getMinmoney() == 1) {
                        isFirst = true;
                        if (Double.valueOf(mMoney) < 1) {
                            btnWithdraw.setBackgroundResource(R.drawable.button_style1);
                            btnWithdraw.setEnabled(false);
                        } else {
                            btnWithdraw.setBackgroundResource(R.drawable.button_style3a);
                            btnWithdraw.setEnabled(true);
                        }
                    } else if (result.getMinmoney() == 80) {
                        isFirst = false;
                        if (Double.valueOf(mMoney) < 80) {
                            btnWithdraw.setBackgroundResource(R.drawable.button_style1);
                            btnWithdraw.setEnabled(false);
                        } else {
                            btnWithdraw.setBackgroundResource(R.drawable.button_style3a);
                            btnWithdraw.setEnabled(true);
                        }
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ToastUtil.showToast("网络异常，请稍后再试", context);
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });

    }


    private void findViews() {
        tvTitle = (TextView) findViewById(R.id.a_title);
        ivBack = (ImageView) findViewById(R.id.a_back);
        tvMoney = (TextView) findViewById(R.id.tv_money);
        llFindDetails = (LinearLayout) findViewById(R.id.ll_find_details);
        btnWithdraw = (Button) findViewById(R.id.btn_withdraw);
        tvShow = (TextView) findViewById(R.id.tv_show);
        tvTip = (TextView) findViewById(R.id.tv_tip);
    }

    @Override
    public void onClick(View v) {
        // Routes the four views registered in setEvent; other ids do nothing.
        switch (v.getId()) {
            case R.id.a_back:
                finish();
                break;
            case R.id.ll_find_details:
                Intent intent1 = new Intent(context, BalanceDetailsActivity.class);
                intent1.putExtra("shopid", shopid);
                startActivity(intent1);

                break;
            case R.id.btn_withdraw:
                // The balance is checked again at click time rather than relying only on the
                // button state. The raw balance string and isFirst go along to the withdraw
                // screen.
                if (checkMoney()) {
                    Intent intent = new Intent(context, WithdrawActivity.class);
                    intent.putExtra("shopid", shopid);
                    intent.putExtra("usable_money", mMoney);
                    intent.putExtra("isFirst", isFirst);
                    startActivity(intent);
                }
                break;
            case R.id.tv_show:
                // Flips the flag first, so showTip renders the new state.
                isShow = !isShow;
                showTip();
                break;
            default:

                break;
        }

    }

    /**
     * 检查余额是否可以提现
     */
    private boolean checkMoney() {
        // isFirst is false until getFirstWithdraw answers, so the 80 threshold applies by default.
        // Example: not first and "79.5" gives 79.5 < 80, which shows the dialog and returns false.
        // With "80", the method returns true.
        if ("".equals(mMoney)) {
            return false;
        }
        if (isFirst) {
            if (Double.valueOf(mMoney) < 1) {
                //还不能申请提现
                showUnableDialog();

                return false;
            }
        } else {
            if (Double.valueOf(mMoney) < 80) {
                //还不能申请提现
                showUnableDialog();

                return false;
            }
        }
        return true;
    }


    private void showUnableDialog() {
        // The dialog is not cancelable, so only the tv_know view set up below closes it.
        View view = LayoutInflater.from(context).inflate(R.layout.item_dialog_unable, null);

        AlertDialog dialog = new AlertDialog.Builder(context)
                .setView(view)
                .setCancelable(false)
                .create();
        dialog.show();

        view.findViewById(R.id.tv_know).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

    }

    /**
     * 显示与收起说明
     */
    private void showTip() {
        // The toggle's label and the tip's visibility always change together, keyed on isShow.
        if (isShow) {
            tvShow.setText("收起");
            tvTip.setVisibility(View.VISIBLE);
        } else {
            tvShow.setText("展开");
            tvTip.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        // Reloading on every resume means returning from the withdraw or details screens refreshes
        // the balance and the button state.
        super.onResume();
        //获取钱包信息
        getData();
        showData();
        setEvent();
    }
}
