/*
 * Screen for viewing and editing a shop's profile: onCreate asks the server for the shop record,
 * and getResume copies it into the views and into the fields that Save later posts. Single edits
 * such as business hours, logo, industry and location are pushed at once through sendServer as a
 * small JSON map, while the save button runs getSave, which validates and posts the whole record.
 * Logo and licence photos go through a chooser popup, the camera or gallery, a square uCrop crop,
 * a background downscale and a Handler hop back to the main thread before savePic uploads them;
 * the static photoTarget chooses which slot the result fills. The address and industry pickers
 * share one list layout and one set of item listeners, with the areas flag telling those listeners
 * which mode is active, and both pickers preload the first entry of each level by chaining one
 * request into the next. Phone, label and average spend are edited in AddTagActivity and come back
 * through onActivityResult.
 */
package com.elrarix.weikepai.activity;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.CursorLoader;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.elrarix.weikepai.R;
import com.elrarix.weikepai.activity.rebuild.activity.AddTagActivity;
import com.elrarix.weikepai.adapter.AddressAdapter;
import com.elrarix.weikepai.adapter.AddressAdapter1;
import com.elrarix.weikepai.adapter.AddressAdapter2;
import com.elrarix.weikepai.adapter.ClassAdapter;
import com.elrarix.weikepai.adapter.ClassAdapter1;
import com.elrarix.weikepai.adapter.StreetAdapter;
import com.elrarix.weikepai.application.Myapplication;
import com.elrarix.weikepai.bean.Address;
import com.elrarix.weikepai.bean.BranchClass;
import com.elrarix.weikepai.bean.ResultRet;
import com.elrarix.weikepai.bean.ShopInfo;
import com.elrarix.weikepai.bean.Street;
import com.elrarix.weikepai.bean.User;
import com.elrarix.weikepai.bean.ret.AddressRet;
import com.elrarix.weikepai.bean.ret.ClassRet;
import com.elrarix.weikepai.bean.ret.StreetRet;
import com.elrarix.weikepai.bean.ret.UploadRet;
import com.elrarix.weikepai.bean.ret.UserShopInfoRet;
import com.elrarix.weikepai.fragment.OnTimePickerEndSetListener;
import com.elrarix.weikepai.fragment.OnTimePickerStartSetListener;
import com.elrarix.weikepai.fragment.TimePickerFragment;
import com.elrarix.weikepai.fragment.TimePickerFragment1;
import com.elrarix.weikepai.util.ImageDispose;
import com.elrarix.weikepai.util.ImageLoadWrap;
import com.elrarix.weikepai.util.PathConvert;
import com.elrarix.weikepai.util.StatusBarUtil;
import com.elrarix.weikepai.util.ToastUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.yalantis.ucrop.UCrop;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 商家简历页面
 */
@ContentView(R.layout.activity_shop_resume)
public class ShopResumeActivity extends BaseActivity  {

    /**
     * Activity request codes matched in onActivityResult, next to 8, 9 and 10 for the
     * AddTagActivity pages and UCrop.REQUEST_CROP; 6 and 7 are the permission request codes, so a
     * new code must not clash with any of these.
     */
    private static final int PIC_FROM_LOCAL = 1;//相册
    private static final int PIC_FROM_CAMERA =2;//相机
    private static final int SOURCE_CODE =3;//展示图
    /**
     * Request code for MapActivity, started once the address picker is confirmed; its result
     * carries the coordinates and triggers the location update.
     */
    private static final int CITY = 5;

    @ViewInject(R.id.a_title)private TextView a_title;
    @ViewInject(R.id.handle)private TextView handle;
    //商家logo
    @ViewInject(R.id.shop_resume_logo)private ImageView shop_resume_logo;
    //商家展示图
    @ViewInject(R.id.shop_resume_photo)private ImageView shop_resume_photo;
    //商家账号
    @ViewInject(R.id.shop_resume_phone)private TextView shop_resume_phone;
    //商家名称
    @ViewInject(R.id.shop_resume_shopname)private TextView shop_resume_shopname;
    //商家联系电话
    @ViewInject(R.id.shop_resume_sphone1)private TextView shop_resume_sphone;
    //商家地址
    @ViewInject(R.id.shop_resume_address)private TextView shop_resume_address;
    @ViewInject(R.id.shop_resume_class)private TextView shop_resume_class;
    @ViewInject(R.id.shop_resume_time)private TextView shop_resume_time;
    @ViewInject(R.id.shop_resume_pavg)private TextView shop_resume_pavg;
    //营业执照编号
    @ViewInject(R.id.shop_resume_bianhao)private TextView shop_resume_bianhao;
    //营业执照的拍照
    @ViewInject(R.id.shop_resume_zhizhao)private ImageView shop_resume_zhizhao;
    @ViewInject(R.id.shop_resume_zizhi)private ImageView shop_resume_zizhi;
    @ViewInject(R.id.shop_resume_shangquantext)private  TextView shop_resume_shangquantext;
    /**
     * Current user from the application object; onCreate reads its mid at once, so a logged-in
     * user must exist before this screen opens.
     */
    private User user;
    private  String mid;
    /**
     * Shop id from the launching Intent under "shopid"; sent with every request and handed back to
     * ShopIndexActivity when leaving.
     */
    private String shopid;
    private ShopInfo data;
    /**
     * Opening and closing times as HH:mm text, filled from the server in getResume and replaced by
     * the two time pickers; getSave parses both and requires the end to be later than the begin.
     */
    private String service_begin_time;
    private String service_end_time;
    /**
     * Overlay made visible whenever one of the three popups opens and hidden again by their
     * dismiss listeners or by the address confirm.
     */
    @ViewInject(R.id.shop_resume_view)private View shop_resume_view;
    private View view;
    private View view1;
    //显示
    @ViewInject(R.id.shop_resume_all)private LinearLayout shop_resume_all;
    /**
     * Photo-source popup, created on first use and then re-shown; popupWindow1 and popupWindow2
     * are the address and industry pickers.
     */
    private PopupWindow popupWindow;
    private PopupWindow popupWindow1;
    private PopupWindow popupWindow2;
    /**
     * Which image an upload belongs to: 1 logo, 3 business licence photo, 4 qualification photo.
     * It is set on the click that opens the photo popup and read in savePic's callback; being
     * static, it is shared by every instance of this screen.
     */
    private static int photoTarget = 0;
    //拍照输出路径
    private Uri imageUri;
    /**
     * Created in getResume, so any displayImage call elsewhere (logo upload, banner result) relies
     * on the shop info having loaded first.
     */
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    private DisplayImageOptions options2;
    private String label;
    private StringBuilder s = new StringBuilder();
    /**
     * Guard against double submission: set true before getSave and reset on each validation
     * failure and in the save callbacks.
     */
    private boolean flag = false;
    /**
     * Selected row of each picker column, -1 meaning none; written on item taps, reset on confirm
     * and dismiss, and public static so they can be reached outside this instance. select_item5
     * tracks the trading-area list.
     */
    public static int select_item1 = -1;
    public static int select_item2 = -1;
    public static int select_item3 = -1;
    public static int select_item5 = -1;
    private StreetAdapter streetAdapter;
    private List<Street> streets = new ArrayList<>();
    /**
     * Pending trading-area name and id chosen in list10; cleared whenever a new province or city
     * is tapped, and copied into the committed fields only on address confirm.
     */
    private String streetText="";
    private String streetId="";
    /**
     * Shop label from getResume, replaced by the tag page result and posted as label on Save.
     */
    private String mLabel;
    /**
     * Coordinates from MapActivity, kept as text; they stay "0" until the map returns values.
     */
    String  latitude="0";
    String longitude="0";

