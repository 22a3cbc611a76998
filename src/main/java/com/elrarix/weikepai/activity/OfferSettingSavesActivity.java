/*
 * Manages a shop's offers on three tabs: app discounts, membership discounts and vouchers.
 * Switching tabs shows one page, hides the other two and reloads that tab's list from the server.
 * The title-bar save button posts a new coupon through getSave1 on tab 1 or getSave2 on tab 2. The
 * flag field blocks repeat taps until a validation failure or a request callback clears it. Every
 * request carries shopid, taken from the launching intent, and mid, taken from the logged-in user.
 * The voucher list is fetched again on every resume.
 */
package com.elrarix.weikepai.activity;

import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.text.format.DateFormat;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import com.elrarix.weikepai.R;
import com.elrarix.weikepai.adapter.AppListAdapter;
import com.elrarix.weikepai.adapter.MemberListAdapter;
import com.elrarix.weikepai.adapter.VoucherListAdapter;
import com.elrarix.weikepai.application.Myapplication;
import com.elrarix.weikepai.bean.Menber;
import com.elrarix.weikepai.bean.ResultRet;
import com.elrarix.weikepai.bean.User;
import com.elrarix.weikepai.bean.Voucher;
import com.elrarix.weikepai.bean.ret.MemberRet;
import com.elrarix.weikepai.bean.ret.UserShopInfoRet;
import com.elrarix.weikepai.bean.ret.VoucherRet;
import com.elrarix.weikepai.util.StatusBarUtil;
import com.elrarix.weikepai.util.ToastUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_offer_setting_saves)
@RequiresApi(api = Build.VERSION_CODES.N)
public class OfferSettingSavesActivity extends BaseActivity {
    @ViewInject(R.id.offer_setting_app)
    private RelativeLayout offer_setting_app;
    @ViewInject(R.id.offer_setting_huiyuan)
    private RelativeLayout offer_setting_huiyuan;
    @ViewInject(R.id.offer_setting_quan)
    private RelativeLayout offer_setting_quan;

    @ViewInject(R.id.offer_setting_apptext)
    private TextView offer_setting_apptext;
    @ViewInject(R.id.offer_setting_appview)
    private View offer_setting_appview;
    @ViewInject(R.id.offer_setting_huiyuantext)
    private TextView offer_setting_huiyuantext;
    @ViewInject(R.id.offer_setting_huiyuanview)
    private View offer_setting_huiyuanview;
    @ViewInject(R.id.offer_setting_quantext)
    private TextView offer_setting_quantext;
    @ViewInject(R.id.offer_setting_quanview)
    private View offer_setting_quanview;

    @ViewInject(R.id.offer_setting_creatcode)
    private TextView offer_setting_creatcode;
    @ViewInject(R.id.offer_setting_inputcode)
    private TextView offer_setting_inputcode;

    @ViewInject(R.id.handle)
    private TextView handle;
    @ViewInject(R.id.a_title)
    private TextView a_title;

    @ViewInject(R.id.app_list)
    private ListView app_list;//APP优惠设置的列表
    /**
     * Backs appListAdapter; the list and its adapter are recreated on each listShopCoupon call
     * that asks for type 1.
     */
    private AppListAdapter appListAdapter;
    private  List<Menber> appList;
    @ViewInject(R.id.huiyuan_list)
    private ListView huiyuan_list;//会员制设置的列表
    /**
     * Backs the membership list; it is replaced on each listShopCoupon(2) response, like the app
     * list.
     */
    private MemberListAdapter memberListAdapter;
    private  List<Menber> menberList;
    @ViewInject(R.id.huiyuanpage)
    private LinearLayout huiyuanpage;
    @ViewInject(R.id.voucher_list)
    private ListView voucher_list;
    /**
     * Holds unexpired vouchers first and expired ones after, as ordered in
     * listShopCoinCertificate.
     */
    private VoucherListAdapter voucherListAdapter;
    private List<Voucher> vouchers;
    @ViewInject(R.id.Apppage)
    private LinearLayout Apppage;//APP优惠设置的页面



