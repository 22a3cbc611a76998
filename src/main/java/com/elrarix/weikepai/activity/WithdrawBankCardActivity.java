/*
 * Lets a shop owner request a withdrawal to Alipay, WeChat or a bank card, and shows the bank card
 * picked on another screen. onCreate reads the intent extras and shows one of three input panels
 * based on the "make" extra (kept in way). It reads the user's mid and limits every amount field
 * to two decimals. A submit tap routes by way to zhiSure, weiSure or cardSure. Each of these
 * checks its fields in order and posts a withdrawal request. A success closes this screen and the
 * static WithdrawActivity instance. The shared flag blocks repeat submits while a request is
 * pending. A result with request code RESOURCE calls init, which fetches the card list and fills
 * the card row from the chosen entry.
 */
package com.elrarix.weikepai.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elrarix.weikepai.R;
import com.elrarix.weikepai.application.Myapplication;
import com.elrarix.weikepai.bean.ResultRet;
import com.elrarix.weikepai.bean.User;
import com.elrarix.weikepai.bean.ret.ListCardRet;
import com.elrarix.weikepai.util.ImageLoadWrap;
import com.elrarix.weikepai.util.StatusBarUtil;
import com.elrarix.weikepai.util.ToastUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_withdraw_bank_card)
public class WithdrawBankCardActivity extends BaseActivity {

    /**
     * The three panels are exclusive input areas for the bank card, Alipay and WeChat forms;
     * onCreate makes only the one chosen by way visible.
     */
    @ViewInject(R.id.withdraw_bank_card)
    private LinearLayout withdraw_bank_card;
    @ViewInject(R.id.withdraw_bank_zhifubao)
    private LinearLayout withdraw_bank_zhifubao;
    @ViewInject(R.id.withdraw_bank_weixin)
    private LinearLayout withdraw_bank_weixin;

    //银行卡填写
    @ViewInject(R.id.withdraw_bank_card_money)
    private EditText withdraw_bank_card_money;//提现金额
    @ViewInject(R.id.withdraw_bank_card_names)
    private EditText withdraw_bank_card_names;//提现人姓名
    @ViewInject(R.id.withdraw_bank_card_bank)
    private EditText withdraw_bank_card_bank;//开户行
    @ViewInject(R.id.withdraw_bank_card_bank_name)
    private EditText withdraw_bank_card_bank_name;//开户行名称
    @ViewInject(R.id.withdraw_bank_card_bank_number)
    private EditText withdraw_bank_card_bank_number;//开户行卡号

    //支付宝填写
    @ViewInject(R.id.withdraw_bank_zhifubao_money)
    private EditText withdraw_bank_zhifubao_money;//提现金额
    @ViewInject(R.id.withdraw_bank_zhifubao_number)
    private EditText withdraw_bank_zhifubao_number;//支付宝账号
    @ViewInject(R.id.withdraw_bank_zhifubao_name)
    private EditText withdraw_bank_zhifubao_name;//支付宝姓名

    //微信填写
    @ViewInject(R.id.withdraw_bank_weixin_money)
    private EditText withdraw_bank_weixin_money;//提现金额
    @ViewInject(R.id.withdraw_bank_weixin_number)
    private EditText withdraw_bank_weixin_number;//微信账号
    @ViewInject(R.id.withdraw_bank_weixin_name)
    private EditText withdraw_bank_weixin_name;//微信姓名

    @ViewInject(R.id.a_title)
    private TextView a_title;

    @ViewInject(R.id.withdraw_bank_card_tubiao)
    private ImageView withdraw_bank_card_tubiao;//银行卡图标
    @ViewInject(R.id.withdraw_bank_card_name)
    private TextView withdraw_bank_card_name;//银行卡名字
    @ViewInject(R.id.withdraw_bank_list_details)
    private TextView withdraw_bank_list_details;//银行卡尾号

    @ViewInject(R.id.withdraw_bank_card_edit)
    private EditText withdraw_bank_card_edit;

