/*
 * Builds the form a shop user fills in to create a coupon or, when the intent's page extra is 1,
 * to edit one. initView reads the intent extras and starts a request for the shop's business
 * hours. In edit mode the stored coupon (a Menber extra) fills the form only after that reply
 * arrives, because setShow compares the coupon's hours with the shop's. Taps, text watchers and
 * setShow share the int flags type, style, timeFlag and limitFlag, and swap the hongxuan and
 * huiquan images to match. The submit button runs check(), which validates the flags and copies
 * the form into request fields, then posts to the add or the edit endpoint. A TimeActivity reply
 * replaces the week and hours that check() reads.
 */
package com.elrarix.weikepai.activity.rebuild.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elrarix.weikepai.R;
import com.elrarix.weikepai.activity.BaseActivity;
import com.elrarix.weikepai.activity.rebuild.bean.BusinessHoursBean;
import com.elrarix.weikepai.application.Myapplication;
import com.elrarix.weikepai.bean.Menber;
import com.elrarix.weikepai.bean.ret.ResultRet;
import com.elrarix.weikepai.util.StatusBarUtil;
import com.elrarix.weikepai.util.ToastUtil;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/*========优惠设置页面=========*/
public class NewOfferSettingActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "NewOfferSettingActivity";
    /**
     * Request code for the TimeActivity picker; onActivityResult handles only this code.
     */
    private static final int ADD_TIME = 1;
    private ImageView ivBack;//返回键
    private TextView tvTitle;//标题
    private LinearLayout offerSettingNew;//新客户优惠
    private LinearLayout offerSettingVIP;//VIP优惠
    private LinearLayout offerSettingSavesMake;//存储优惠
    private LinearLayout llCouponUsableTimeFirst;//优惠可用时间
    private LinearLayout llCouponUsableTimeSecond;//优惠可用时间
    private LinearLayout llCouponLimitFirst;//优惠限制
    private LinearLayout llCouponLimitSecond;//优惠限制
    private ImageView rbNew;//新客户优惠圆框
    private ImageView rbVip;//VIP优惠圆框
    private ImageView rbCouponTypeFirst;//满减优惠
    private ImageView rbCouponTypeSecond;//打折优惠
    private ImageView rbCouponUsableTimeFirst;//优惠可用时间所有
    private ImageView rbCouponUsableTimeSecond;//优惠可用时间自定义
    private EditText etTypeConditionPriceFirst;//满减优惠--满xx
    private EditText etTypeReducePriceFirst;//满减优惠--减xx
    private EditText etTypeConditionPriceSecond;//打折优惠--满xx
    private EditText etTypeReducePriceSecond;//打折优惠--减xx
    private EditText etAllUsableNum;//总可用量
    private EditText etVipUsableNum;//VIP可用量
    private TextView tvAddUsableTime;//增加可用时间
    private ImageView rbCouponLimitFirst;//优惠限制无
    private ImageView rbCouponLimitSecond;//优惠限制有
    private EditText etCouponLimit;//优惠限制
    private CheckBox cbTogether;//勾选同时
    private Button btnSubmit;//提交
    /**
     * Starts at 0, which check() rejects, so the user must pick one of the two options or load a
     * stored coupon.
     */
    private int type = 0;//优惠方式，1--新客户优惠；2--VIP客户优惠
    /**
     * Left at 0 until a radio image is tapped, a price field gets text or setShow loads a coupon;
     * check() fails for any value but 1 or 2.
     */
    int style;//优惠类型，1--满减；2--折扣
    private String mid;//用户id
    private String shopid;//门店ID
    private String totalprice;// 满xx元
    private String discount; //减xxx
    /**
     * Copied from etAllUsableNum by check() and sent even when empty.
     */
    String all_number;
    String begin_hour;
    String end_hour;
    /**
     * Set by check(): 1 when a total count was typed, 0 otherwise.
     */
    int is_stock;
    private String useTimes;// 使用次数
    /**
     * disuse_begin_hi 禁用时间段
     * begin_date 开始日期
     * end_date 结束日期
     * 默认没有
     */
    String disuse_date = "";//禁用日期
    String disuse_begin_hi = "";//禁用开始时间
    String disuse_end_hi = "";//禁用结束时间
    /**
     * Comma-separated weekdays sent to the server, for example "1,2,3,4,5,6,7" for every day.
     */
    String use_week;
    String begin_date = "";
    String end_date = "";
    /**
     * Empty when the limit option is "无", otherwise the trimmed text of etCouponLimit.
     */
    String restrictions; //优惠限制
    /**
     * "0" when cbTogether is checked, "1" when it is not.
     */
    String shared;//同时
    /**
     * Only the value 1 selects edit mode (edit title, setShow, edit endpoint, picker preset);
     * every other value, including the default 0, gives the add flow.
     */
    private int mPage;
    /**
     * Loaded only in edit mode, inside the business-hours success callback.
     */
    private Menber menber;
    /**
     * Stored hours of the coupon being edited, filled by setShow; check() reads them in edit mode
     * while no new time has been picked.
     */
    private String mBeginHour;
    /**
     * First the shop's opening time from getTime; a picker reply overwrites it with the picked
     * start time.
     */
    private String mBeginHourStr;
    private String mEndHour;
    private String mEndHourStr;
    /**
     * Kept apart from mBeginHourStr so that a picker reply cannot overwrite the shop hours that
     * "all" time sends.
     */
    private String mShopBeginHour;//营业开始时间
    private String mShopEndHour;//营业结束时间
    /**
     * Default covers every weekday; setShow and the picker reply replace it.
     */
    private String mUseWeek = "1,2,3,4,5,6,7";
    private int timeFlag = 0;//0--未选择，1--所有，2--自定义
    private int limitFlag = 0;//0--未选择；1--无；2--有
    /**
     * Stays 0 until the time picker returns a result.
     */
    private int biaozhi = 0;//1--修改时已重新选择可用时间
    /**
     * Sent only by submitCouponCheck.
     */
    private String couponid;//优惠券iD

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The status bar is styled before the layout is set.
        super.onCreate(savedInstanceState);
        StatusBarUtil.StatusBarLightMode(NewOfferSettingActivity.this);
        setContentView(R.layout.activity_new_offer_setting);
        // initView must come after setContentView, because findViews looks up views in this
        // layout.
        initView();
    }

    private void initView() {
        // findViews runs first because every later step touches the views, and getData runs before
        // setTitle because the title depends on mPage.
        findViews();
        getData();
        setTitle();
        setTextView();
        setEvent();
    }

    private void getData() {
        // Both extras are read before the hours request starts, so the request and its callback
        // see the shop id and mode.
        shopid = getIntent().getStringExtra("shopid");
        mPage = getIntent().getIntExtra("page", 0);
        // The hours request starts on a new thread and this method goes on at once; the edit form
        // is filled by the request's callback, not here.
        new Thread(new Runnable() {
            @Override
            public void run() {
                getTime();
            }
        }).start();
        // mid comes from the application's current user; any exception is printed and mid stays
        // null, and a null mid is still sent on submit.
        try {
            Myapplication myapplication = (Myapplication) NewOfferSettingActivity.this.getApplication();
            mid = myapplication.getCurrentUser().getMid();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts the shop id and, on ret 1, stores the business hours twice: as working values that a
     * pick may replace, and as fixed shop hours. Only after that does edit mode load the coupon,
     * so setShow can compare its hours with the shop's.
     */
    private void getTime() {
        RequestParams params = new RequestParams("http://api.example/?api/getShopBusinessHours/YOUR_API_KEY/1/");
        params.addParameter("shop_id", shopid);
        x.http().post(params, new Callback.CommonCallback<BusinessHoursBean>() {
            @Override
            public void onSuccess(BusinessHoursBean result) {
                // Any other ret does nothing: the hours stay null, and in edit mode the form stays
                // empty.
                if (result.getRet() == 1) {
                    mBeginHourStr = result.getData().getService_begin_time();
                    mEndHourStr = result.getData().getService_end_time();
                    mShopBeginHour = mBeginHourStr;
                    mShopEndHour = mEndHourStr;
                    // In edit mode the form is filled here, after the hours are known, because
                    // setShow tests whether the stored hours equal the shop hours.
                    if (mPage == 1) {
                        menber = (Menber) getIntent().getSerializableExtra("menber");
                        setShow(menber);
                        btnSubmit.setText("保存");
                        // The coupon id is kept for the edit request's couponid parameter.
                        couponid = menber.getId();
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // On a network error only a toast is shown; the hours stay null and, in edit mode,
                // the form is not filled.
                ToastUtil.toast("服务器已离家出走...",NewOfferSettingActivity.this);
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
     * 设置头部标题
     */
    private void setTitle() {
        // Page 1 is edit mode, any other page is add mode.
        if (mPage == 1) {
            tvTitle.setText("修改优惠");
        } else {
            tvTitle.setText("新增优惠");
        }
    }

    /**
     * 设置文字TextView样式
     */
    private void setTextView() {
        // Underlines the "add usable time" text.
        tvAddUsableTime.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
    }

    /**
     * 设置监听事件
     */
    private void setEvent() {
        // Every clickable view reports to onClick, which switches on the view id; each option has
        // both its row layout and its circle image wired, so a tap on either selects it.
        tvAddUsableTime.setOnClickListener(this);
        rbNew.setOnClickListener(this);
        rbVip.setOnClickListener(this);
        offerSettingNew.setOnClickListener(this);
        offerSettingVIP.setOnClickListener(this);
        llCouponUsableTimeFirst.setOnClickListener(this);
        llCouponUsableTimeSecond.setOnClickListener(this);
        rbCouponTypeFirst.setOnClickListener(this);
        rbCouponTypeSecond.setOnClickListener(this);
        rbCouponUsableTimeFirst.setOnClickListener(this);
        rbCouponUsableTimeSecond.setOnClickListener(this);
        rbCouponLimitFirst.setOnClickListener(this);
        rbCouponLimitSecond.setOnClickListener(this);
        llCouponLimitFirst.setOnClickListener(this);
        llCouponLimitSecond.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);
        ivBack.setOnClickListener(this);
        // Typing into either field of the first pair selects the full-reduction style. A change
        // that leaves the field empty does not undo the choice, because only a non-empty text
        // acts.
        etTypeConditionPriceFirst.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    style = 1;
                    rbCouponTypeFirst.setImageResource(R.mipmap.hongxuan);
                    rbCouponTypeSecond.setImageResource(R.mipmap.huiquan);
                }
                // Logs each edit of the first threshold field.
                Log.e(TAG, "afterTextChanged: " + s.toString());
            }
        });
        // Same selection as the field above, for the first pair's reduction amount.
        etTypeReducePriceFirst.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    style = 1;
                    rbCouponTypeFirst.setImageResource(R.mipmap.hongxuan);
                    rbCouponTypeSecond.setImageResource(R.mipmap.huiquan);
                }
            }
        });
        // Text in the second pair selects style 2. The pair typed in last decides: typing "100" in
        // the first pair and then "8" in the second leaves style 2, and check() then reads only
        // the second pair.
        etTypeConditionPriceSecond.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    style = 2;
                    rbCouponTypeFirst.setImageResource(R.mipmap.huiquan);
                    rbCouponTypeSecond.setImageResource(R.mipmap.hongxuan);
                }
            }
        });
        // Same selection as the field above, for the second pair's second field.
        etTypeReducePriceSecond.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    style = 2;
                    rbCouponTypeFirst.setImageResource(R.mipmap.huiquan);
                    rbCouponTypeSecond.setImageResource(R.mipmap.hongxuan);
                }
            }
        });
        // Typing a limit text selects the "有" option (limitFlag 2); clearing the text leaves that
        // option selected.
        etCouponLimit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    limitFlag = 2;
                    rbCouponLimitSecond.setImageResource(R.mipmap.hongxuan);
                    rbCouponLimitFirst.setImageResource(R.mipmap.huiquan);
                }
            }
        });
    }

    /**
     * Binds every view field by id from activity_new_offer_setting; it must run before any
     * listener or text is set.
     */
    private void findViews() {
        ivBack = (ImageView) findViewById(R.id.a_back);
        tvTitle = (TextView) findViewById(R.id.a_title);
        offerSettingNew = (LinearLayout) findViewById(R.id.offer_setting_new);
        offerSettingVIP = (LinearLayout) findViewById(R.id.offer_setting_vip);
        offerSettingSavesMake = (LinearLayout) findViewById(R.id.offer_setting_saves_make);
        llCouponUsableTimeFirst = (LinearLayout) findViewById(R.id.ll_coupon_usable_time_first);
        llCouponUsableTimeSecond = (LinearLayout) findViewById(R.id.ll_coupon_usable_time_second);
        llCouponLimitFirst = (LinearLayout) findViewById(R.id.ll_coupon_limit_first);
        llCouponLimitSecond = (LinearLayout) findViewById(R.id.ll_coupon_limit_second);
        rbNew = (ImageView) findViewById(R.id.rb_new);
        rbVip = (ImageView) findViewById(R.id.rb_vip);
        rbCouponTypeFirst = (ImageView) findViewById(R.id.rb_coupon_type_first);
        rbCouponTypeSecond = (ImageView) findViewById(R.id.rb_coupon_type_second);
        rbCouponUsableTimeFirst = (ImageView) findViewById(R.id.rb_coupon_usable_time_first);
        rbCouponUsableTimeSecond = (ImageView) findViewById(R.id.rb_coupon_usable_time_second);
        etTypeConditionPriceFirst = (EditText) findViewById(R.id.et_type_condition_price_first);
        etTypeReducePriceFirst = (EditText) findViewById(R.id.et_type_reduce_price_first);
        etTypeConditionPriceSecond = (EditText) findViewById(R.id.et_type_condition_price_second);
        etTypeReducePriceSecond = (EditText) findViewById(R.id.et_type_reduce_price_second);
        etAllUsableNum = (EditText) findViewById(R.id.et_all_usable_num);
        etVipUsableNum = (EditText) findViewById(R.id.et_vip_usable_num);
        tvAddUsableTime = (TextView) findViewById(R.id.tv_add_usable_time);
        rbCouponLimitFirst = (ImageView) findViewById(R.id.rb_coupon_limit_first);
        rbCouponLimitSecond = (ImageView) findViewById(R.id.rb_coupon_limit_second);
        etCouponLimit = (EditText) findViewById(R.id.et_coupon_limit);
        cbTogether = (CheckBox) findViewById(R.id.cb_together);
        btnSubmit = (Button) findViewById(R.id.btn_submit);
    }

    /**
     * Each option pair sets one flag and gives hongxuan to the chosen image and huiquan to the
     * other, so the images always show the flag's value.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The row and its circle image give the same result, here new-customer type 1.
            case R.id.offer_setting_new:
                type = 1;
                rbNew.setImageResource(R.mipmap.hongxuan);
                rbVip.setImageResource(R.mipmap.huiquan);
                break;
            case R.id.rb_new:
                type = 1;
                rbNew.setImageResource(R.mipmap.hongxuan);
                rbVip.setImageResource(R.mipmap.huiquan);
                break;
            // The row and its circle image give the same result, here VIP type 2.
            case R.id.offer_setting_vip:
                type = 2;
                rbNew.setImageResource(R.mipmap.huiquan);
                rbVip.setImageResource(R.mipmap.hongxuan);
                break;
            case R.id.rb_vip:
                type = 2;
                rbNew.setImageResource(R.mipmap.huiquan);
                rbVip.setImageResource(R.mipmap.hongxuan);
                break;
            // A tap on a style image selects that style without touching the price fields.
            case R.id.rb_coupon_type_first:
                style = 1;
                rbCouponTypeFirst.setImageResource(R.mipmap.hongxuan);
                rbCouponTypeSecond.setImageResource(R.mipmap.huiquan);
                break;
            case R.id.rb_coupon_type_second:
                style = 2;
                rbCouponTypeFirst.setImageResource(R.mipmap.huiquan);
                rbCouponTypeSecond.setImageResource(R.mipmap.hongxuan);
                break;
            // Row or image selects "all" time, timeFlag 1.
            case R.id.ll_coupon_usable_time_first:
                timeFlag = 1;
                rbCouponUsableTimeFirst.setImageResource(R.mipmap.hongxuan);
                rbCouponUsableTimeSecond.setImageResource(R.mipmap.huiquan);
                break;
            case R.id.rb_coupon_usable_time_first:
                timeFlag = 1;
                rbCouponUsableTimeFirst.setImageResource(R.mipmap.hongxuan);
                rbCouponUsableTimeSecond.setImageResource(R.mipmap.huiquan);
                break;
            // Row or image selects custom time, timeFlag 2.
            case R.id.ll_coupon_usable_time_second:
                timeFlag = 2;
                rbCouponUsableTimeFirst.setImageResource(R.mipmap.huiquan);
                rbCouponUsableTimeSecond.setImageResource(R.mipmap.hongxuan);
                break;
            case R.id.rb_coupon_usable_time_second:
                timeFlag = 2;
                rbCouponUsableTimeFirst.setImageResource(R.mipmap.huiquan);
                rbCouponUsableTimeSecond.setImageResource(R.mipmap.hongxuan);
                break;
            // Custom time is selected before the picker opens, so returning from it without a
            // choice still leaves timeFlag 2.
            case R.id.tv_add_usable_time:
                timeFlag = 2;
                rbCouponUsableTimeSecond.setImageResource(R.mipmap.hongxuan);
                rbCouponUsableTimeFirst.setImageResource(R.mipmap.huiquan);
                if (mPage == 1) {
                    // The picker's result sets biaozhi to 1, which makes check() read the picked
                    // hours instead of the coupon's stored ones. The current week and hours are
                    // passed in, so the picker opens with the coupon's values.
                    Intent intent = new Intent(NewOfferSettingActivity.this, TimeActivity.class);
                    intent.putExtra("page", 0);
                    intent.putExtra("nic", 5);
                    intent.putExtra("week", mUseWeek);
                    intent.putExtra("begintime", mBeginHour);
                    intent.putExtra("endtime", mEndHour);
                    startActivityForResult(intent, ADD_TIME);
                } else {
                    // In add mode the picker gets no preset week or hours.
                    Intent intent = new Intent(NewOfferSettingActivity.this, TimeActivity.class);
                    intent.putExtra("page", 0);
                    intent.putExtra("nic", 0);
                    startActivityForResult(intent, ADD_TIME);
                }
                break;
            // Row or image selects "no limit", limitFlag 1.
            case R.id.ll_coupon_limit_first:
                limitFlag = 1;
                rbCouponLimitFirst.setImageResource(R.mipmap.hongxuan);
                rbCouponLimitSecond.setImageResource(R.mipmap.huiquan);
                break;
            case R.id.rb_coupon_limit_first:
                limitFlag = 1;
                rbCouponLimitFirst.setImageResource(R.mipmap.hongxuan);
                rbCouponLimitSecond.setImageResource(R.mipmap.huiquan);
                break;
            // Row or image selects "with limit", limitFlag 2.
            case R.id.ll_coupon_limit_second:
                limitFlag = 2;
                rbCouponLimitFirst.setImageResource(R.mipmap.huiquan);
                rbCouponLimitSecond.setImageResource(R.mipmap.hongxuan);
                break;
            case R.id.rb_coupon_limit_second:
                limitFlag = 2;
                rbCouponLimitFirst.setImageResource(R.mipmap.huiquan);
                rbCouponLimitSecond.setImageResource(R.mipmap.hongxuan);
                break;
            // check() both validates and fills every request field, so it must run before either
            // submit method; when it returns false a toast has been shown and nothing is sent.
            case R.id.btn_submit:
                if (check()) {
                    if (mPage == 1) {
                        submitCouponCheck();
                    } else {
                        submitCoupon();
                    }
                }
                break;
            case R.id.a_back:
                // Back closes the screen without saving.
                finish();
                break;
        }
    }

    /**
     * Checks type, then style and its two prices, then time, then limit, stopping at the first gap
     * with a toast. On success the request fields hold the trimmed form values; prices and counts
     * are only tested for being non-empty, not for being numbers.
     */
    private boolean check() {
        if (type == 0) {
            ToastUtil.toast("请选择优惠方式",NewOfferSettingActivity.this);
            return false;
        }
        // Only the pair that matches style is read; text in the other pair is ignored.
        if (style == 1) {
            totalprice = etTypeConditionPriceFirst.getText().toString().trim();
            discount = etTypeReducePriceFirst.getText().toString().trim();
            // Values are trimmed first, so a field holding only spaces counts as empty.
            if ("".equals(totalprice) || (totalprice == null)) {
                ToastUtil.toast("请输入满减金额",NewOfferSettingActivity.this);
                return false;
            }
            if ("".equals(discount) || (discount == null)) {
                ToastUtil.toast("请输入满减优惠金额",NewOfferSettingActivity.this);
                return false;
            }
        } else if (style == 2) {
            totalprice = etTypeConditionPriceSecond.getText().toString().trim();
            discount = etTypeReducePriceSecond.getText().toString().trim();
            if ("".equals(totalprice) || (totalprice == null)) {
                ToastUtil.toast("请输入满减金额",NewOfferSettingActivity.this);
                return false;
            }
            if ("".equals(discount) || (discount == null)) {
                ToastUtil.toast("请输入满减优惠金额",NewOfferSettingActivity.this);
                return false;
            }
        } else {
            ToastUtil.toast("请选择优惠类型",NewOfferSettingActivity.this);
            return false;
        }

        // For example "50" gives is_stock 1, while an empty field gives is_stock 0 and sends
        // all_number as "".
        all_number = etAllUsableNum.getText().toString().trim();
        if (!"".equals(all_number) && (all_number != null)) {
            is_stock = 1;
        } else {
            is_stock = 0;
        }

        // The VIP usable count is sent as typed, empty included, with no check.
        useTimes = etVipUsableNum.getText().toString().trim();
        if (!"".equals(useTimes) && (useTimes == null)) {
        }

        // When editing and no new time has been picked (biaozhi 0), custom hours come from the stored
        // coupon (mBeginHour, mEndHour). In every other case custom hours come from mBeginHourStr
        // and mEndHourStr, which hold either the shop hours or the last values returned by
        // TimeActivity, and "all" time sends the shop hours.
        if (mPage == 1 && biaozhi == 0) {
            // With biaozhi 0 no pick has happened, so mBeginHourStr and mEndHourStr still hold the
            // shop hours from getTime, and "all" sends them with every weekday.
            if (timeFlag == 1) {
                use_week = "1,2,3,4,5,6,7";
                begin_hour = mBeginHourStr;
                end_hour = mEndHourStr;
            } else if (timeFlag == 2) {
                Log.e(TAG, "check: " + mBeginHourStr.length());
                // The stored week and hours were saved without TimeActivity's trailing comma.
                use_week = mUseWeek;
                // The literal text "null" counts as missing, the same as null or empty. In that
                // case both hours fall back to "00:00".
                if (mBeginHour == null || "".equals(mBeginHour) || "null".equals(mBeginHour) || mEndHour == null || "".equals(mEndHour) || "null".equals(mEndHour)) {
                    mBeginHour = "00:00";
                    mEndHour = "00:00";
                }
                begin_hour = mBeginHour;
                end_hour = mEndHour;

                // mUseWeek here comes straight from the stored coupon, so an empty stored week
                // blocks saving until a new week is picked.
                if ("".equals(use_week) || use_week == null) {
                    ToastUtil.toast("请选择每周可用时间",NewOfferSettingActivity.this);
                    return false;
                }

                if ("".equals(begin_hour) || begin_hour == null) {
                    ToastUtil.toast("请选择每天可用时间",NewOfferSettingActivity.this);
                    return false;
                }
                if ("".equals(end_hour) || end_hour == null) {
                    ToastUtil.toast("请选择每天可用时间",NewOfferSettingActivity.this);
                    return false;
                }
            } else {
                ToastUtil.toast("请选择时间",NewOfferSettingActivity.this);
                return false;
            }
        } else {
            // Add mode, or edit mode after a pick: "all" sends every weekday with the fixed shop
            // hours, whatever was picked.
            if (timeFlag == 1) {
                use_week = "1,2,3,4,5,6,7";
                begin_hour = mShopBeginHour;
                end_hour = mShopEndHour;
            } else if (timeFlag == 2) {
                Log.e(TAG, "check: " + mBeginHourStr);
                // 去掉末尾的逗号: TimeActivity's values end in one, the default week and the shop
                // hours (null when their request failed) do not.
                use_week = mUseWeek.replaceAll(",$", "");
                // For example "09:00," becomes "09:00"; a null stays null and is rejected by the
                // checks below.
                begin_hour = mBeginHourStr == null ? null : mBeginHourStr.replaceAll(",$", "");
                end_hour = mEndHourStr == null ? null : mEndHourStr.replaceAll(",$", "");

                if ("".equals(use_week) || use_week == null) {
                    ToastUtil.toast("请选择每周可用时间",NewOfferSettingActivity.this);
                    return false;
                }

                if ("".equals(begin_hour) || begin_hour == null) {
                    ToastUtil.toast("请选择每天可用时间",NewOfferSettingActivity.this);
                    return false;
                }
                if ("".equals(end_hour) || end_hour == null) {
                    ToastUtil.toast("请选择每天可用时间",NewOfferSettingActivity.this);
                    return false;
                }
            } else {
                // A timeFlag of 0 means neither time option was chosen.
                ToastUtil.toast("请选择时间",NewOfferSettingActivity.this);
                return false;
            }
        }

        // The "有" option sends the limit text even when it is empty; only the choice of option is
        // required.
        if (limitFlag == 1) {
            restrictions = "";
        } else if (limitFlag == 2) {
            restrictions = etCouponLimit.getText().toString().trim();
        } else {
            ToastUtil.toast("请选择优惠限制",NewOfferSettingActivity.this);
            return false;
        }

        // Checked sends "0", unchecked sends "1".
        if (cbTogether.isChecked()) {
            shared = "0";
        } else {
            shared = "1";
        }
        return true;
    }

    /**
     * Copies a stored coupon into the form and the flags. Setting the price texts also fires the
     * text watchers, which select the same style again. A type other than "1" is shown as VIP,
     * while a style other than "1" or "2" leaves style at 0, so check() asks for a style.
     */
    private void setShow(Menber menber) {
        if ("1".equals(menber.getType())) {
            type = 1;
            rbNew.setImageResource(R.mipmap.hongxuan);
            rbVip.setImageResource(R.mipmap.huiquan);
        } else {
            type = 2;
            rbNew.setImageResource(R.mipmap.huiquan);
            rbVip.setImageResource(R.mipmap.hongxuan);
        }

        if ("1".equals(menber.getStyle())) {
            style = 1;
            rbCouponTypeFirst.setImageResource(R.mipmap.hongxuan);
            rbCouponTypeSecond.setImageResource(R.mipmap.huiquan);
            etTypeConditionPriceFirst.setText(menber.getEqual_price());
            etTypeReducePriceFirst.setText(menber.getMinus_price());
        } else if ("2".equals(menber.getStyle())) {
            style = 2;
            rbCouponTypeFirst.setImageResource(R.mipmap.huiquan);
            rbCouponTypeSecond.setImageResource(R.mipmap.hongxuan);
            etTypeConditionPriceSecond.setText(menber.getEqual_price());
            etTypeReducePriceSecond.setText(menber.getMinus_price());
        }

        // The total count is shown only when the coupon has is_stock "1"; otherwise the field
        // stays empty and a save sends is_stock 0.
        if ("1".equals(menber.getIs_stock())) {
            all_number = menber.getAll_number();
            etAllUsableNum.setText(all_number);
        }
        // String concatenation turns whatever getUseTimes returns into text for the VIP count
        // field.
        useTimes = ""+menber.getUseTimes();
        if (!"0".equals(useTimes) || useTimes != null) {
            etVipUsableNum.setText(useTimes);
        }

        // The stored week and hours go to fields apart from the shop hours, because check() uses
        // them in edit mode until a new time is picked.
        mUseWeek = menber.getUse_week();
        mBeginHour = menber.getBegin_hour();
        mEndHour = menber.getEnd_hour();
        // Missing stored hours select custom time; check() later replaces them with "00:00".
        if (mBeginHour == null || "".equals(mBeginHour) || "null".equals(mEndHour) || mEndHour == null || "".equals(mEndHour) || "null".equals(mEndHour)) {
            timeFlag = 2;
            rbCouponUsableTimeFirst.setImageResource(R.mipmap.huiquan);
            rbCouponUsableTimeSecond.setImageResource(R.mipmap.hongxuan);
        } else {
            // The coupon counts as "all" time only with every weekday and hours equal to the
            // shop's: week "1,2,3,4,5,6,7" with 09:00 to 22:00 against shop hours 09:00 to 22:00
            // gives timeFlag 1, and any other week or hours give 2.
            if ("1,2,3,4,5,6,7".equals(mUseWeek) && mBeginHour.equals(mBeginHourStr) && mEndHour.equals(mEndHourStr)) {
                timeFlag = 1;
                rbCouponUsableTimeFirst.setImageResource(R.mipmap.hongxuan);
                rbCouponUsableTimeSecond.setImageResource(R.mipmap.huiquan);
            } else {
                timeFlag = 2;
                rbCouponUsableTimeFirst.setImageResource(R.mipmap.huiquan);
                rbCouponUsableTimeSecond.setImageResource(R.mipmap.hongxuan);
            }
        }

        // An empty or null limit selects "无", and any text selects "有" and fills the field.
        restrictions = menber.getRestrictions();
        if ("".equals(restrictions) || restrictions == null) {
            limitFlag = 1;
            rbCouponLimitFirst.setImageResource(R.mipmap.hongxuan);
            rbCouponLimitSecond.setImageResource(R.mipmap.huiquan);
        } else {
            limitFlag = 2;
            rbCouponLimitFirst.setImageResource(R.mipmap.huiquan);
            rbCouponLimitSecond.setImageResource(R.mipmap.hongxuan);
            etCouponLimit.setText(restrictions);
        }

        // "0" checks the box and "1" clears it; any other value leaves the checkbox as it was.
        shared = menber.getShared();
        if ("0".equals(shared)) {
            cbTogether.setChecked(true);
        } else if ("1".equals(shared)) {
            cbTogether.setChecked(false);
        }
    }


    /**
     * Posts the fields that check() filled to the add endpoint. disuse_date, disuse_begin_hi,
     * disuse_end_hi, begin_date and end_date are not reassigned in this class, so they go out as
     * empty strings. On ret 1 the server message is shown and the screen closes; any other ret
     * shows the message and keeps the form open for another try.
     */
    private void submitCoupon() {
        RequestParams params = new RequestParams("http://api.example/?api/addShopCouponNew/YOUR_API_KEY/1/");
        // Logs the week and hours about to be sent.
        Log.d("1111111163",use_week+"+"+begin_hour+"+"+end_hour);
        params.addParameter("type", type);//优惠方式 1新客优惠   2vip客户优惠
        params.addParameter("mid", mid);//用户id
        params.addParameter("shopid", shopid);//店铺id
        params.addParameter("totalPrice", totalprice);//满多少元
        params.addParameter("discount", discount);//减多少元
        params.addParameter("useTimes", useTimes);//使用次数
        params.addParameter("begin_hour", begin_hour);//hour
        params.addParameter("end_hour", end_hour);
        params.addParameter("style", style);//种类 // 1满减 2折扣
        params.addParameter("restrictions", restrictions);//限制
        params.addParameter("shared", shared);//是否共享  0共享 1不共享
        params.addParameter("disuse_date", disuse_date);//禁用日期
        params.addParameter("use_week", use_week);//使用星期
        params.addParameter("disuse_begin_hi", disuse_begin_hi);//禁用开始时间
        params.addParameter("disuse_end_hi", disuse_end_hi);//禁用结束时间
        params.addParameter("all_number", all_number);//优惠卷总数
        params.addParameter("is_stock", is_stock);//是否限制优惠卷总量1, 是
        params.addParameter("begin_date", begin_date);//使用开始时间
        params.addParameter("end_date", end_date);//使用结束时间
        x.http().post(params, new Callback.CommonCallback<ResultRet>() {
            @Override
            public void onSuccess(ResultRet result) {
                // Only ret 1 counts as saved.
                if (result.getRet() == 1) {
                    ToastUtil.toast(result.getMsg(),NewOfferSettingActivity.this);
                    finish();
                } else {
                    Log.e("------------>>>>>", "onSuccess: " + result.getRet());
                    ToastUtil.toast(result.getMsg(),NewOfferSettingActivity.this);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A network error keeps the form open, so the user can submit again.
                ToastUtil.toast("服务器已离家出走...",NewOfferSettingActivity.this);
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
     * Sends the same parameter set as submitCoupon plus couponid, to the edit endpoint; the reply
     * is handled the same way, closing the screen only on ret 1.
     */
    private void submitCouponCheck() {
        RequestParams params = new RequestParams("http://api.example/?api/editShopCouponNew/YOUR_API_KEY/1/");
        Log.d("1111111164",use_week+"+"+begin_hour+"+"+end_hour);
        params.addParameter("type", type);//优惠方式 1新客优惠   2vip客户优惠
        params.addParameter("mid", mid);//用户id
        params.addParameter("shopid", shopid);//店铺id
        params.addParameter("totalPrice", totalprice);//满多少元
        params.addParameter("discount", discount);//减多少元
        params.addParameter("useTimes", useTimes);//使用次数
        params.addParameter("begin_hour", begin_hour);//hour
        params.addParameter("end_hour", end_hour);//hour
        params.addParameter("style", style);//种类 // 1满减 2折扣
        params.addParameter("restrictions", restrictions);//限制
        params.addParameter("shared", shared);//是否共享  0共享 1不共享
        params.addParameter("disuse_date", disuse_date);//禁用日期
        params.addParameter("use_week", use_week);//使用星期
        params.addParameter("disuse_begin_hi", disuse_begin_hi);//禁用开始时间
        params.addParameter("disuse_end_hi", disuse_end_hi);//禁用结束时间
        params.addParameter("all_number", all_number);//优惠卷总数
        params.addParameter("is_stock", is_stock);//是否限制优惠卷总量1, 是
        params.addParameter("begin_date", begin_date);//使用开始时间
        params.addParameter("end_date", end_date);//使用结束时间
        // Tells the edit endpoint which coupon to update; it was taken from the stored coupon in
        // getTime's callback.
        params.addParameter("couponid", couponid);//优惠券id
        x.http().post(params, new Callback.CommonCallback<ResultRet>() {
            @Override
            public void onSuccess(ResultRet result) {
                // Only ret 1 counts as saved.
                if (result.getRet() == 1) {
                    ToastUtil.toast(result.getMsg(),NewOfferSettingActivity.this);
                    Log.d("1111112","OK");
                    finish();
                } else {
                    Log.e("------------>>>>>", "onSuccess: " + result.getRet());
                    ToastUtil.toast(result.getMsg(),NewOfferSettingActivity.this);
                    Log.d("1111111","OK-c");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A network error keeps the form open for another try.
                ToastUtil.toast("服务器已离家出走...",NewOfferSettingActivity.this);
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
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Replies with other request codes are ignored.
        switch (requestCode) {
            case ADD_TIME:
                try {
                    // resultCode is not checked. When the picker returns no data, the exception is
                    // caught and the earlier week and hour values stay, and so does biaozhi. These
                    // writes replace mBeginHourStr and mEndHourStr, so after a pick they hold the
                    // picked hours; "all" time (timeFlag 1) still sends the shop's business hours
                    // kept in mShopBeginHour and mShopEndHour.
                    mUseWeek = data.getStringExtra("weekStr");
                    mBeginHourStr = data.getStringExtra("beginTimeStr");
                    mEndHourStr = data.getStringExtra("endTimeStr");
                    biaozhi = 1;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }
}