    @ViewInject(R.id.huiyuan_totalprice)
    private EditText huiyuan_totalprice;
    @ViewInject(R.id.huiyuan_discount)
    private EditText huiyuan_discount;
    @ViewInject(R.id.huiyuan_totalprice1)
    private EditText huiyuan_totalprice1;
    @ViewInject(R.id.huiyuan_discount1)
    private EditText huiyuan_discount1;
    @ViewInject(R.id.huiyuan_usertimes1)
    private EditText huiyuan_usertimes1;

    @ViewInject(R.id.huiyuan_begin_week1)
    private Spinner huiyuan_begin_week1;
    @ViewInject(R.id.huiyuan_end_week1)
    private Spinner huiyuan_end_week1;

    @ViewInject(R.id.huiyuan_begin_hour1)
    private TextView huiyuan_begin_hour1;
    @ViewInject(R.id.huiyuan_end_hour1)
    private TextView huiyuan_end_hour1;

    /**
     * Trimmed membership inputs read by getSave2. The unsuffixed pair comes from
     * huiyuan_totalprice and huiyuan_discount, and the "1" pair from the fields with the 1 suffix.
     */
    private String totalprice;
    private String discount;
    private String totalprice1;
    private String discount1;
    private String usertimes1;
    private String end_hour;
    private String begin_hour1;
    private String end_hour1;




    /**
     * True while a save is being checked or posted; onClick sets it, and every early return and
     * each onSuccess and onError in the save methods reset it.
     */
    private boolean flag = false;


    @ViewInject(R.id.offer_setting_text1)
    private EditText offer_setting_text1;
    @ViewInject(R.id.offer_setting_text2)
    private EditText offer_setting_text2;
    @ViewInject(R.id.offer_setting_save_radio1)
    private RadioButton offer_setting_save_radio1;
    @ViewInject(R.id.offer_setting_saves_false1)
    private View offer_setting_saves_false1;
    @ViewInject(R.id.offer_setting_save_radio2)
    private RadioButton offer_setting_save_radio2;




    /**
     * Trimmed text of the two app-tab inputs, sent as totalPrice and discount.
     */
    private String appText1;
    private String appText2;




    /**
     * radiobutton1 and 2 pick the app-tab restriction, and 3 and 4 pick the membership one.
     * Exclusivity is kept by hand in onClick.
     */
    @ViewInject(R.id.radiobutton1)
    private RadioButton radiobutton1;
    @ViewInject(R.id.radiobutton2)
    private RadioButton radiobutton2;
    @ViewInject(R.id.radiobutton3)
    private RadioButton radiobutton3;
    @ViewInject(R.id.radiobutton4)
    private RadioButton radiobutton4;
    /**
     * Although named like the radio buttons, 5 and 6 are check boxes. A checked box sends shared
     * as 0 and an unchecked one sends 1: box 6 on the app tab, box 5 on the membership tab.
     */
    @ViewInject(R.id.radiobutton5)
    private CheckBox radiobutton5;
    @ViewInject(R.id.radiobutton6)
    private CheckBox radiobutton6;




    @ViewInject(R.id.quanpage_dibu)
    private LinearLayout quanpage_dibu;

    @ViewInject(R.id.quanpage)
    private LinearLayout quanpage;

    private String shopid;
    private String mid;
    private User user;//登录用户的信息
    /**
     * 1 for the app tab and 2 for the membership tab; only these two values start a save. The
     * voucher tab leaves it unchanged and hides the save button.
     */
    private int tab = 1;
    /**
     * Each is a spinner position plus one, so the first item gives 1. Both stay 0 until a
     * selection is reported.
     */
    private int begin_week1 = 0, end_week1 = 0;
    /**
     * Discount style sent with a membership coupon: 1 when offer_setting_save_radio1 is chosen, 2
     * for offer_setting_save_radio2.
     */
    private int style = 1;
    /**
     * Shared by both time pickers; it keeps the last picked time so the next dialog opens at that
     * time.
     */
    private Calendar showTime = Calendar.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.StatusBarLightMode(this);
        a_title.setText("优惠设置");
        handle.setText("保存");
        shopid = getIntent().getStringExtra("shopid");
        // getMid is called on the result with no null check, so a logged-in user must already be
        // set on the application.
        user = ((Myapplication) getApplication()).getCurrentUser();
        mid = user.getMid();