    /**
     * shopid, text and way come from the intent; mid comes from the current user. The money, name
     * and number strings are filled by the submit routine of the active panel just before they are
     * posted. way is also sent to the server as the "way" parameter.
     */
    private String shopid,cardMoney,cardName,cardBank,cardNumber,bankName,text,zhiMoney,zhiname,zhinumber,weiMoney,weiname,weinumber,way,mid;

    private User user;//用户登录信息

    /**
     * This is the submit guard. It is set to true on a submit tap and set back to false on every
     * validation failure, on a non-1 server result and on a network error.
     */
    private boolean flag;
    /**
     * ImageLoader相关的属性
     */
    private ImageLoader imageLoader;
    /**
     * Both are created inside init on each successful card-list response. They are null until the
     * first such response.
     */
    private  DisplayImageOptions options;
    /**
     * This is the request code that onActivityResult accepts, with the value 1. The field is
     * static but not final.
     */
    private static int RESOURCE =1;
    /**
     * This is the position of the chosen card in the card-list response. It is set from the
     * "index" extra of the returned intent.
     */
    private int index=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        StatusBarUtil.StatusBarLightMode(this);

        Intent intent = getIntent();
        shopid = intent.getStringExtra("shopid");
        text = intent.getStringExtra("text");
        way = intent.getStringExtra("make");
        a_title.setText(text);

        // way picks the visible panel: "1" is Alipay, "2" is WeChat and "3" is bank card. Any
        // other value, or a missing extra, leaves the three panels as the layout inflated them.
        if ("1".equals(way)){
            withdraw_bank_zhifubao.setVisibility(View.VISIBLE);
            withdraw_bank_weixin.setVisibility(View.GONE);
            withdraw_bank_card.setVisibility(View.GONE);
        }else if ("2".equals(way)){
            withdraw_bank_zhifubao.setVisibility(View.GONE);
            withdraw_bank_weixin.setVisibility(View.VISIBLE);
            withdraw_bank_card.setVisibility(View.GONE);
        }else if ("3".equals(way)){
            withdraw_bank_zhifubao.setVisibility(View.GONE);
            withdraw_bank_weixin.setVisibility(View.GONE);
            withdraw_bank_card.setVisibility(View.VISIBLE);
        }


