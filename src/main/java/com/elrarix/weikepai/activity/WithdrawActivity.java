/*
 * Lets a shop owner withdraw money from the shop's balance to an Alipay account (way "1") or to a
 * saved bank card (way "3"). onCreate reads the shop id, the balance and the first-withdrawal flag
 * from the intent. It then selects way "1" and asks the server for the last account used with that
 * way, and mHandler pours that account into the form. Clicking a way fetches that way's last
 * record again, and the card way also loads the shop's card list, where selectCard stores the card
 * the user picks. The next-step button checks the amount against the balance and a minimum before
 * withdraw() posts the request and opens the success screen.
 */
package com.elrarix.weikepai.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.elrarix.weikepai.R;
import com.elrarix.weikepai.activity.rebuild.activity.WithdrawSuccessActivity;
import com.elrarix.weikepai.activity.rebuild.adapter.CardAdapter;
import com.elrarix.weikepai.activity.rebuild.bean.CardBean;
import com.elrarix.weikepai.activity.rebuild.bean.WithdrawBean;
import com.elrarix.weikepai.application.Myapplication;
import com.elrarix.weikepai.bean.ResultRet;
import com.elrarix.weikepai.util.StatusBarUtil;
import com.elrarix.weikepai.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.common.Callback.CancelledException;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_withdraw)
public class WithdrawActivity extends BaseActivity {

    @ViewInject(R.id.withdraw_zhifubao_falg)
    private RadioButton withdraw_zhifubao_falg;
    @ViewInject(R.id.withdraw_weixin_falg)
    private RadioButton withdraw_weixin_falg;
    @ViewInject(R.id.withdraw_card_falg)
    private RadioButton withdraw_card_falg;
    @ViewInject(R.id.a_title)
    private TextView a_title;
    @ViewInject(R.id.tv_account)
    private TextView tvAccount;
    @ViewInject(R.id.et_account)
    private EditText etAccount;
    @ViewInject(R.id.et_name)
    private EditText etName;
    @ViewInject(R.id.et_money)
    private EditText etMoney;
    @ViewInject(R.id.tv_usable_money)
    private TextView tvUsableMoney;
    @ViewInject(R.id.tv_over_usable_money)
    private TextView tvOverUsableMoney;
    @ViewInject(R.id.tv_withdraw_all)
    private TextView tvWithdrawAll;
    @ViewInject(R.id.tv_bind)
    private TextView tvBind;
    @ViewInject(R.id.iv_clean)
    private ImageView ivClean;
    @ViewInject(R.id.ll_account)
    private LinearLayout llAccount;
    @ViewInject(R.id.rv_card)
    private RecyclerView rvCard;
    @ViewInject(R.id.ll_card)
    private LinearLayout llCard;
    @ViewInject(R.id.ll_add_card)
    private LinearLayout llAddCard;

    /**
     * Member id of the logged-in user, read in getDataFromIntent and sent only with the bank-card
     * list request.
     */
    private String mid;
    /**
     * Number and name of the card last picked in selectCard. withdraw() sends them when way is
     * "3", and they stay null until a card is picked.
     */
    private String cardNum;
    private String cardName;
    private String cardNumber;

    /**
     * Message code that mHandler handles after getLastRecord has stored a reply.
     */
    private static final int GET_SUCCESS = 0;