    /**
     * Progress view shown during the initial load, the save request and image uploads.
     */
    private View loadingView;
    @ViewInject(R.id.rl_phone)private RelativeLayout rlPhone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: user and mid must be read before init sends them, and the loading view
        // must be found before init's callback hides it.
        super.onCreate(savedInstanceState);
        StatusBarUtil.StatusBarLightMode(this);
        a_title.setText("商家信息");
        handle.setText("保存");
        user =((Myapplication)getApplication()).getCurrentUser();
        mid=user.getMid();
        shopid = getIntent().getStringExtra("shopid");
        loadingView = findViewById(R.id.loading_resume_dialog_progressBar);
        loadingView.setVisibility(View.VISIBLE);
        // Shows the shop's share link built from shopid; the copy button builds the same string.
        shop_resume_httpadress.setText("http://app.example/?weikepai/shopdetail&shop_id="+shopid);
        // init only starts the request; the adapters and pickers below are created before any
        // click handler can use them.
        init();


        // Adapters for the picker columns, built from the lists declared further down: list1 to
        // list3 feed the three address levels, and list4 and list5 the two industry levels.
        adapter1 = new AddressAdapter(this,R.layout.list_text, list1);
        adapter2 = new AddressAdapter1(this,R.layout.list_text , list2);
        adapter3 = new AddressAdapter2(this,R.layout.list_text , list3);
        adapter4 = new ClassAdapter(this,R.layout.list_text , list4);
        adapter5 = new ClassAdapter1(this,R.layout.list_text , list5);
        streetAdapter = new StreetAdapter(this, R.layout.list_text1, streets);
        timePickerFrg1 = new TimePickerFragment1();
        timePickerFrg1.setOnTimePickerStartSetListener(new OnTimePickerStartSetListener() {
            @Override
            public void onTimePickerStartSet(int hourOfDay, int minute) {
                // Zero-pads both parts, so 9 and 5 become "09:05"; the minute check uses string
                // length, which has the same effect as testing for values under 10.
                String hourStr = (hourOfDay < 10)?("0"+hourOfDay):(String.valueOf(hourOfDay));
                String minuteStr = (String.valueOf(minute).length() == 1)?("0"+minute):String.valueOf(minute);
                service_begin_time = (hourStr)+":"+minuteStr;
                // The label shows the begin-end pair, using whatever end time is currently stored.
                shop_resume_time.setText(service_begin_time + "-"+service_end_time);
                HashMap<String, String> map = new HashMap<>();
                map.put("service_begin_time",service_begin_time);
                // Only the changed field is sent, so the server gets the new opening time as soon
                // as it is picked.
                sendServer(map);
            }
        });
        timePickerFrg = new TimePickerFragment();
        //注册监听事件
        timePickerFrg.setOnTimePickerEndSetListener(new OnTimePickerEndSetListener() {
            @Override
            public void onTimePickerEndSet(int hourOfDay, int minute) {
                // Same formatting as the start picker, so 21 and 30 become "21:30", and again only
                // this field is sent.
                String hourStr = (hourOfDay < 10)?("0"+hourOfDay):(String.valueOf(hourOfDay));
                String minuteStr = (String.valueOf(minute).length() == 1)?("0"+minute):String.valueOf(minute);
                service_end_time = (hourStr)+":"+minuteStr;
                shop_resume_time.setText(service_begin_time + "-"+service_end_time);
                HashMap<String, String> map = new HashMap<>();
                map.put("service_end_time",service_end_time);
                sendServer(map);
            }
        });
    }
    //上传服务端
    private void sendServer(HashMap<String, String> map) {
        // Pushes a partial update: Gson serializes the map into the keyvalue parameter, e.g.
        // {"industryid":"12"}, sent with shopid and mid. Callers pass one or several fields and
        // have already changed their local state; the response only chooses which toast appears.
        Gson gson = new Gson();
        String keyvalue=gson.toJson(map);
        RequestParams params = new RequestParams("http://app.example/?api/updateshopone/"+"YOUR_API_KEY"+"/1/");
        params.addParameter("shopid",shopid);
        params.addParameter("mid",mid);
        params.addParameter("keyvalue",keyvalue);
        x.http().post(params, new Callback.CommonCallback<ResultRet>() {
            @Override
            public void onSuccess(ResultRet result) {
                // A ret of 1 means success; any other value, or a network error below, shows the
                // retry toast.
                if(result.getRet()==1){
                    ToastUtil.toast("修改成功！",ShopResumeActivity.this);
                }else{
                    ToastUtil.toast("修改失败，请重试！",ShopResumeActivity.this);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ToastUtil.toast("修改失败，请重试！",ShopResumeActivity.this);
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
            }
        });
    }

    private void init() {
        // Loads the shop record for this mid and shopid; only a ret of 1 fills the screen through
        // getResume, otherwise nothing is filled in.
        RequestParams params = new RequestParams("http://app.example/?api/getusershopinfo/"+"YOUR_API_KEY"+"/1/");
        params.addParameter("mid",mid);
        params.addParameter("shopid",shopid);
        x.http().post(params, new Callback.CommonCallback<UserShopInfoRet>() {
            @Override
            public void onSuccess(UserShopInfoRet result) {
                if(result.getRet()==1){
                    data=result.getData();
                    getResume(data);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ToastUtil.showToast("服务器异常，请稍后再试", ShopResumeActivity.this);
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                // Runs after success or failure, so the loading view is hidden in every outcome;
                // getResume hides it as well.
                loadingView.setVisibility(View.GONE);
            }
        });
    }
    /**
     * xUtils binds every listed view id to this one handler; a new clickable row needs its id
     * added here and a case below.
     */
    @Event(value = {R.id.shop_resume_logo_all,R.id.shop_resume_zhizhao,R.id.shop_resume_zizhi,
            R.id.shop_resume_address_all,R.id.shop_resume_zhanshitu,R.id.shop_resume_classall,
            R.id.shop_resume_times,R.id.shop_resume_erweima,R.id.shop_resume_copy,
            R.id.a_back,R.id.handle,R.id.rl_tag,R.id.rl_shopping_average,R.id.rl_phone},type = View.OnClickListener.class)
    private void onClick(View view){
        switch (view.getId()){
            //返回
            case R.id.a_back:
                Intent i=new Intent(ShopResumeActivity.this,ShopIndexActivity.class);
                i.putExtra("shopid",shopid);
                startActivity(i);
                finish();
                break;
            case R.id.handle:
                // Ignores repeated taps while a save is in progress.
                if(!flag){
                    flag=true;
                    getSave();
                }
                break;
            //商家logo
            case R.id.shop_resume_logo_all:
                // The target is set before the popup opens so that the later upload callback knows
                // the image is the logo.
                photoTarget = 1;
                showPopupWindow();
                initPhotoOptions();
                break;
            //商家联系电话
            case R.id.rl_phone:
                // AddTagActivity is reused with page 0 for phone, 1 for label and 2 for average
                // spend; each returns its value under "content" to onActivityResult with request
                // code 8, 9 or 10.
                Intent intent2=new Intent(ShopResumeActivity.this,AddTagActivity.class);
                intent2.putExtra("page",0);
                intent2.putExtra("phone",shop_resume_sphone.getText().toString().trim());
                intent2.putExtra("shopid",shopid);
                intent2.putExtra("mid",mid);
                startActivityForResult(intent2,8);
                break;

            //二维码
            case R.id.shop_resume_erweima:
                Intent i1=new Intent(ShopResumeActivity.this,ShopQrCodeActivity.class);
                // Both extras come from getResume and are null if the shop record has not loaded
                // yet.
                i1.putExtra("shop_resume_logo_url",shop_resume_logo_url);
                i1.putExtra("shopName",shopName);
                i1.putExtra("shopid",shopid);
                startActivity(i1);
                break;
            //商家地址
            case R.id.shop_resume_address_all:
                // Switches the shared item listeners to address mode; showPopupWindow1 must run
                // first because it inflates the view1 that the lists and onListener read.
                areas=true;
                showPopupWindow1();
                ListView lv1= (ListView) view1.findViewById(R.id.list1);
                lv1.setAdapter(adapter1);
                ListView lv2= (ListView) view1.findViewById(R.id.list2);
                lv2.setAdapter(adapter2);
                ListView lv3= (ListView) view1.findViewById(R.id.list3);
                lv3.setAdapter(adapter3);
                getAddress();
                onListener();
                break;
            //所属行业
            case R.id.shop_resume_classall:
                // Industry mode uses list1 for the first level and list3 for the second; list2 is
                // hidden by showPopupWindow2.
                areas=false;
                showPopupWindow2();
                ListView lv4= (ListView) view1.findViewById(R.id.list1);
                lv4.setAdapter(adapter4);
                ListView lv5= (ListView) view1.findViewById(R.id.list3);
                lv5.setAdapter(adapter5);
                getTypeList();
                onListener();
                break;
            //营业执照
            case R.id.shop_resume_zhizhao:
                // Licence and qualification uploads only change the local image and URL field;
                // they reach the server with the next Save.
                photoTarget = 3;
                showPopupWindow();
                initPhotoOptions();
                break;
            //商家资质
            case R.id.shop_resume_zizhi:
                photoTarget = 4;
                showPopupWindow();
                initPhotoOptions();
                break;
            // The display images are managed on their own screen: the current comma-separated URL
            // string goes out and the updated string comes back under SOURCE_CODE.
            case R.id.shop_resume_zhanshitu:
                Intent intent1=new Intent(ShopResumeActivity.this,ShopShowPhotoActivity.class);
                intent1.putExtra("url",shop_resume_photo_url);
                intent1.putExtra("shopid",shopid);
                startActivityForResult(intent1,SOURCE_CODE);
                break;
            //营业时间
            case R.id.shop_resume_times:
                getTimes();
                break;
            //人均消费
            case R.id.rl_shopping_average:
                Intent intent4=new Intent(ShopResumeActivity.this,AddTagActivity.class);
                intent4.putExtra("page",2);
                intent4.putExtra("price",shop_resume_pavg.getText().toString().trim());
                intent4.putExtra("shopid",shopid);
                intent4.putExtra("mid",mid);
                startActivityForResult(intent4,10);
                break;
            //标签
            case R.id.rl_tag:
                Intent intent3=new Intent(ShopResumeActivity.this,AddTagActivity.class);
                intent3.putExtra("page",1);
                intent3.putExtra("label",mLabel);
                intent3.putExtra("shopid",shopid);
                intent3.putExtra("mid",mid);
                startActivityForResult(intent3,9);
                break;
            //复制链接
            case R.id.shop_resume_copy:
                // Puts the same share link shown in shop_resume_httpadress on the clipboard as
                // plain text.
                mClipboardManager= (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                String copy = "http://app.example/?weikepai/shopdetail&shop_id="+shopid;
                mClipData = ClipData.newPlainText("Simple test", copy);
                // 将ClipData内容放到系统剪贴板里。
                mClipboardManager.setPrimaryClip(mClipData);
                Toast.makeText(getApplicationContext(), "复制成功！", Toast.LENGTH_SHORT).show();
                break;
        }
    }

    /**
     * Full save. Checks, in this order, the detailed address, average spend, contact phone and
     * business hours; each failure shows a toast, clears flag and stops, so at most one message
     * appears.
     */
    private void getSave() {
        // addressAll comes from getResume or from the address picker's confirm.
        if("".equals(addressAll)){
            ToastUtil.showToast("未填写详细地址",ShopResumeActivity.this);
            flag=false;
        }else{
            pavg = shop_resume_pavg.getText().toString().trim();
            if("".equals(pavg)){
                ToastUtil.showToast("请填写人均消费",ShopResumeActivity.this);
                flag=false;
            }else{
                shopPhone = shop_resume_sphone.getText().toString().trim();
                if("".equals(shopPhone)){
                    ToastUtil.showToast("请填写商家电话",ShopResumeActivity.this);
                    flag=false;
                }else{
                    bianhao = shop_resume_bianhao.getText().toString().trim();
                    //判断营业时间
                    SimpleDateFormat sdf = new  SimpleDateFormat("HH:mm");
                    //string类型转换为date类型
                    try {
                        // Hours are compared as times of day: 09:00 to 21:00 passes, while 22:00
                        // to 09:00 (end earlier) and 09:00 to 09:00 are both rejected, so hours
                        // that run past midnight cannot be saved.
                        Date beginDate = sdf.parse(service_begin_time);
                        Date endDate = sdf.parse(service_end_time);
                        int result = endDate.compareTo(beginDate);
                        if (result==0){
                            ToastUtil.showToast("营业时间格式错误",ShopResumeActivity.this);
                            flag=false;
                            return;
                        }else if (result<0) {
                            ToastUtil.showToast("营业时间格式错误",ShopResumeActivity.this);
                            flag=false;
                            return;
                        }
                    } catch (ParseException e) {
                        // An unparseable time only logs the stack trace, and the save still goes
                        // ahead.
                        e.printStackTrace();
                    }
                    loadingView.setVisibility(View.VISIBLE);
                    // Posts every editable field at once, including the image URLs from the
                    // uploads, the committed address ids, classOneId for the industry, districtId
                    // for the trading area and the map coordinates.
                    RequestParams params = new RequestParams("https://app.example/?api/editusershopnew/"+"YOUR_API_KEY"+"/1/");
                    params.addParameter("lat",latitude);
                    params.addParameter("lon",longitude);
                    params.addParameter("shopid",shopid);
                    params.addParameter("mid",mid);
                    params.addParameter("logo",shop_resume_logo_url);
                    params.addParameter("banner",shop_resume_photo_url);
                    params.addParameter("average",pavg);
                    params.addParameter("mobile",shopPhone);
                    params.addParameter("province",provinceId);
                    params.addParameter("city",cityId);
                    params.addParameter("county",countyId);
                    params.addParameter("address",addressAll);
                    params.addParameter("industryid",classOneId);
                    params.addParameter("bus_license_code",bianhao);
                    params.addParameter("bus_license",shop_resume_zhizhao_url);
                    params.addParameter("indu_license",shop_resume_zizhi_url);
                    params.addParameter("service_begin_time",service_begin_time);
                    params.addParameter("service_end_time",service_end_time);
                    params.addParameter("bus_district_id",districtId);
                    params.addParameter("label",mLabel);
                    x.http().post(params, new Callback.CommonCallback<UploadRet>() {
                        @Override
                        public void onSuccess(UploadRet result) {
                            // On success the screen returns to ShopIndexActivity with the shop id
                            // and closes; the server message is shown as a toast in either case.
                            if(result.getRet()==1){
                                loadingView.setVisibility(View.GONE);
                                ToastUtil.showToast(result.getMsg(), ShopResumeActivity.this);
                                Intent intent=new Intent(ShopResumeActivity.this,ShopIndexActivity.class);
                                intent.putExtra("shopid",shopid);
                                startActivity(intent);
                                finish();
                            }
                            ToastUtil.showToast(result.getMsg(), ShopResumeActivity.this);
                            flag=false;
                        }

                        @Override
                        public void onError(Throwable ex, boolean isOnCallback) {
                            // The exception text is appended to the toast.
                            ToastUtil.showToast("网络错误，请检查网络连接" + ex, ShopResumeActivity.this);
                            flag=false;
                        }

                        @Override
                        public void onCancelled(CancelledException cex) {

                        }

                        @Override
                        public void onFinished() {
                            loadingView.setVisibility(View.GONE);
                        }
                    });
                }
            }
        }


    }

    //营业时间
    private TimePickerFragment timePickerFrg;
    private TimePickerFragment1 timePickerFrg1;
    /**
     * Shows the end picker first and the start picker second under the same tag; the start picker,
     * shown last, sits over the other, so the user answers opening time before closing time.
     */
    public void getTimes() {
        timePickerFrg.show(getFragmentManager(), "timePickerFrg");
        timePickerFrg1.show(getFragmentManager(), "timePickerFrg");
    }




    /**
     * Uploads a cropped bitmap as a JPEG at quality 100 from an in-memory stream, with
     * no_water_mark set to 1. On success the returned fileurl goes into the slot chosen by
     * photoTarget: the logo is shown from the server URL and pushed at once through sendServer,
     * while the licence and qualification show the local bitmap and keep the URL for Save.
     * Failures only show a toast, and onFinished hides the loading view in every case.
     */
    private void savePic(Bitmap bitmap) {

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        InputStream inputStream = new ByteArrayInputStream(baos.toByteArray());
        RequestParams params = new RequestParams("https://app.example/?api/uploadimagenew/"+"YOUR_API_KEY"+"/1/");
        params.addParameter("mid", mid);
        params.addParameter("no_water_mark",1);
        // Sent as a multipart file part named photo with a fixed file name and JPEG type.
        params.addBodyParameter("photo", inputStream, "image/jpeg", "bbb.jpg");
        x.http().post(params, new Callback.CommonCallback<UploadRet>() {
            @Override
            public void onSuccess(UploadRet result) {
                if(result.getRet()==1){

                    if(photoTarget!=1){
                        if(photoTarget==3){
                            shop_resume_zhizhao.setImageBitmap(detailBitmap);
                        }else if(photoTarget==4){
                            shop_resume_zizhi.setImageBitmap(detailBitmap);
                        }
                    }

                    if(photoTarget==1){
                        imageLoader.displayImage(result.getFileurl(),shop_resume_logo, options);
                        shop_resume_logo_url=result.getFileurl();
                        HashMap<String, String> map = new HashMap<>();
                        map.put("logo",shop_resume_logo_url);
                        sendServer(map);
                    }else if(photoTarget==3){
                        shop_resume_zhizhao_url=result.getFileurl();
                    }else if(photoTarget==4){
                        shop_resume_zizhi_url=result.getFileurl();
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ToastUtil.showToast("无法上传图片，请检查网络连接",ShopResumeActivity.this);
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                loadingView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * 权限申请结果：6 为拍照，7 为相册
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        // Result of the camera request made with code 6, which asks for CAMERA and
        // WRITE_EXTERNAL_STORAGE; both must be granted before the camera opens, otherwise the user
        // is asked to enable permissions.
        if (requestCode == 6) {
            if (grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                Intent intent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
                File file = new File(Environment.getExternalStorageDirectory() + "/gongkong/cache");
                if(!file.exists()){
                    file.mkdirs();
                }
                // imageUri is kept in a field because the camera writes the full photo to
                // EXTRA_OUTPUT and its result Intent may carry no data, so the PIC_FROM_CAMERA
                // result crops from this Uri.
                imageUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory() + "/gongkong/cache", "image.jpg"));
                intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                startActivityForResult(intent, PIC_FROM_CAMERA);
                popupWindow.dismiss();
            } else {
                Toast.makeText(this, "请打开权限", Toast.LENGTH_SHORT).show();
            }
        }
        // Result of the gallery request made with code 7, which needs storage permission only.
        if (requestCode == 7) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("image/jpeg");
                startActivityForResult(intent, PIC_FROM_LOCAL);
                popupWindow.dismiss();
            } else {
                Toast.makeText(this, " 请打开权限", Toast.LENGTH_SHORT).show();
            }
        }

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

    }

    /**
     * Shows the photo-source sheet at the bottom of the screen. The PopupWindow is created only
     * when null and then reused; initPhotoOptions, called afterwards, wires the buttons found in
     * view.
     */
    private void showPopupWindow() {
        shop_resume_view.setVisibility(View.VISIBLE);
        view =LayoutInflater.from(this).inflate(R.layout.popup_window_camera_options_layout, null);
        //加载弹窗的布局
        if (popupWindow==null) {
            popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            popupWindow.setAnimationStyle(R.style.PopupAnimation2);
            popupWindow.setClippingEnabled(true);
            popupWindow.setFocusable(true);
            // 使其聚集
            // 要为popWindow设置一个背景才有效
            ColorDrawable cdw = new ColorDrawable(Color.TRANSPARENT);
            // A background drawable lets outside touches and the back key dismiss the popup; a
            // transparent one keeps the layout's own look.
            popupWindow.setBackgroundDrawable(cdw);
            // 设置popWindow弹出窗体可点击
            popupWindow.setOutsideTouchable(true);
            popupWindow.update();
            // Hides the overlay however the popup is closed: by a button, an outside touch or the
            // back key.
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    shop_resume_view.setVisibility(View.GONE);
                }
            });
        }
        // Anchored to the root layout, which supplies the window token; Gravity.BOTTOM places the
        // sheet at the screen's bottom edge.
        popupWindow.showAtLocation(shop_resume_all, Gravity.BOTTOM, 0, 0);
    }




    /**
     * Wires the camera, gallery and cancel buttons. Each source path checks permissions first and,
     * when they are missing, requests them with code 6 or 7 so that onRequestPermissionsResult can
     * resume the same action once the user grants them.
     */
    private void initPhotoOptions() {

        TextView from_camera = (TextView) view.findViewById(R.id.popup_from_camera);
        TextView from_album = (TextView) view.findViewById(R.id.popup_from_album);
        TextView popup_cancel = (TextView) view.findViewById(R.id.popup_cancel);

        from_camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The camera path needs both storage and camera permission because the photo is
                // written to a file on external storage.
                if (ContextCompat.checkSelfPermission(ShopResumeActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(ShopResumeActivity.this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                    Intent intent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
                    File file = new File(Environment.getExternalStorageDirectory() + "/youmai/cache");
                    if(!file.exists()) {
                        file.mkdirs();
                    }
                    imageUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory() + "/youmai/cache", "image.jpg"));
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                    startActivityForResult(intent, PIC_FROM_CAMERA);
                    popupWindow.dismiss();
                }else{
                    ActivityCompat.requestPermissions(ShopResumeActivity.this,new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 6);
                }
            }
        });

        from_album.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The gallery path asks only for storage access and requests JPEG content through
                // an openable GET_CONTENT picker.
                if (ContextCompat.checkSelfPermission(ShopResumeActivity.this,Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(ShopResumeActivity.this,new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},7);
                } else {
                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                    intent.addCategory(Intent.CATEGORY_OPENABLE);
                    intent.setType("image/jpeg");
                    startActivityForResult(intent, PIC_FROM_LOCAL);
                    popupWindow.dismiss();
                }

            }
        });

        popup_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
    }
    //拍照后回调
    private String realpath;
    private Bitmap detailBitmap;
    /**
     * Three passes over the result. The first switch handles values returned by other screens, the
     * second starts a crop for gallery or camera images, and the last block handles the crop
     * result by resolving the cropped file path, decoding it off the main thread and handing the
     * bitmap to handler for upload.
     */
    @Override
    protected void onActivityResult( int requestCode, int resultCode,  Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode){
            case SOURCE_CODE:
                // The banner value may be empty or null; otherwise it is a comma-separated list
                // and only the first URL is shown, so "a.jpg,b.jpg" shows a.jpg.
                if(data!=null){
                    shop_resume_photo_url = data.getStringExtra("url");
                    if("".equals(shop_resume_photo_url) || shop_resume_photo_url==null){
                        shop_resume_photo_url = "";
                    }else{
                        String[] split = shop_resume_photo_url.split(",");
                        imageLoader.displayImage(split[0],shop_resume_photo,options2);
                    }
                }
                break;
            //经纬度
            case CITY:
                // If the map returns nothing, the previous coordinates (initially "0") are kept,
                // and the location update below is still sent.
                if (data!=null){
                    latitude = data.getStringExtra("latitude");
                    longitude = data.getStringExtra("longitude");
                }
                // Sends the committed province, city, county, detailed address and trading-area id
                // together with the coordinates as one partial update; the int ids become text by
                // concatenation with an empty string.
                HashMap<String, String> map = new HashMap<>();
                map.put("lat",latitude);
                map.put("lon",longitude);
                map.put("provinceid",""+provinceId);
                map.put("cityid",""+cityId);
                map.put("countyid",""+countyId);
                map.put("address",""+addressAll);
                map.put("bus_district_id",""+districtId);
                sendServer(map);
                break;
            //联系电话
            case 8:
                // Codes 8, 9 and 10 come from AddTagActivity and read its "content" extra; the
                // label only updates mLabel, which is sent on Save.
                shop_resume_sphone.setText(""+data.getStringExtra("content"));
                break;
            //tag
            case 9:
                this.mLabel=data.getStringExtra("content");
                break;
            //人均消费
            case 10:
                shop_resume_pavg.setText(data.getStringExtra("content"));
                break;

        }
        switch (requestCode){
            case PIC_FROM_LOCAL:
                if (resultCode == RESULT_OK) {
                    try {
                        realpath=null;
                        // Drops the reference to the previous bitmap and asks for a garbage
                        // collection before a new image is decoded; the camera case below repeats
                        // these steps.
                        if (detailBitmap != null && !detailBitmap.isRecycled()) {
                            detailBitmap = null;
                        }
                        System.gc();
                        Uri uri = data.getData();
                        // The gallery Uri goes straight to the cropper; the camera case uses
                        // imageUri instead.
                        startCrop(uri);
                    }catch (Exception e){
                        ToastUtil.showToast(String.valueOf(e),ShopResumeActivity.this);
                    }
                }

                break;
            case PIC_FROM_CAMERA:
                if (resultCode == RESULT_OK){
                    try{
                        realpath=null;
                        if (detailBitmap != null && !detailBitmap.isRecycled()) {
                            detailBitmap = null;
                        }
                        System.gc();
                        startCrop(imageUri);
                    }catch (Exception e){
                        ToastUtil.showToast(String.valueOf(e),ShopResumeActivity.this);
                    }
                }

                break;

        }
        if (resultCode == RESULT_OK && requestCode == UCrop.REQUEST_CROP){
            final Uri resultUri = UCrop.getOutput(data);
            // Path lookup depends on the API level: PathConvert is used from KitKat on, and the
            // MediaStore query in getRealPathFromURI for older versions.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                realpath=PathConvert.getImageAbsolutePath(ShopResumeActivity.this, resultUri);
            } else {
                realpath = getRealPathFromURI(resultUri);
            }

            // Decoding can be slow, so it runs on a worker thread; the bitmap is passed through
            // the shared detailBitmap field and message 1, and the upload starts from handler on
            // the main thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    detailBitmap = getZoomBitmap(realpath);
                    if (detailBitmap!=null){
                        Message message=new Message();
                        message.what=1;
                        handler.sendMessage(message);
                    }
                }
            }).start();

        }else if (resultCode == UCrop.RESULT_ERROR) {
            Toast.makeText(this, "裁切图片失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Created with the default constructor while the activity is being constructed on the main
     * thread, so handleMessage runs there and may touch views. Message 1 shows the loading view
     * and uploads the decoded bitmap.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                //上传裁剪后的图片
                case 1:
                    if (detailBitmap!=null) {
                        loadingView.setVisibility(View.VISIBLE);
                        savePic(detailBitmap);
                    }

                    break;

                default:
                    break;
            }
        }
    };


    /*
    * 根据URI查找绝对路径
    * */
    private String getRealPathFromURI(Uri contentUri) {
        // Used only before KitKat: queries the DATA column for the Uri and returns the file path
        // from the first row.
        String res = null;
        String[] proj = {MediaStore.Images.Media.DATA};
        CursorLoader loader = new CursorLoader(ShopResumeActivity.this, contentUri, proj, null, null, null);
        Cursor cursor = loader.loadInBackground();
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        res = cursor.getString(column_index);
        cursor.close();
        return res;
    }


    /*
    * 根据当前路径压缩产生新的Bitmap
    * */
    private Bitmap getZoomBitmap(String newPath) {
        // Decodes in two passes. The first, with inJustDecodeBounds, only reads the size; the
        // second decodes with an integer sample factor chosen against a 384 by 768 box, then
        // rotates by the degree read from the file. For example, 4000x3000 gives 4000/384 = 10 and
        // 3000x4000 gives 4000/768 = 5, which BitmapFactory rounds down to the powers of two 8 and
        // 4. A crop capped at 300 by 300 is under both thresholds and keeps factor 1.
        Bitmap bitmap = null;
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        int degree=ImageDispose.readPictureDegree(newPath);
        bitmap = BitmapFactory.decodeFile(newPath, opts);
        int w = opts.outWidth;
        int h = opts.outHeight;
        // 压缩图片
        opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = false;

        // 生成缩略图的目标宽高
        int ww = 384;
        int hh = 768;

        int be = 1;
        // Images wider than tall are limited by width and the others by height; a wide image no
        // wider than 384, or a tall one no taller than 768, is decoded at full size.
        if (w > ww && w > h) {
            be = w / ww;
        } else if (w <= h && h > hh) {
            be = h / hh;
        }
        if (be <= 1)
            be = 1;
        opts.inSampleSize = be;
        bitmap = BitmapFactory.decodeFile(newPath, opts);
        bitmap= ImageDispose.rotateBitmap(degree,bitmap);

        return bitmap;
    }

    private void startCrop(Uri uri) {
        // Each crop gets a new file in the app cache named after the current time in milliseconds,
        // so results do not overwrite each other.
        Uri destinationUri = Uri.fromFile(new File(getCacheDir(), new Date().getTime() + "SampleCropImage.jpeg"));
        // Crops to a square no larger than 300 by 300; uCrop runs its own activity and returns
        // through onActivityResult with UCrop.REQUEST_CROP.
        UCrop.of(uri, destinationUri)
                .withAspectRatio(1, 1)
                .withMaxResultSize(300, 300)
                .start(this);
    }

    private AddressAdapter adapter1 ;
    private AddressAdapter1 adapter2 ;
    private AddressAdapter2 adapter3 ;
    private ClassAdapter adapter4 ;
    private ClassAdapter1 adapter5 ;
    private List<Address> list1=new ArrayList<>();
    private List<Address> list2=new ArrayList<>();
    private List<Address> list3=new ArrayList<>();
    private List<BranchClass> list4=new ArrayList<>();
    private List<BranchClass> list5=new ArrayList<>();
    /**
     * Committed province, city and county names, set by the address confirm button; city and
     * county are also cleared by taps in the first two columns.
     */
    private String province="";
    private String city="";
    private String county="";
    /**
     * Mode of the shared picker: true for address, false for industry. The list listeners in
     * onListener branch on it.
     */
    private boolean areas = true;
    /**
     * Industry names shown after confirm; each level defaults to the first item of its list until
     * the user taps another.
     */
    private String classOne = "";
    private String classTwo = "";

    /**
     * Fills the province column (parentid 0) and takes the first province as the default, then
     * chains getAddress1 for its cities, which chains getAddress2 for that city's counties, so
     * opening the picker fills all three columns. Network errors show nothing; a ret other than 1
     * shows the server message.
     */
    public void getAddress() {
        RequestParams params = new RequestParams("http://app.example/?api/getarea/"+"YOUR_API_KEY"+"/1/");
        params.addParameter("parentid",0);
        x.http().post(params, new Callback.CommonCallback<AddressRet>() {
            @Override
            public void onSuccess(AddressRet result) {
                if(result.getRet()==1){
                    list1.clear();
                    list1=result.getData();
                    adapter1.clear();
                    adapter1.addAll(list1);
                    adapter1.notifyDataSetChanged();
                    // The list must not be empty: the first entry becomes the pending province
                    // name and, when it has an id, supplies the numeric id.
                    provinces=result.getData().get(0).getName();
                    String id = result.getData().get(0).getId();
                    if(id!=null){
                        provinceIds=Integer.parseInt(id);
                    }
                    getAddress1(provinceIds);
                }else{
                    ToastUtil.showToast(result.getMsg(),ShopResumeActivity.this);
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
     * Pending selection while the address picker is open; confirm copies these into province,
     * provinceId and the rest.
     */
    private String provinces;
    private String countys;
    private String citys;
    private int provinceIds=0;
    private int countyIds=0;
    private int cityIds=0;
    /**
     * Loads the cities under the given province id into the second column, takes the first as the
     * pending city and chains to its counties.
     */
    public void getAddress1(int ids) {
        RequestParams params = new RequestParams("http://app.example/?api/getarea/"+"YOUR_API_KEY"+"/1/");
        params.addParameter("parentid",ids);
        x.http().post(params, new Callback.CommonCallback<AddressRet>() {
            @Override
            public void onSuccess(AddressRet result) {
                if(result.getRet()==1){
                    list2=result.getData();
                    adapter2.clear();
                    adapter2.addAll(list2);
                    adapter2.notifyDataSetChanged();
                    citys=result.getData().get(0).getName();
                    String id = result.getData().get(0).getId();
                    if(id!=null){
                        cityIds=Integer.parseInt(id);
                    }
                    getAddress2(cityIds);
                }else{
                    ToastUtil.showToast(result.getMsg(),ShopResumeActivity.this);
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
     * Loads the counties under the given city id into the third column and takes the first as the
     * pending county, which ends the chain.
     */
    public void getAddress2(int id) {
        RequestParams params = new RequestParams("http://app.example/?api/getarea/"+"YOUR_API_KEY"+"/1/");
        params.addParameter("parentid",id);
        x.http().post(params, new Callback.CommonCallback<AddressRet>() {
            @Override
            public void onSuccess(AddressRet result) {
                if(result.getRet()==1){
                    list3=result.getData();
                    adapter3.clear();
                    adapter3.addAll(list3);
                    adapter3.notifyDataSetChanged();
                    countys=result.getData().get(0).getName();
                    String ids = result.getData().get(0).getId();
                    countyIds=Integer.parseInt(ids);
                }else{
                    ToastUtil.showToast(result.getMsg(),ShopResumeActivity.this);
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
     * Views inside the address popup, looked up in showPopupWindow1; getTradingArea and the list
     * listeners show or hide the trading-area section through them.
     */
    LinearLayout adress_title_shangquan;
    TextView adress_shangquan;
    ListView list10;
    LinearLayout shangquan_all;
    /**
     * Builds a new address popup on every call, with a back button that only closes it and a
     * confirm button that commits the pending choice.
     */
    private void showPopupWindow1() {
        shop_resume_view.setVisibility(View.VISIBLE);
        view1 =LayoutInflater.from(this).inflate(R.layout.listitem_options_layout, null);
        //加载弹窗的布局

        adress_title_shangquan = (LinearLayout) view1.findViewById(R.id.adress_title_shangquan);
        shangquan_all = (LinearLayout) view1.findViewById(R.id.shangquan_all);
        adress_shangquan = (TextView) view1.findViewById(R.id.adress_shangquan);
        list10= (ListView) view1.findViewById(R.id.list10);
        final EditText adress_title_xiangxidizhi = (EditText)view1.findViewById(R.id.adress_title_xiangxidizhi);
        ImageView adress_title_back= (ImageView) view1.findViewById(R.id.adress_title_back);
        adress_title_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow1.dismiss();
                popupWindow1 = null;
            }
        });
        TextView adress_title_handle= (TextView) view1.findViewById(R.id.adress_title_handle);

        adress_title_handle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The detailed address typed in the popup is required; without it nothing is
                // committed.
                String adress=adress_title_xiangxidizhi.getText().toString().trim();
                if("".equals(adress)){
                    ToastUtil.showToast("请填写详细地址",ShopResumeActivity.this);
                }else{
                    // Commit step: the pending names and ids, the trading area and the detailed
                    // address become the values used by Save and by the CITY update.
                    province=provinces;
                    provinceId=provinceIds;
                    city=citys;
                    cityId=cityIds;
                    county=countys;
                    countyId=countyIds;
                    districtId=streetId;
                    shop_resume_shangquantext.setText(streetText);
                    addressAll=adress;
                    shop_resume_view.setVisibility(View.GONE);
                    // With province A, city B, county C and the text 12 Main St, the label reads
                    // "A-B-C-12 Main St".
                    shop_resume_address.setText(province+"-"+city+"-"+county+"-"+addressAll);
                    address = province+ "-" +city+ "-" +county;
                    select_item1=-1;
                    select_item2 = -1;
                    select_item3 = -1;
                    adapter1.clear();
                    adapter2.clear();
                    adapter3.clear();
                    // The map screen comes next so the user can place the shop; its CITY result
                    // sends the new location fields to the server.
                    Intent intent=new Intent(ShopResumeActivity.this,MapActivity.class);
                    startActivityForResult(intent,CITY);
                    popupWindow1.dismiss();
                    popupWindow1=null;
                }
            }
        });

        // Built fresh on each call, since both buttons set popupWindow1 to null after dismissing
        // it.
        popupWindow1 = new PopupWindow(view1, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow1.setAnimationStyle(R.style.PopupAnimation2);
        popupWindow1.setClippingEnabled(true);
        popupWindow1.setFocusable(true);
        // 使其聚集
        // 要为popWindow设置一个背景才有效
        ColorDrawable cdw = new ColorDrawable(Color.TRANSPARENT);
        popupWindow1.setBackgroundDrawable(cdw);
        // 设置popWindow弹出窗体可点击
        popupWindow1.setOutsideTouchable(true);
        popupWindow1.update();
        // Whatever closes the popup, the column selections are reset and the three column adapters
        // emptied so the next open starts clean.
        popupWindow1.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                shop_resume_view.setVisibility(View.GONE);
                select_item1=-1;
                select_item2 = -1;
                select_item3 = -1;
                adapter1.clear();
                adapter2.clear();
                adapter3.clear();
            }
        });
        popupWindow1.showAtLocation(shop_resume_all, Gravity.CENTER, 0, 0);

    }
    /**
     * Loads first-level industries without a type_id, takes the first one's name as classOne and
     * chains getTypeList1 to fill the second level.
     */
    public void getTypeList() {
        RequestParams params = new RequestParams("http://app.example/?api/getTypeList/"+"YOUR_API_KEY"+"/1/");
        x.http().post(params, new Callback.CommonCallback<ClassRet>() {
            @Override
            public void onSuccess(ClassRet result) {
                if(result.getRet()==1){
                    adapter4.clear();
                    adapter4.addAll(result.getData());
                    adapter4.notifyDataSetChanged();
                    String id = result.getData().get(0).getId();
                    classOne = result.getData().get(0).getName();
                    getTypeList1(id);
                }else{
                    ToastUtil.showToast(result.getMsg(),ShopResumeActivity.this);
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
     * Loads the second level for a first-level id; classTwo defaults to the first entry, but
     * classId is set only when the user taps a second-level row.
     */
    private void getTypeList1(String id) {
        RequestParams params = new RequestParams("http://app.example/?api/getTypeList/"+"YOUR_API_KEY"+"/1/");
        params.addParameter("type_id",id);
        x.http().post(params, new Callback.CommonCallback<ClassRet>() {
            @Override
            public void onSuccess(ClassRet result) {
                if(result.getRet()==1){
                    adapter5.clear();
                    adapter5.addAll(result.getData());
                    adapter5.notifyDataSetChanged();
                    classTwo = result.getData().get(0).getName();
                }else{
                    ToastUtil.showToast(result.getMsg(),ShopResumeActivity.this);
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
     * Industry picker built on the address layout: the title changes, the detailed-address area
     * and the middle column are hidden, and onClick binds list1 and list3.
     */
    private void showPopupWindow2() {
        shop_resume_view.setVisibility(View.VISIBLE);
        view1 =LayoutInflater.from(this).inflate(R.layout.listitem_options_layout, null);
        //加载弹窗的布局
        TextView adress_title_title= (TextView) view1.findViewById(R.id.adress_title_title);
        adress_title_title.setText("选择分类");
        LinearLayout adress_title_gone=(LinearLayout) view1.findViewById(R.id.adress_title_gone);
        adress_title_gone.setVisibility(View.GONE);
        ImageView adress_title_back= (ImageView) view1.findViewById(R.id.adress_title_back);
        adress_title_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow2.dismiss();
                popupWindow2 = null;
            }
        });
        TextView adress_title_handle= (TextView) view1.findViewById(R.id.adress_title_handle);
        adress_title_handle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // classId starts at 0 and is set only by a tap in the second column, so a
                // second-level item must be tapped before confirming.
                if(classId==0){
                    ToastUtil.showToast("请选择具体类目",ShopResumeActivity.this);
                }else {
                    // The label is "first-second" when a second-level name exists and only the
                    // first level otherwise, e.g. "Food-Noodles" or "Food".
                    if(!"".equals(classTwo)){
                        shop_resume_class.setText(classOne + "-" + classTwo);
                        classText=classOne + "-" + classTwo;
                        classOneId=classId;
                    }else{
                        shop_resume_class.setText(classOne);
                        classOneId=classId;
                        classText=classOne;
                    }
                    // The industry is pushed at once and also kept in classOneId for the next
                    // Save.
                    HashMap<String, String> map = new HashMap<>();
                    map.put("industryid",""+classOneId);
                    sendServer(map);
                    popupWindow2.dismiss();
                    popupWindow2=null;
                }
            }
        });
        ListView listView2= (ListView) view1.findViewById(R.id.list2);
        listView2.setVisibility(View.GONE);
        // Created only when null; back and confirm set it to null so the next open builds one from
        // the fresh view1.
        if (popupWindow2==null) {

            popupWindow2 = new PopupWindow(view1, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            popupWindow2.setAnimationStyle(R.style.PopupAnimation2);
            popupWindow2.setClippingEnabled(true);
            popupWindow2.setFocusable(true);
            // 使其聚集
            // 要为popWindow设置一个背景才有效
            ColorDrawable cdw = new ColorDrawable(Color.TRANSPARENT);
            popupWindow2.setBackgroundDrawable(cdw);
            // 设置popWindow弹出窗体可点击
            popupWindow2.setOutsideTouchable(true);
            popupWindow2.update();
            popupWindow2.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    shop_resume_view.setVisibility(View.GONE);
                    select_item1=-1;
                    select_item2 = -1;
                    select_item3 = -1;
                    adapter4.clear();
                    adapter5.clear();
                }
            });
        }
        popupWindow2.showAtLocation(shop_resume_all, Gravity.CENTER, 0, 0);

    }

    /**
     * Attaches item listeners to the three columns of the current view1, so it must run after the
     * popup that inflated it. Columns one and three act in both modes (province and county, or the
     * two industry levels), column two only in address mode.
     */
    private void onListener() {
        ListView listView1= (ListView) view1.findViewById(R.id.list1);
        listView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Choosing a province resets the lower selections, clears city, county and any
                // trading area, and reloads the cities (and through them the counties) for the new
                // id.
                if(areas){
                    select_item1=position;
                    select_item2 = -1;
                    select_item3 = -1;
                    adapter1.notifyDataSetChanged();
                    Address item = (Address) parent.getAdapter().getItem(position);
                    provinces=item.getName();
                    city = "";
                    county = "";
                    shangquan_all.setVisibility(View.GONE);
                    streetId="";
                    streetText = "";
                    String id1 = item.getId();
                    if(id1!=null){
                        provinceIds=Integer.parseInt(id1);
                        getAddress1(provinceIds);
                    }

                }else{
                    // Choosing a first-level industry clears classTwo and reloads the second
                    // column.
                    select_item1=position;
                    select_item2=-1;
                    adapter4.notifyDataSetChanged();
                    BranchClass item = (BranchClass) parent.getAdapter().getItem(position);
                    classOne = item.getName();
                    classTwo = "";
                    String id2 = item.getId();
                    getTypeList1(id2);
                }
            }
        });

        ListView listView2= (ListView) view1.findViewById(R.id.list2);
        listView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Choosing a city resets the county selection, hides the trading-area section,
                // clears the street and reloads the counties.
                if(areas) {
                    Address item = (Address) parent.getAdapter().getItem(position);
                    citys = item.getName();
                    select_item2 = position;
                    select_item3 = -1;
                    adapter2.notifyDataSetChanged();
                    county = "";

                    shangquan_all.setVisibility(View.GONE);
                    adress_title_shangquan.setVisibility(View.GONE);
                    streetId = "";
                    streetText = "";

                    String id1 = item.getId();
                    if (id1 != null) {
                        cityIds = Integer.parseInt(id1);
                        getAddress2(cityIds);
                    }
                }
            }
        });
        ListView listView3= (ListView) view1.findViewById(R.id.list3);

        listView3.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(areas) {
                    Address item = (Address) parent.getAdapter().getItem(position);
                    countys = item.getName();
                    if (item.getId() != null) {
                        countyIds = Integer.parseInt(item.getId());
                    }
                    select_item3=position;
                    adapter3.notifyDataSetChanged();
                    // Choosing a county loads its trading areas into list10.
                    getTradingArea(countyIds);
                }else{
                    // A second-level industry tap sets classTwo and classId, which lets confirm go
                    // through; the id must parse as an integer.
                    BranchClass item = (BranchClass) parent.getAdapter().getItem(position);
                    classTwo = item.getName();
                    classId= Integer.parseInt(item.getId());
                    select_item2=position;
                    adapter5.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Shop title from getResume, passed to the QR code screen.
     */
    private String shopName;
    /**
     * 获取商家简历
     * @param data
     */
    public void getResume(ShopInfo data){
        //初始化options
        imageLoader = ImageLoadWrap.getImageLoader(this.getApplicationContext());
        // Two display option sets: options rounds images with RoundedBitmapDisplayer(360) for the
        // logo, and options2 shows the banner and licence images plain. Both skip the memory
        // cache, use the disk cache and decode as RGB_565 with in-sample scaling.
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(false)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new RoundedBitmapDisplayer((360)))
                .considerExifParams(false)
                .resetViewBeforeLoading(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .build();//构建完成

        //初始化options
        options2 = new DisplayImageOptions.Builder()
                .cacheInMemory(false)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .considerExifParams(false)
                .resetViewBeforeLoading(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .build();//构建完成

        shop_resume_logo_url = data.getLogo();
        // An empty logo string is not loaded, so the view keeps its current image.
        if(!"".equals(shop_resume_logo_url)){
            imageLoader.displayImage(data.getLogo(),shop_resume_logo,options);
        }

        shop_resume_photo_url = data.getBanner();
        if(!"".equals(shop_resume_photo_url)){
            // The banner field can hold several comma-separated URLs; only the first is shown
            // here.
            String[] split = shop_resume_photo_url.split(",");
            imageLoader.displayImage(split[0],shop_resume_photo,options2);
        }
        //地址
        //所在城市
        provinceId = Integer.parseInt(data.getProvinceid());
        // Province, city, county and industry ids arrive as strings and must parse as integers;
        // they are the committed values Save sends unless the pickers replace them.
        cityId = Integer.parseInt(data.getCityid());
        countyId = Integer.parseInt(data.getCountyid());
        addressAll = data.getAddress();
        shop_resume_zhizhao_url = data.getBus_license();
        imageLoader.displayImage(data.getBus_license(),shop_resume_zhizhao,options2);
        shop_resume_zizhi_url = data.getIndu_license();
        imageLoader.displayImage(data.getIndu_license(),shop_resume_zizhi,options2);
        shop_resume_phone .setText(data.getUsermobile());

        shopName = data.getTitle();
        shop_resume_shopname.setText(shopName);
        shop_resume_sphone .setText(data.getMobile());
        shop_resume_address.setText(data.getShopaddress());

        classOneId = Integer.parseInt(data.getIndustryid());
        shop_resume_class.setText(data.getIndustryname());

        // The server times fill the pickers' fields so Save can compare them even if the user
        // never opens the pickers.
        service_begin_time=data.getService_begin_time();
        service_end_time=data.getService_end_time();
        shop_resume_time.setText(data.getService_begin_time() + "-"+data.getService_end_time());
        shop_resume_pavg.setText(data.getAverage());
        shop_resume_bianhao.setText(data.getBus_license_code());
        // Trading-area id and name; districtId is sent as bus_district_id on Save.
        districtId = data.getBus_district_id();
        shop_resume_shangquantext.setText(data.getDistrictname());
        loadingView.setVisibility(View.GONE);
        mLabel = data.getLabel();
    }
    /**
     * On a touch down, hides the soft keyboard when the focused view is an EditText and the touch
     * falls outside it, then dispatches as usual.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {

                InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            // Down events go through the normal Activity dispatch; other events take the
            // window-then-onTouchEvent path that Activity uses by default.
            return super.dispatchTouchEvent(ev);
        }
        // 必不可少，否则所有的组件都不会有TouchEvent了
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }
    /**
     * Returns true only for an EditText touched outside its bounds in the window. For an EditText
     * at left 20, top 100, 200 wide and 50 tall, the keyboard stays for 20 < x < 220 and 100 < y <
     * 150; the borders count as outside.
     */
    public  boolean isShouldHideInput(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = { 0, 0 };
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                // 点击的是输入框区域，保留点击EditText的事件
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    /**
     * The back key acts like the back arrow: it opens ShopIndexActivity for this shop and closes
     * this screen without saving.
     */
    @Override
    public void onBackPressed() {
        Intent i1 = new Intent(ShopResumeActivity.this, ShopIndexActivity.class);
        i1.putExtra("shopid", shopid);
        startActivity(i1);
        finish();
    }

    /**
     * Confirmation dialog: cancel leaves for ShopIndexActivity without saving, and confirm runs
     * the same flag-guarded getSave as the save button.
     */
    private void getBack() {
        new AlertDialog.Builder(this)
                .setTitle("提示")                                                           //设定标题
                .setMessage("是否保存修改")                                        //设定标题下的提示信息
                .setNeutralButton("取消", new DialogInterface.OnClickListener() {           //取消
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent i1 = new Intent(ShopResumeActivity.this, ShopIndexActivity.class);
                        i1.putExtra("shopid", shopid);
                        startActivity(i1);
                        finish();
                    }
                }).setPositiveButton("确定", new DialogInterface.OnClickListener() {          //保存
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if(!flag){
                    flag=true;
                    getSave();
                }
            }
        }).show();
    }

    /**
     * 获取商圈信息
     */
    public void getTradingArea(int countyId) {
        // Loads the trading areas for a county, sent as city_id, into list10. A non-empty list
        // shows the section, an empty one changes nothing, and a ret other than 1 hides the
        // section title.
        RequestParams params = new RequestParams("http://app.example/?api/getAreaStreet/"+"YOUR_API_KEY"+"/1/");
        params.addParameter("city_id",countyId);
        x.http().post(params, new Callback.CommonCallback<StreetRet>() {
            @Override
            public void onSuccess(StreetRet result) {
                if(result.getRet()==1){
                    if(result.getData().size()==0){

                    }else{
                        shangquan_all.setVisibility(View.VISIBLE);
                        adress_title_shangquan.setVisibility(View.VISIBLE);
                        streets=result.getData();
                        streetAdapter.clear();
                        streetAdapter.addAll(streets);
                        list10.setAdapter(streetAdapter);
                        streetAdapter.notifyDataSetChanged();
                    }
                }else{
                    adress_title_shangquan.setVisibility(View.GONE);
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
        // The listener is replaced on every call; a tap stores the pending street name and id,
        // shows the name and marks the row through select_item5. A null id keeps the previous
        // streetId.
        list10.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Street street = (Street) parent.getAdapter().getItem(position);
                streetText = street.getName();
                if(street.getId()!=null){
                    streetId=street.getId();
                }
                adress_shangquan.setText(streetText);
                select_item5=position;
            streetAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Values shared by getResume, the pickers, the uploads and getSave; the URL fields hold server
     * file URLs, not local paths.
     */
    private String bianhao;
    private String shop_resume_logo_url;
    private String shop_resume_photo_url;
    private String shop_resume_zhizhao_url;
    private String shop_resume_zizhi_url;
    /**
     * Committed address ids, sent by Save and by the CITY update.
     */
    private int provinceId;
    private int cityId;
    private int countyId;
    private String addressAll;
    private String classText;
    /**
     * classOneId is the committed industry id sent to the server; classId is the pending
     * second-level choice from the picker.
     */
    private int classOneId;
    private int classId;
    private String shopPhone;
    private String pavg;
    private String address;
    /**
     * Trading-area id, copied from streetId on address confirm.
     */
    private String districtId;
    private ClipData mClipData;
    private ClipboardManager mClipboardManager;
    //商家路径
    @ViewInject(R.id.shop_resume_httpadress)private TextView shop_resume_httpadress;
}