        // The logged-in user's mid is needed by the card-list request. getCurrentUser must return a
        // user here, or reading mid throws.
        user = ((Myapplication)getApplication()).getCurrentUser();
        mid = user.getMid();
        initListener();

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * This installs the same watcher on the three amount fields, so none of them keeps more than
     * two digits after the decimal point.
     */
    private void initListener() {
        withdraw_bank_card_money.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable edt) {
                String temp = edt.toString();

                // For example, "12.345" gives posDot 2 and length 6, so 6-2-1 = 3 digits follow
                // the dot; delete(5,6) then leaves "12.34". If there is no dot (-1) or the text
                // starts with the dot (0), the text is left as typed.
                int posDot = temp.indexOf(".");
                if (posDot <= 0) return;
                if (temp.length() - posDot - 1 > 2)
                {
                    // One character is removed per call, but the delete changes the text and so
                    // calls this watcher again: a pasted "1.23456" is cut down to "1.23".
                    edt.delete(posDot + 3, posDot + 4);
                }
            }
        });

        // This applies the same two-decimal rule to the WeChat amount.
        withdraw_bank_weixin_money.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable edt) {
                String temp = edt.toString();

                int posDot = temp.indexOf(".");
                if (posDot <= 0) return;
                if (temp.length() - posDot - 1 > 2)
                {
                    edt.delete(posDot + 3, posDot + 4);
                }
            }
        });

        // This applies the same two-decimal rule to the Alipay amount.
        withdraw_bank_zhifubao_money.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable edt) {
                String temp = edt.toString();

                int posDot = temp.indexOf(".");
                if (posDot <= 0) return;
                if (temp.length() - posDot - 1 > 2)
                {
                    edt.delete(posDot + 3, posDot + 4);
                }
            }
        });

    }


    /**
     * 选择卡片的接口
     */
    private void init(final int index) {

        // Posts mid and shopid and expects the shop's card list. The index parameter shadows the
        // field of the same name and must be inside the returned list, or get(index) throws inside
        // onSuccess.
        RequestParams params = new RequestParams("https://api.example/?api/listShopBankCard/YOUR_API_KEY/1/");
        params.addParameter("mid",mid);
        params.addParameter("shopid",shopid);

        x.http().post(params, new Callback.CommonCallback<ListCardRet>() {
            @Override
            public void onSuccess(ListCardRet result) {
                // Only ret 1 updates the card row. Any other ret value leaves the row unchanged
                // and shows no message.
                if (result.getRet()==1){

                    imageLoader = ImageLoadWrap.getImageLoader(getApplicationContext());
                    // The options are rebuilt on every response. The images are cached on disk but
                    // not in memory, decoded as RGB_565 and drawn with a rounded-corner radius of
                    // 360.
                    options = new DisplayImageOptions.Builder()
                            .cacheInMemory(false)
                            .cacheOnDisk(true)//缓存到ROM
                            .bitmapConfig(Bitmap.Config.RGB_565)//设置最低配置
                            .considerExifParams(false)
                            .resetViewBeforeLoading(true)//设置图片在下载前是否重置，复位
                            .displayer(new RoundedBitmapDisplayer(360))
                            .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                            .build();

                    // An empty logo URL skips loading and clears the image view, so no earlier card's
                    // logo stays.
                    if (!"".equals(result.getData().get(index).getBankLogo())){
                        imageLoader.displayImage(result.getData().get(index).getBankLogo(),withdraw_bank_card_tubiao,options);
                    }else {
                        imageLoader.cancelDisplayTask(withdraw_bank_card_tubiao);
                        withdraw_bank_card_tubiao.setImageDrawable(null);
                    }
                    withdraw_bank_card_name.setText(result.getData().get(index).getBankName());

                    String type = "";
                    // Type "1" adds the debit-card label and "2" adds the credit-card label. Any
                    // other type leaves the suffix empty.
                    if ("1".equals(result.getData().get(index).getType())){
                        type = "借记卡";
                    }else if ("2".equals(result.getData().get(index).getType())){
                        type = "信用卡";
                    }


                    // The row shows the last four characters of the card number plus the type. For
                    // example, "6222020012345678" with type "1" gives "尾号5678借记卡". A number
                    // shorter than four characters makes substring throw.
                    String code = result.getData().get(index).getCardNumber();
                    String bankCode = code.substring(code.length() - 4);
                    withdraw_bank_list_details.setText("尾号"+bankCode+type);
                }
            }
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // The toast text includes the exception's toString after the fixed message.
                ToastUtil.showToast("网络未知错误，请检查网络连接"+ex, WithdrawBankCardActivity.this);
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }


    @Event({R.id.withdraw_bank_card_sure, R.id.a_back, 2131624629})
    private void onClick(View view){
        // Back closes the screen. Submit starts one of the three routines only when no submit is
        // pending.
        switch (view.getId()){

            case R.id.a_back:
                finish();
                break;

            case R.id.withdraw_bank_card_sure://点击提交
                // Taps are ignored while a submit is pending. Each routine below must clear flag
                // on every path that does not finish the screen.
                if (flag == false ){
                    flag =true;
                    // The same way value that chose the panel chooses the routine, so the fields
                    // that are checked are the ones the user can see.
                    if ("1".equals(way)){
                        zhiSure();
                    }else if ("2".equals(way)){
                        weiSure();
                    }else if ("3".equals(way)){
                        cardSure();
                    }
                }



                break;

        }
    }

    /**
     * 提现保存按钮
     */
    private void cardSure() {
        // The fields are checked in order: amount, name, bank, bank name, then card number. The
        // first empty one gets its toast and clears flag, and nothing is sent. An amount is only
        // checked for being non-empty, not for its value.
        cardMoney = withdraw_bank_card_money.getText().toString().trim();//提现金额
        if ("".equals(cardMoney)){
            ToastUtil.showToast("请填写提现金额",WithdrawBankCardActivity.this);
            flag =false;
        }else{
            cardName = withdraw_bank_card_names.getText().toString().trim();//提现人名称
            if ("".equals(cardName)){
                ToastUtil.showToast("请填写提现人姓名",WithdrawBankCardActivity.this);
                flag =false;
            }else{
                cardBank = withdraw_bank_card_bank.getText().toString().trim();//开户行
                if ("".equals(cardBank)){
                    ToastUtil.showToast("请填写开户行",WithdrawBankCardActivity.this);
                    flag =false;

                }else{
                    bankName = withdraw_bank_card_bank_name.getText().toString().trim();//开户行名称
                    if ("".equals(bankName)){
                        ToastUtil.showToast("请填写开户行名称",WithdrawBankCardActivity.this);
                        flag =false;

                    }else{
                        cardNumber = withdraw_bank_card_bank_number.getText().toString().trim();//开户行卡号
                        if ("".equals(cardNumber)){
                            ToastUtil.showToast("请填写银行卡号",WithdrawBankCardActivity.this);
                            flag =false;

                        }else{
                            //向服务器发送post
                            RequestParams params = new RequestParams("https://api.example/?api/askForDrawMoney/YOUR_API_KEY/1/");
                            // The withdrawal body sends type 1, the shop id as "id", the amount as
                            // "price", way, and the card number and holder name as "number" and
                            // "name". The bank field goes as "bank" and the bank-name field as
                            // "bankName".
                            params.addParameter("type",1);
                            params.addParameter("id",shopid);
                            params.addParameter("price",cardMoney);
                            params.addParameter("way",way);
                            params.addParameter("number",cardNumber);
                            params.addParameter("name",cardName);
                            params.addParameter("bankName",bankName);
                            params.addParameter("bank",cardBank);

                            x.http().post(params, new Callback.CommonCallback<ResultRet>() {
                                @Override
                                public void onSuccess(ResultRet result) {
                                    // On ret 1 the server message is shown and both screens are
                                    // closed. flag is left true because this screen is finishing.
                                    // WithdrawActivity.withdrawActivity must be non-null at this
                                    // point, or the call throws before this screen finishes.
                                    if (result.getRet()==1){
                                        ToastUtil.showToast(result.getMsg(),WithdrawBankCardActivity.this);
                                        WithdrawActivity.withdrawActivity.finish();
                                        finish();
                                    }else  {
                                        // Any other ret shows a generic toast instead of the
                                        // server's message, and re-enables submit.
                                        ToastUtil.showToast("服务器异常，请稍后再试",WithdrawBankCardActivity.this);
                                        flag =false;

                                    }
                                }

                                @Override
                                public void onError(Throwable ex, boolean isOnCallback) {
                                    // Network or parsing errors also clear flag so the form can be
                                    // sent again.
                                    ToastUtil.showToast("服务器异常，请稍后再试",WithdrawBankCardActivity.this);
                                    flag =false;
                                }

                                @Override
                                public void onCancelled(CancelledException cex) {

                                }

                                @Override
                                public void onFinished() {

                                }
                            });

                        }
                    }
                }
            }
        }
    }

    /**
     * 提现保存按钮
     */
    private void weiSure() {
        // Same flow as cardSure without the bank fields. The WeChat ID is sent as number and the
        // WeChat name as name.
        weiMoney = withdraw_bank_weixin_money.getText().toString().trim();//提现金额
        // The order of checks is amount, WeChat name, then WeChat ID. Each failure shows its toast
        // and clears flag.
        if ("".equals(weiMoney)){
            ToastUtil.showToast("请填写提现金额",WithdrawBankCardActivity.this);
            flag =false;

        }else{
            weiname = withdraw_bank_weixin_name.getText().toString().trim();//提现人微信名称
            if ("".equals(weiname)){
                ToastUtil.showToast("请填写提现人姓名",WithdrawBankCardActivity.this);
                flag =false;

            }else{
                weinumber = withdraw_bank_weixin_number.getText().toString().trim();//微信号
                if ("".equals(weinumber)){
                    ToastUtil.showToast("请填写微信号",WithdrawBankCardActivity.this);
                    flag =false;

                }else{

                    //向服务器发送post
                    RequestParams params = new RequestParams("https://api.example/?api/askForDrawMoney/YOUR_API_KEY/1/");
                    // This is the same request body as for a bank card, without the "bank" and
                    // "bankName" parameters.
                    params.addParameter("type",1);
                    params.addParameter("id",shopid);
                    params.addParameter("price",weiMoney);
                    params.addParameter("way",way);
                    params.addParameter("number",weinumber);
                    params.addParameter("name",weiname);


                    x.http().post(params, new Callback.CommonCallback<ResultRet>() {
                        @Override
                        public void onSuccess(ResultRet result) {
                            // Success and failure are handled as in cardSure: ret 1 closes both
                            // screens, and anything else re-enables submit.
                            if (result.getRet()==1){
                                ToastUtil.showToast(result.getMsg(),WithdrawBankCardActivity.this);
                                WithdrawActivity.withdrawActivity.finish();
                                finish();
                            }else  {
                                ToastUtil.showToast("服务器异常，请稍后再试",WithdrawBankCardActivity.this);
                                flag =false;

                            }
                        }

                        @Override
                        public void onError(Throwable ex, boolean isOnCallback) {
                            ToastUtil.showToast("服务器异常，请稍后再试",WithdrawBankCardActivity.this);
                            flag =false;

                        }

                        @Override
                        public void onCancelled(CancelledException cex) {

                        }

                        @Override
                        public void onFinished() {

                        }
                    });

                }
            }
        }
    }

    /**
     * 提现保存按钮
     */
    private void zhiSure() {
        // Same flow as cardSure without the bank fields. The Alipay account is sent as number and
        // the Alipay name as name.
        zhiMoney = withdraw_bank_zhifubao_money.getText().toString().trim();//提现金额
        // The order of checks is amount, Alipay name, then Alipay account. Each failure shows its
        // toast and clears flag.
        if ("".equals(zhiMoney)){
            ToastUtil.showToast("请填写提现金额",WithdrawBankCardActivity.this);
            flag =false;

        }else{
            zhiname = withdraw_bank_zhifubao_name.getText().toString().trim();//提现人支付宝名称
            if ("".equals(zhiname)){
                ToastUtil.showToast("请填写提现人姓名",WithdrawBankCardActivity.this);
                flag =false;

            }else{
                zhinumber = withdraw_bank_zhifubao_number.getText().toString().trim();//支付宝账号
                if ("".equals(zhinumber)){
                    ToastUtil.showToast("请填写支付宝账号",WithdrawBankCardActivity.this);
                    flag =false;

                }else{

                    //向服务器发送post
                    RequestParams params = new RequestParams("https://api.example/?api/askForDrawMoney/YOUR_API_KEY/1/");
                    // This is the same request body as for WeChat. way ("1" here) tells the server
                    // which destination the number belongs to.
                    params.addParameter("type",1);
                    params.addParameter("id",shopid);
                    params.addParameter("price",zhiMoney);
                    params.addParameter("way",way);
                    params.addParameter("number",zhinumber);
                    params.addParameter("name",zhiname);
                    x.http().post(params, new Callback.CommonCallback<ResultRet>() {
                        @Override
                        public void onSuccess(ResultRet result) {
                            // Success and failure are handled as in cardSure.
                            if (result.getRet()==1){
                                ToastUtil.showToast(result.getMsg(),WithdrawBankCardActivity.this);
                                WithdrawActivity.withdrawActivity.finish();
                                finish();
                            }else  {
                                ToastUtil.showToast("服务器异常，请稍后再试",WithdrawBankCardActivity.this);
                                flag =false;

                            }
                        }

                        @Override
                        public void onError(Throwable ex, boolean isOnCallback) {
                            ToastUtil.showToast("服务器异常，请稍后再试",WithdrawBankCardActivity.this);
                            flag =false;

                        }

                        @Override
                        public void onCancelled(CancelledException cex) {

                        }

                        @Override
                        public void onFinished() {

                        }
                    });

                }
            }
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results for RESOURCE that carry data are used. The "index" extra must be a decimal
        // string, or parseInt throws. The chosen card is then shown.
        if (requestCode==RESOURCE && data!=null){
            index= Integer.parseInt(data.getStringExtra("index"));
            // Refetches the whole card list and shows the entry at the new index.
            init(index);
        }
    }
}
