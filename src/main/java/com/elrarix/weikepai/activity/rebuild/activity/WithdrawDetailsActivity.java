/*
 * Shows the details of one shop money record. The record's relevance, style and shop id come from
 * the launching Intent and are posted, together with the current user's mid, to a server endpoint.
 * The parsed result is passed through a Handler to showView. The style value chooses which of
 * three layout blocks is visible and which fields fill it, and the order code is written for every
 * record that arrives. A reply whose ret is not 1, or a failed request, shows a toast and closes
 * the screen.
 */
package com.elrarix.weikepai.activity.rebuild.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elrarix.weikepai.R;
import com.elrarix.weikepai.activity.BaseActivity;
import com.elrarix.weikepai.activity.rebuild.bean.WithdrawBean;
import com.elrarix.weikepai.application.Myapplication;
import com.elrarix.weikepai.bean.User;
import com.elrarix.weikepai.util.DateUtils;
import com.elrarix.weikepai.util.ToastUtil;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class WithdrawDetailsActivity extends BaseActivity implements View.OnClickListener{
    private TextView tvArrivalTime;
    private TextView tvDescription;
    private LinearLayout llBack;
    private TextView tvPrice;
    private TextView tvRelations;
    private TextView tvShop;
    private TextView tvName;
    private TextView tvRechargeTime;
    private LinearLayout llRebate;
    private TextView tvStatus;
    private String relevance;
    private String style;
    private String mid;
    private ImageView ivBack;
    private TextView tvShoppingName;
    private TextView tvShoppingTime;
    private TextView tvShoppingShop;
    private TextView tvCode;
    private LinearLayout llShopOn;
    private String shopid;
    private static final int GET_RESULT_SUCCESS = 0;
    private static final int GET_RESULT_FAILED = 1;

    /**
     * Passes the network result to showView in a message, and only the success code is acted on.
     * Returning false lets the Handler's own handleMessage run too, which does nothing here.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what){
                case GET_RESULT_SUCCESS:
                    showView((WithdrawBean.Withdraw) msg.obj);
                    break;
                case GET_RESULT_FAILED:
                    break;
            }
            return false;
        }
    });

    /**
     * 显示获取到的数据
     *
     * @param record 记录
     */
    private void showView(WithdrawBean.Withdraw record) {
        // A null data payload leaves every view as the layout defines it.
        if (record != null) {
            // Styles 22 and 24 share the shop block and differ only in the status label, 23 uses
            // the recharge block and 25 the refund block. Each branch hides the other two
            // containers so that just one shows. Any other style changes no container and only
            // sets the order code below.
            if ("22".equals(style) || "24".equals(style)) {
                //返利到店
                llShopOn.setVisibility(View.VISIBLE);
                llBack.setVisibility(View.GONE);
                llRebate.setVisibility(View.GONE);
                if ("22".equals(style)){
                    tvStatus.setText("跨店收益 ￥"+ record.getMoney());
                }else {
                    tvStatus.setText("到店收益 ￥"+ record.getMoney());
                }
                // The empty-string prefix turns whatever the getter returns into a String, so
                // setText always receives text.
                tvShoppingName.setText(""+record.getNickname());
                tvShoppingTime.setText(""+ DateUtils.timedate(record.getTime()));
                tvShoppingShop.setText(""+record.getShopname());
            } else if ("23".equals(style)) {
                //充值返利
                llRebate.setVisibility(View.VISIBLE);
                llShopOn.setVisibility(View.GONE);
                llBack.setVisibility(View.GONE);
                tvStatus.setText("充值返利 ￥"+ record.getMoney());
                tvName.setText(""+record.getNickname());
                tvRechargeTime.setText(""+DateUtils.timedate(record.getTime()));
                // A shop name that is empty or null is shown as the fixed platform-recharge label
                // instead of a blank.
                if ("".equals(record.getShopname()) || record.getShopname() == null) {
                    tvShop.setText("平台充值");
                } else {
                    tvShop.setText(""+record.getShopname());
                }
                tvPrice.setText(""+record.getRecharg_money());
                tvRelations.setText("");
            } else if ("25".equals(style)) {
                //余额退还
                llRebate.setVisibility(View.GONE);
                llShopOn.setVisibility(View.GONE);
                llBack.setVisibility(View.VISIBLE);
                // The refund amount comes from price, while the other styles read money.
                tvStatus.setText("余额退还 ￥"+ record.getPrice());
                tvArrivalTime.setText(""+DateUtils.timedate(record.getTime()));
                // The order code is wrapped in a font tag so Html.fromHtml draws it in that color
                // inside the sentence. For order code A1 the text reads 提现订单A1遇到问题，余额退还, with A1
                // colored.
                String code="<font color='#FF3D85E7'><span>" + record.getOrdercode() + "</span></font>";
                String str="提现订单" + code +"遇到问题，余额退还";
                tvDescription.setText(Html.fromHtml(str));
            }
            // Set for every style once a non-null record has arrived.
            tvCode.setText(""+record.getOrdercode());
        }
    }

    /**
     * Binds every view used later, so it must run before showView or setEvent, which dereference
     * these fields.
     */
    private void findViews() {
        ivBack= (ImageView) findViewById(R.id.a_back);
        llShopOn= (LinearLayout) findViewById(R.id.ll_shop_on);
        tvShoppingName= (TextView) findViewById(R.id.tv_shopping_name);
        tvShoppingTime= (TextView) findViewById(R.id.tv_shopping_time);
        tvShoppingShop = (TextView) findViewById(R.id.tv_shopping_shop);
        tvStatus= (TextView) findViewById(R.id.tv_status);
        llRebate= (LinearLayout) findViewById(R.id.ll_rebate);
        tvName= (TextView) findViewById(R.id.tv_name);
        tvRechargeTime= (TextView) findViewById(R.id.tv_recharge_time);
        tvShop= (TextView) findViewById(R.id.tv_shop);
        tvPrice= (TextView) findViewById(R.id.tv_price);
        tvRelations= (TextView) findViewById(R.id.tv_relations);
        llBack = (LinearLayout) findViewById(R.id.ll_back);
        tvArrivalTime= (TextView) findViewById(R.id.tv_arrival_time);
        tvDescription = (TextView) findViewById(R.id.tv_description);
        tvCode = (TextView) findViewById(R.id.tv_code);
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: views are bound first, then the intent extras are read, because
        // getDataFromServer sends them as request parameters and showView branches on style.
        setContentView(R.layout.activity_withdraw_detail);
        findViews();
        getDataFromIntent();
        initView();
        getDataFromServer();
        setEvent();
    }

    private void initView() {

    }

    /**
     * Posts mid, shopid, relevance and style and parses the reply as WithdrawBean. The mid is read
     * from the application's current user, so a logged-in user is required before this screen
     * opens.
     */
    private void getDataFromServer() {
        User user = ((Myapplication) getApplication()).getCurrentUser();
        mid = user.getMid();
        RequestParams params = new RequestParams("http://api.example/?api/getshopmoneyrecordinfo/YOUR_API_KEY/1/");
        params.addParameter("mid", mid);
        params.addParameter("shopid", shopid);
        params.addParameter("relevance", relevance);
        params.addParameter("style", style);
        Log.d("11111111159",mid+"--"+shopid+"--"+relevance+"--"+style);
        x.http().post(params, new Callback.CommonCallback<WithdrawBean>() {
            @Override
            public void onSuccess(WithdrawBean result) {
                // Only ret 1 counts as found, and the data object is queued to mHandler rather
                // than drawn here.
                if (result.getRet() == 1) {
                    Message message = new Message();
                    message.what = GET_RESULT_SUCCESS;
                    message.obj = result.getData();
                    mHandler.sendMessage(message);
                } else {
                    // Any other ret, like a failed request below, shows the no-data toast and
                    // closes the screen.
                    ToastUtil.toast("未查询到任何数据", WithdrawDetailsActivity.this);
                    finish();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ToastUtil.toast("未查询到任何数据", WithdrawDetailsActivity.this);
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

    /**
     * Extras absent from the intent leave these fields null.
     */
    private void getDataFromIntent() {
        Intent intent = getIntent();
        relevance = intent.getStringExtra("relevance");
        style = intent.getStringExtra("style");
        shopid = intent.getStringExtra("shopid");
    }

    private void setEvent() {
        ivBack.setOnClickListener(this);
    }

    /**
     * Only the back arrow is registered, so every handled click closes the screen.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.a_back:
                finish();
                break;
        }
    }
}