        // Default check states match the field defaults: style starts at 1 and both restriction
        // groups start on their first option.
        offer_setting_save_radio1.setChecked(true);
        offer_setting_save_radio2.setChecked(false);
        radiobutton1.setChecked(true);
        radiobutton2.setChecked(false);
        radiobutton3.setChecked(true);
        radiobutton4.setChecked(false);


        // Opens on the app tab and loads the type 1 coupon list.
        init();


    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on first show and on each return to this activity, so vouchers are fetched again
        // even while their tab is hidden.
        listShopCoinCertificate();
    }

    /**
     * Applies the same visibility and colours as the offer_setting_app branch of onClick; tab
     * already starts at 1.
     */
    private void init() {
        offer_setting_apptext.setTextColor(getResources().getColor(R.color.order));
        offer_setting_appview.setVisibility(View.VISIBLE);
        Apppage.setVisibility(View.VISIBLE);
        offer_setting_huiyuantext.setTextColor(getResources().getColor(R.color.order1));
        offer_setting_huiyuanview.setVisibility(View.GONE);
        huiyuanpage.setVisibility(View.GONE);
        offer_setting_quantext.setTextColor(getResources().getColor(R.color.order1));
        offer_setting_quanview.setVisibility(View.GONE);
        quanpage.setVisibility(View.GONE);
        quanpage_dibu.setVisibility(View.GONE);
        handle.setVisibility(View.VISIBLE);
        listShopCoupon(1);

    }



    /**
     * Posts mid, shopid and type. A successful reply fills the app list for type 1 or the
     * membership list for type 2 and binds a new adapter; any other type is ignored.
     */
    private void listShopCoupon(final int type) {
        // Both lists are replaced on every call, even the one this type will not fill.
        menberList = new ArrayList<>();
        appList = new ArrayList<>();
        RequestParams params = new RequestParams("http://api.shop.example/?api/listShopCoupon/YOUR_API_KEY/1/");
        params.addParameter("mid", mid);
        params.addParameter("shopid", shopid);
        params.addParameter("type", type);
        x.http().post(params, new Callback.CommonCallback<MemberRet>() {
            @Override
            public void onSuccess(MemberRet result) {
                // A ret of 1 means success; any other value shows the server's message instead.
                if (result.getRet() == 1) {
                        if (type == 1) {
                        appList.clear();
                        appList.addAll(result.getData());
                        appListAdapter = new AppListAdapter(OfferSettingSavesActivity.this, R.layout.app_list, appList, shopid, mid);
                        app_list.setAdapter(appListAdapter);//添加数据
                        appListAdapter.notifyDataSetChanged();
                    } else if (type == 2) {
                        menberList.clear();
                        menberList.addAll(result.getData());
                        memberListAdapter = new MemberListAdapter(OfferSettingSavesActivity.this, R.layout.member_list, menberList, shopid, mid);
                        huiyuan_list.setAdapter(memberListAdapter);//添加数据
                        memberListAdapter.notifyDataSetChanged();
                    }
                } else {
                    ToastUtil.showToast(result.getMsg(), OfferSettingSavesActivity.this);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Network or response failures show a generic error toast and leave the current
                // lists in place.
                ToastUtil.showToast("服务器异常，请稍后再试", OfferSettingSavesActivity.this);
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    @Event(value = {R.id.offer_setting_saves_button1, R.id.radiobutton1, R.id.test1, R.id.radiobutton2,
            R.id.offer_setting_saves_button5,
            R.id.offer_setting_save_radio1, R.id.offer_setting_save_radio2, R.id.huiyuan_begin_hour1, R.id.huiyuan_end_hour1,
            R.id.offer_setting_inputcode, R.id.offer_setting_creatcode, R.id.radiobutton3, R.id.radiobutton4,
            R.id.offer_setting_app, R.id.offer_setting_huiyuan, R.id.offer_setting_quan,
            R.id.a_back, R.id.handle
    })
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.offer_setting_inputcode:
                Intent intent1 = new Intent(this, InputRedemptionCodeActivity.class);
                intent1.putExtra("shopid",shopid);
                startActivity(intent1);
                break;
            case R.id.offer_setting_creatcode:
                Intent intent = new Intent(this, CreateCouponActivity.class);
                intent.putExtra("shopid", shopid);
                startActivity(intent);
                break;
            // Tab switch: highlights the chosen tab's text and indicator, shows only its page,
            // keeps the save button visible and reloads the type 1 list.
            case R.id.offer_setting_app:
                tab = 1;
                offer_setting_apptext.setTextColor(getResources().getColor(R.color.order));
                offer_setting_appview.setVisibility(View.VISIBLE);
                Apppage.setVisibility(View.VISIBLE);
                offer_setting_huiyuantext.setTextColor(getResources().getColor(R.color.order1));
                offer_setting_huiyuanview.setVisibility(View.GONE);
                huiyuanpage.setVisibility(View.GONE);
                offer_setting_quantext.setTextColor(getResources().getColor(R.color.order1));
                offer_setting_quanview.setVisibility(View.GONE);
                quanpage.setVisibility(View.GONE);
                quanpage_dibu.setVisibility(View.GONE);
                handle.setVisibility(View.VISIBLE);
                listShopCoupon(1);
                break;
            // Same switch for the membership tab, which loads the type 2 list.
            case R.id.offer_setting_huiyuan:
                tab = 2;
                offer_setting_apptext.setTextColor(getResources().getColor(R.color.order1));
                offer_setting_appview.setVisibility(View.GONE);
                Apppage.setVisibility(View.GONE);
                offer_setting_huiyuantext.setTextColor(getResources().getColor(R.color.order));
                offer_setting_huiyuanview.setVisibility(View.VISIBLE);
                huiyuanpage.setVisibility(View.VISIBLE);
                offer_setting_quantext.setTextColor(getResources().getColor(R.color.order1));
                offer_setting_quanview.setVisibility(View.GONE);
                quanpage.setVisibility(View.GONE);
                quanpage_dibu.setVisibility(View.GONE);
                handle.setVisibility(View.VISIBLE);
                listShopCoupon(2);


                // Listeners are set again on each visit to this tab, replacing the earlier ones;
                // only the spinner position is kept.
                huiyuan_begin_week1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        begin_week1 = position + 1;
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });
                huiyuan_end_week1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        end_week1 = position + 1;
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });

                break;
            // The voucher tab hides the save button and does not change tab, so no save can start
            // from here.
            case R.id.offer_setting_quan:
                offer_setting_apptext.setTextColor(getResources().getColor(R.color.order1));
                offer_setting_appview.setVisibility(View.GONE);
                Apppage.setVisibility(View.GONE);
                offer_setting_huiyuantext.setTextColor(getResources().getColor(R.color.order1));
                offer_setting_huiyuanview.setVisibility(View.GONE);
                huiyuanpage.setVisibility(View.GONE);
                offer_setting_quantext.setTextColor(getResources().getColor(R.color.order));
                offer_setting_quanview.setVisibility(View.VISIBLE);
                quanpage.setVisibility(View.VISIBLE);
                quanpage_dibu.setVisibility(View.VISIBLE);
                handle.setVisibility(View.GONE);
                listShopCoinCertificate();
                break;
            // The row button and radiobutton1 both choose "all goods"; test1 and radiobutton2 both
            // choose the restricted option.
            case R.id.offer_setting_saves_button1:
                radiobutton1.setChecked(true);
                radiobutton2.setChecked(false);
                break;
            case R.id.radiobutton1:
                radiobutton1.setChecked(true);
                radiobutton2.setChecked(false);
                break;
            case R.id.test1:
                radiobutton1.setChecked(false);
                radiobutton2.setChecked(true);
                break;
            case R.id.radiobutton2:
                radiobutton1.setChecked(false);
                radiobutton2.setChecked(true);
                break;
            // This only ever checks radiobutton6; unchecking happens through the box itself.
            case R.id.offer_setting_saves_button5:
                radiobutton6.setChecked(true);
                break;
            // Choosing style 1 clears the unsuffixed price and discount inputs, which only style 2
            // reads.
            case R.id.offer_setting_save_radio1:
                offer_setting_save_radio1.setChecked(true);
                offer_setting_save_radio2.setChecked(false);
                huiyuan_totalprice.setText("");
                huiyuan_discount.setText("");
                style = 1;
                break;

            // Choosing style 2 clears the "1" inputs, which only style 1 reads.
            case R.id.offer_setting_save_radio2:
                offer_setting_save_radio1.setChecked(false);
                offer_setting_save_radio2.setChecked(true);
                huiyuan_totalprice1.setText("");
                huiyuan_discount1.setText("");
                style = 2;
                break;
            // Number 1 fills the begin field and number 2 the end field, both in field group 1.
            case R.id.huiyuan_begin_hour1:
                showTimeDialog(1, 1);
                break;
            case R.id.huiyuan_end_hour1:
                showTimeDialog(2, 1);
                break;

            case R.id.radiobutton3://单选
                radiobutton3.setChecked(true);
                radiobutton4.setChecked(false);
                break;
            case R.id.radiobutton4:
                radiobutton4.setChecked(true);
                radiobutton3.setChecked(false);
                break;
            case R.id.a_back:
                finish();
                break;
            // The flag check means a second tap while a save is pending does nothing.
            case R.id.handle:
                if (!flag) {
                    flag = true;
                    if (tab == 1) {
                        getSave1();
                    } else if (tab == 2) {
                        getSave2();
                    }
                }

                break;
        }
    }


    /**
     * Fetches the shop's vouchers and rebuilds the list, with vouchers still valid first and
     * expired ones after, each group in server order.
     */
    private void listShopCoinCertificate() {
        vouchers = new ArrayList<>();
        RequestParams params = new RequestParams("http://api.shop.example/?api/listShopCoinCertificate/YOUR_API_KEY/1/");
        params.addParameter("mid", mid);
        params.addParameter("shopid", shopid);
        x.http().post(params, new Callback.CommonCallback<VoucherRet>() {
            @Override
            public void onSuccess(VoucherRet result) {
                if (result.getRet() == 1) {
                    vouchers.clear();
                    List<Voucher> expired = new ArrayList<Voucher>();
                    // end_time must be a decimal string of seconds since the epoch, because it is
                    // compared with the current time in seconds.
                    long nowTime = System.currentTimeMillis() / 1000;
                    for (int i = 0; i < result.getData().size(); i++) {
                        String end_time = result.getData().get(i).getEnd_time();
                        long time = Long.parseLong(end_time);
                        // For example, with now at 2000, an end_time of 2500 counts as valid and
                        // one of 2000 counts as expired, since the test is strictly greater.
                        if (time > nowTime) {//没过时间
                            vouchers.add(result.getData().get(i));
                        } else {
                            expired.add(result.getData().get(i));
                        }

                    }
                    // Expired vouchers go after all valid ones.
                    vouchers.addAll(expired);
                    voucherListAdapter = new VoucherListAdapter(OfferSettingSavesActivity.this, R.layout.voucher_list, vouchers);
                    voucher_list.setAdapter(voucherListAdapter);//添加数据
                    voucherListAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ToastUtil.showToast("服务器异常，请稍后再试", OfferSettingSavesActivity.this);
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
     * Checks both app inputs, builds the restriction text and shared value, then posts a type 1
     * coupon on a fixed schedule. Every failure path clears flag before it returns.
     */
    public void getSave1() {
        appText1 = offer_setting_text1.getText().toString().trim();
        appText2 = offer_setting_text2.getText().toString().trim();
        if ("".equals(appText1) || "".equals(appText2)) {
            ToastUtil.showToast("信息未填写完整", this);
            flag = false;
        } else {
            RequestParams params = new RequestParams("http://api.shop.example/?api/addShopCoupon/YOUR_API_KEY/1/");
            if (radiobutton1.isChecked()) {
                params.addParameter("restrictions", "全部商品可用");
            } else if (radiobutton2.isChecked()) {
                // The restriction input is looked up by id on each save, not injected.
                EditText content = (EditText) findViewById(R.id.radioButton_edit);
                String trim = content.getText().toString().trim();
                if ("".equals(trim)) {
                    ToastUtil.showToast("信息填写未完整", this);
                    flag = false;
                    return;
                }
                // The entered text is wrapped in a fixed prefix and suffix to form the
                // restriction.
                params.addParameter("restrictions", "限" + trim + "商品可用");
            }
            if (radiobutton6.isChecked()) {
                params.addParameter("shared", 0);
            } else {
                params.addParameter("shared", 1);
            }

            params.addParameter("mid", mid);
            params.addParameter("shopid", shopid);
            params.addParameter("type", 1);
            params.addParameter("totalPrice", appText1);
            params.addParameter("discount", appText2);
            // The app coupon is always single-use, valid every weekday from 1 to 7, all day from
            // 00:00 to 24:00, with style 1.
            params.addParameter("useTimes", 1);
            params.addParameter("begin_week", 1);
            params.addParameter("end_week", 7);
            params.addParameter("begin_hour", "00:00");
            params.addParameter("end_hour", "24:00");
            params.addParameter("style", 1);

            x.http().post(params, new Callback.CommonCallback<ResultRet>() {
                @Override
                public void onSuccess(ResultRet result) {
                    if (result.getRet() == 1) {
                        ToastUtil.showToast(result.getMsg(), OfferSettingSavesActivity.this);
                        // On success the app list is fetched again so the new coupon shows.
                        listShopCoupon(1);
                        flag = false;
                    } else {
                        ToastUtil.showToast(result.getMsg(), OfferSettingSavesActivity.this);
                        flag = false;
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    ToastUtil.showToast("服务器异常，请稍后再试", OfferSettingSavesActivity.this);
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

    }


    /**
     * Checks the membership inputs, including the weekday range and time window, then posts a type
     * 2 coupon with the chosen style. Like getSave1, it clears flag on every failure path.
     */
    public void getSave2() {

        usertimes1 = huiyuan_usertimes1.getText().toString().trim();
        begin_hour1 = huiyuan_begin_hour1.getText().toString().trim();
        end_hour1 = huiyuan_end_hour1.getText().toString().trim();

        // Style 1 reads the "1" price fields and style 2 reads the unsuffixed ones; both also need
        // the begin and end hours. The use count is not checked.
        if (offer_setting_save_radio1.isChecked()) {
            totalprice1 = huiyuan_totalprice1.getText().toString().trim();
            discount1 = huiyuan_discount1.getText().toString().trim();
            if ("".equals(totalprice1) || "".equals(discount1) || "".equals(begin_hour1) || "".equals(end_hour1)) {
                ToastUtil.showToast("信息未填写完整", this);
                flag = false;
                return;
            }
        } else if (offer_setting_save_radio2.isChecked()) {

            totalprice = huiyuan_totalprice.getText().toString().trim();
            discount = huiyuan_discount.getText().toString().trim();

            if ("".equals(totalprice) || "".equals(discount) || "".equals(begin_hour1) || "".equals(end_hour1)) {
                ToastUtil.showToast("信息未填写完整", this);
                flag = false;
                return;
            }
        }
        // Equal weekdays pass. For example, begin 3 with end 2 is rejected, while 3 with 3 is
        // accepted.
        if (end_week1 < begin_week1) {
            ToastUtil.showToast("周期填写不合法", this);
            flag = false;
        } else {
            // The end time must be strictly later than the begin time. For example, 09:00 to 09:00
            // gives 0 and 18:00 to 09:00 gives a negative value, and both are rejected; 09:00 to
            // 18:00 passes.
            String pattern = "HH:mm";
            SimpleDateFormat sdf = new SimpleDateFormat(pattern);
            try {
                Date beginDate = sdf.parse(begin_hour1);
                Date endDate = sdf.parse(end_hour1);
                int result = endDate.compareTo(beginDate);
                if (result == 0) {
                    ToastUtil.showToast("限时段格式错误", this);
                    flag = false;
                    return;
                } else if (result < 0) {
                    ToastUtil.showToast("限时段格式错误", this);
                    flag = false;
                    return;
                }

            } catch (ParseException e) {
                e.printStackTrace();
            }
            RequestParams params = new RequestParams("http://api.shop.example/?api/addShopCoupon/YOUR_API_KEY/1/");
            if (radiobutton3.isChecked()) {
                params.addParameter("restrictions", "全部商品可用");
            } else if (radiobutton4.isChecked()) {
                EditText content = (EditText) findViewById(R.id.radioButton_edit1);
                String trim = content.getText().toString().trim();
                if ("".equals(trim)) {
                    ToastUtil.showToast("信息填写未完整", this);
                    flag = false;
                    return;
                }
                params.addParameter("restrictions", "限" + trim + "商品可用");
            }
            params.addParameter("mid", mid);
            params.addParameter("shopid", shopid);
            params.addParameter("type", 2);
            // Sends the same price pair that the style check above validated.
            if (offer_setting_save_radio1.isChecked()) {
                params.addParameter("totalPrice", totalprice1);
                params.addParameter("discount", discount1);
            } else if (offer_setting_save_radio2.isChecked()) {
                params.addParameter("totalPrice", totalprice);
                params.addParameter("discount", discount);
            }
            if (radiobutton5.isChecked()) {
                params.addParameter("shared", 0);
            } else {
                params.addParameter("shared", 1);
            }
            params.addParameter("useTimes", usertimes1);
            params.addParameter("begin_week", begin_week1);
            params.addParameter("end_week", end_week1);
            params.addParameter("begin_hour", begin_hour1);
            params.addParameter("end_hour", end_hour1);
            params.addParameter("style", style);
            x.http().post(params, new Callback.CommonCallback<UserShopInfoRet>() {
                @Override
                public void onSuccess(UserShopInfoRet result) {
                    // On success the style-1 inputs, hours and use count are cleared and the
                    // membership list is fetched again; the spinners and the style-2 inputs keep
                    // their values.
                    if (result.getRet() == 1) {
                        ToastUtil.showToast(result.getMsg(), OfferSettingSavesActivity.this);
                        huiyuan_totalprice1.setText("");
                        huiyuan_discount1.setText("");
                        huiyuan_begin_hour1.setText("");
                        huiyuan_usertimes1.setText("");
                        huiyuan_end_hour1.setText("");
                        listShopCoupon(2);
                        flag = false;
                    } else {
                        ToastUtil.showToast(result.getMsg(), OfferSettingSavesActivity.this);
                        flag = false;
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    ToastUtil.showToast("服务器异常，请稍后再试", OfferSettingSavesActivity.this);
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

    }


    /**
     * Opens a 24-hour picker starting at showTime. The picked time is stored in showTime, then
     * written as HH:mm to the begin field when number is 1 and to the end field otherwise. For
     * example, 7:05 is shown as "07:05".
     */
    private void showTimeDialog(final int number, final int fieldGroup) {
        TimePickerDialog timePickerDialog = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int hourOfDay, int minute) {
                showTime.set(Calendar.HOUR_OF_DAY, hourOfDay);
                showTime.set(Calendar.MINUTE, minute);
                if (fieldGroup == 1) {
                    if (number == 1) {

                        huiyuan_begin_hour1.setText(DateFormat.format("HH:mm", showTime));
                    } else {

                        huiyuan_end_hour1.setText(DateFormat.format("HH:mm", showTime));
                    }
                } else if (fieldGroup == 2) {
                    if (number == 1) {

                    } else {

                    }
                }
            }
        }, showTime.get(Calendar.HOUR_OF_DAY), showTime.get(Calendar.MINUTE), true);
        timePickerDialog.show();
    }
    //点击空白处，文本框失去焦点,键盘消失
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On each press, the keyboard is hidden when the focused view is an EditText and the touch
        // falls outside it; the event is then passed on as usual.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            return super.dispatchTouchEvent(ev);
        }
        // Other actions go to the window's views first and reach the activity's onTouchEvent only
        // if none of them handles the action.
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }

    /**
     * Returns true only for a focused EditText whose bounds, taken from getLocationInWindow, do
     * not strictly contain the touch point. For example, with left 100 and width 200, x 150
     * returns false, while x 100 returns true because edges count as outside. A null or
     * non-EditText view returns false.
     */
    public boolean isShouldHideInput(View v, MotionEvent event) {
        if ((v != null) && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            v.getLocationInWindow(leftTop);
            int left = leftTop[0], top = leftTop[1], bottom = top + v.getHeight(), right = left
                    + v.getWidth();
            return !(event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom);
        }
        return false;
    }

}