    /**
     * Withdrawal way as the server receives it. The clicks here set "1" or "3", and withdraw()
     * also reads accounts from the form for "2".
     */
    private String way;
    /**
     * Set while a withdrawal request is in flight, so repeated taps send only one request. It is
     * cleared when the server rejects the request or the request errors.
     */
    private boolean flag = false;
    /**
     * 上个页面传递过来的商铺id
     */
    private String shopid;
    private CardAdapter mAdapter;
    private List<CardBean.Cards> mList = new ArrayList<>();
    /**
     * Set in onCreate. The callbacks, dialogs and adapter in this class use it as their Context.
     */
    static WithdrawActivity withdrawActivity;
    /**
     * 网络获取到的账号姓名（这里用来匹配的,不是传递给后台的）
     */
    private String numberStr;
    private String nameStr;
    /**
     * Way reported by the last-record reply. mHandler uses it to decide whether the form is
     * filled.
     */
    private String mWay;
    /**
     * True when the caller marks this as the first withdrawal, which lowers the minimum amount
     * from 80 to 1.
     */
    private boolean isFirst;
    /**
     * 传递给后台的商铺账号和姓名
     */
    private String number;
    private String name;
    /**
     *可用余额
     */
    private String usableMoney;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        withdrawActivity=this;
        StatusBarUtil.StatusBarLightMode(this);
        setHeaderTitle();
        // Must run before setShow and setSelectStyle, which read usableMoney, isFirst and shopid.
        getDataFromIntent();
        setShow();
        setSelectStyle();
        setEvent();
    }

    private void setEvent() {
        etMoney.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty box hides the clear icon and leaves the over-balance warning as it was.
                if (s.length() == 0) {
                    ivClean.setVisibility(View.GONE);
                } else {
                    ivClean.setVisibility(View.VISIBLE);
                    if (s!=null ||!"".equals(s)){
                        // Prefixing "0" lets a leading dot parse: ".5" becomes "0.5", and "12"
                        // becomes "012", i.e. 12. usableMoney is parsed on every edit, so it must
                        // hold a numeric string. With a balance of "100", typing 120 shows the
                        // warning and typing 100 hides it.
                        double inputMoney=Double.valueOf("0" + s.toString());
                        double allMoney=Double.valueOf(usableMoney);
                        if (inputMoney>allMoney){
                            tvOverUsableMoney.setVisibility(View.VISIBLE);
                        }else {
                            tvOverUsableMoney.setVisibility(View.GONE);
                        }
                    }
                }
            }
        });
    }

    private void setShow() {
        tvUsableMoney.setText("可用余额" + usableMoney + "元");
        tvWithdrawAll.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        //说明是第一次提现,起提为1元
        if (isFirst){
            etMoney.setHint("本次提现，起提金额1");
        }else {
            etMoney.setHint("起提金额80");
        }
    }

    /**
     * Bound to the Looper of the thread that built the activity, so the form is filled on that
     * thread. Returning false lets Handler's own handleMessage run afterwards.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {

            switch (msg.what) {
                case GET_SUCCESS:
                    // Both fields are cleared first so that a switch of way never shows the
                    // previous way's account. For way "3" they stay empty, because the card list
                    // supplies the account instead.
                    etName.setText("");
                    etAccount.setText("");
                    if ("1".equals(mWay)){
                        if (numberStr != null && !"".equals(numberStr)) {
                            etName.setText("" + nameStr);
                            etAccount.setText("" + numberStr);
                        }
                    }else if ("2".equals(mWay)){
                        if (numberStr != null && !"".equals(numberStr)) {
                            etName.setText("" + nameStr);
                            etAccount.setText("" + numberStr);
                        }
                    }else if ("3".equals(mWay)){

                    }

                    break;
            }
            return false;
        }
    });


    /**
     * 获取上次提现记录
     */
    private void getLastRecord(int way) {
        // Posts shopid as drawid, with type 1 and the way as drawway. A reply with ret 1 supplies
        // the last number, name and way, which the handler copies into the form. Errors and
        // cancellations are ignored, so the form keeps whatever it held.
        RequestParams params = new RequestParams("http://api.example/?api/getlastdrawinfo/YOUR_API_KEY/1/");
        params.addParameter("drawid", shopid);
        params.addParameter("type", 1);
        params.addParameter("drawway", way);
        x.http().post(params, new Callback.CommonCallback<WithdrawBean>() {
            @Override
            public void onSuccess(WithdrawBean result) {
                Log.e("---", "onSuccess: " + result.getData().toString());
                if (result.getRet() == 1) {
                    numberStr = result.getData().getNumber();
                    nameStr = result.getData().getName();
                    mWay=result.getData().getWay();
                    mHandler.sendEmptyMessage(GET_SUCCESS);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }


    private void setSelectStyle() {
        // Sets the same starting state as the Alipay click case: way "1", that way's last record
        // fetched, and the account label set.
        withdraw_zhifubao_falg.setChecked(true);
        withdraw_card_falg.setChecked(false);
        way = "1";
        getLastRecord(1);
        tvAccount.setText("支付宝账号：");
    }


    private void getDataFromIntent() {
        mid = ((Myapplication) getApplication()).getCurrentUser().getMid();
        Intent intent = getIntent();
        shopid = intent.getStringExtra("shopid");
        usableMoney = intent.getStringExtra("usable_money");
        // Defaults to false when the extra is absent, which means the 80 minimum applies.
        isFirst = intent.getBooleanExtra("isFirst", false);
    }

    /***
     * 设置顶部标题
     */
    private void setHeaderTitle() {
        a_title.setText("提现");
    }

    /**
     * xUtils routes clicks on every listed view id to this method.
     */
    @Event({R.id.a_back, R.id.withdraw_zhifubao, R.id.iv_clean, R.id.withdraw_card
    ,R.id.ll_add_card,R.id.withdraw_xiayibu ,R.id.tv_withdraw_all})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_clean://清空
                etMoney.setText("");
                break;
            case R.id.tv_withdraw_all://全部提现
                etMoney.setText(usableMoney);
                break;
            case R.id.a_back://返回
                finish();
                break;
            case R.id.withdraw_zhifubao:
                // setDefault unchecks all three flags and hides both sections, and each case then
                // re-shows its own section.
                setDefault();
                withdraw_zhifubao_falg.setChecked(true);
                way = "1";
                getLastRecord(1);
                tvAccount.setText("支付宝账号：");
                tvBind.setVisibility(View.GONE);
                llAccount.setVisibility(View.VISIBLE);
                break;
            case R.id.withdraw_card:
                setDefault();
                withdraw_card_falg.setChecked(true);
                way = "3";
                getLastRecord(3);
                // For the card way the last record is still fetched, but the handler leaves the
                // account fields empty. This is the only place that loads the card list.
                llCard.setVisibility(View.VISIBLE);
                setRecyclerView();
                break;
            case R.id.ll_add_card: //添加银行卡
                // Passes shopid so the new card is added for this shop. The list here is reloaded
                // only when the card way is clicked again.
                Intent intent=new Intent(withdrawActivity, AddCardActivity.class);
                intent.putExtra("shopid",shopid);
                startActivity(intent);
                break;
            case R.id.withdraw_xiayibu:
                if ("".equals(etMoney.getText().toString().trim())){
                    ToastUtil.toast("请输入提现金额！",this);
                }else {
                    // Example when isFirst is false and the balance is "100": an input of 120
                    // triggers the over-balance dialog, 50 triggers the minimum dialog, and
                    // anything from 80 to 100 proceeds. When isFirst is true, any amount from 1 up
                    // to the balance proceeds.
                    Double inputMoney=Double.valueOf("0" + etMoney.getText().toString());
                    Double allMoney=Double.valueOf(usableMoney);
                    if (inputMoney>allMoney){
                        new AlertDialog.Builder(withdrawActivity).setMessage("输入金额已大于可用余额").show();
                    }else {
                        if (isFirst){
                            if (inputMoney<1){
                                new AlertDialog.Builder(withdrawActivity).setMessage("起提金额1元").show();
                            }else {
                                withdraw();
                            }
                        }else {
                            if (inputMoney<80){
                                new AlertDialog.Builder(withdrawActivity).setMessage("起提金额80元").show();
                            }else {
                                withdraw();
                            }
                        }
                    }
                }
                break;

        }
    }

    /**
     * 设置recyclerView
     */
    private void setRecyclerView() {
        // Posts mid and shopid. On ret 1 the reply replaces mList, and if it is non-empty a fresh
        // adapter is installed. An empty reply changes mList but leaves the old adapter in place,
        // and failures change nothing.
        RequestParams params=new RequestParams("http://api.example/?api/listShopBankCard/YOUR_API_KEY/1/");
        params.addParameter("mid",mid);
        params.addParameter("shopid",shopid);
        x.http().post(params, new Callback.CommonCallback<CardBean>() {
            @Override
            public void onSuccess(CardBean result) {
                if (result.getRet()==1){
                    mList=result.getData();
                    if (mList.size()>0){
                        rvCard.setLayoutManager(new LinearLayoutManager(withdrawActivity));
                        mAdapter=new CardAdapter(withdrawActivity,mList);
                        rvCard.setAdapter(mAdapter);
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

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
     * Runs before each way click. It also unchecks the WeChat flag, which no click here selects.
     */
    private void setDefault() {
        withdraw_weixin_falg.setChecked(false);
        withdraw_zhifubao_falg.setChecked(false);
        withdraw_card_falg.setChecked(false);
        llAccount.setVisibility(View.GONE);
        llCard.setVisibility(View.GONE);
    }

    private void withdraw() {
        // The trimmed text is sent as the price, and it is the same text the checks in onClick
        // accepted.
        final String price = etMoney.getText().toString().trim();

        // Ways "1" and "2" take the account from the form, while way "3" takes the card stored by
        // selectCard. Any other way keeps number and name from the previous call.
        if ("1".equals(way) || "2".equals(way)) {
            number = etAccount.getText().toString().trim();//账号
            name = etName.getText().toString().trim();//姓名
        } else if ("3".equals(way)) {
            number=cardNum;
            name=cardName;
        }
        // An empty account stops here, before flag is set, so this toast never blocks a later
        // attempt.
        if (number==null||"".equals(number)||name==null||"".equals(name)){
            ToastUtil.toast("账户不能为空",context);
            return;
        }
        if (flag){
            return;
        }
        flag = true;

        RequestParams params=new RequestParams("https://api.example/?api/askForDrawMoney/YOUR_API_KEY/1/");
        params.addParameter("type",1);
        params.addParameter("id",shopid);
        params.addParameter("price",price);
        params.addParameter("way",way);
        params.addParameter("number",number);
        params.addParameter("name",name);
        x.http().post(params, new Callback.CommonCallback<ResultRet>() {
            @Override
            public void onSuccess(ResultRet result) {
                // On ret 1 the success screen receives everything that was sent, plus page "0".
                // This screen finishes so that pressing back skips it.
                if (result.getRet()==1){

                    Intent intent = new Intent(withdrawActivity, WithdrawSuccessActivity.class);
                    intent.putExtra("page", "0");
                    intent.putExtra("way", way);
                    intent.putExtra("price",price);
                    intent.putExtra("number", number);
                    intent.putExtra("name",name);
                    intent.putExtra("shopid", shopid);
                    startActivity(intent);
                    finish();
                }else{
                    ToastUtil.showToast(result.getMsg(),withdrawActivity);
                    Log.e("---", "onError: "+result.getMsg() );
                    flag = false;
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.e("---", "onError: "+ex.toString() );
                ToastUtil.showToast("服务器异常，请稍后再试",withdrawActivity);
                // Clearing flag lets the user retry. A cancelled request leaves flag set.
                flag = false;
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
     * Stores the picked card for withdraw() and marks only the row at position as selected. With
     * three cards and position 1, the flags become 0, 1, 0. mAdapter must already exist, so this
     * only works after setRecyclerView has installed a non-empty list.
     */
    public void selectCard(CardBean.Cards cardBean, int position) {
        cardNum = cardBean.getCardNumber();
        cardName=cardBean.getName();
        for (int i=0;i<mList.size();i++){
            if (position==i){
                mList.get(position).setSelected(1);
            }else {
                mList.get(i).setSelected(0);
            }
        }
        mAdapter.notifyDataSetChanged();
    }
}
