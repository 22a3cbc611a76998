/*
 * Lets a logged-in merchant fill in and post a shop qualification form: shop name, phone, licence
 * number, a region picked from cascading province, city, county and optional street lists, a
 * two-level category, two licence photos with their expiry dates, and map coordinates. Taps on the
 * form rows open popups or a date dialog, and these write into activity fields. The region and
 * category popups share one layout, and the areas flag tells the shared list listeners which
 * meaning applies. Photos come from the camera or a document picker and are downscaled on a worker
 * thread. A Handler passes them to the main thread, where they are shown and uploaded, and the
 * returned file URLs are kept for submission. getSubmit validates the text fields, region and
 * category in order and posts every collected value in one request, opening a success screen when
 * the server reports ret 1.
 */
package com.elrarix.weikepai.activity;

import android.Manifest;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.CursorLoader;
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
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elrarix.weikepai.R;
import com.elrarix.weikepai.adapter.AddressAdapter;
import com.elrarix.weikepai.adapter.AddressAdapter1;
import com.elrarix.weikepai.adapter.AddressAdapter2;
import com.elrarix.weikepai.adapter.ClassAdapter;
import com.elrarix.weikepai.adapter.ClassAdapter1;
import com.elrarix.weikepai.adapter.StreetAdapter;
import com.elrarix.weikepai.application.Myapplication;
import com.elrarix.weikepai.bean.Address;
import com.elrarix.weikepai.bean.BranchClass;
import com.elrarix.weikepai.bean.Street;
import com.elrarix.weikepai.bean.User;
import com.elrarix.weikepai.bean.ret.AddressRet;
import com.elrarix.weikepai.bean.ret.ClassRet;
import com.elrarix.weikepai.bean.ret.StreetRet;
import com.elrarix.weikepai.bean.ret.UploadRet;
import com.elrarix.weikepai.util.ImageDispose;
import com.elrarix.weikepai.util.PathConvert;
import com.elrarix.weikepai.util.StatusBarUtil;
import com.elrarix.weikepai.util.ToastUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Fields marked ViewInject are not assigned anywhere in this class, and the same holds for the
 * click wiring of onClick1. The code relies on xUtils binding them to the views with the given ids
 * before onCreate's body uses them.
 */
@ContentView(R.layout.activity_submit_qualification)
public class SubmitQualificationActivity extends BaseActivity {
    /**
     * Request codes for startActivityForResult. onActivityResult switches on these two, along with
     * the literal 5 used for the map screen.
     */
    private static final int PIC_FROM_LOCAL = 1;
    private static final int PIC_FROM_CAMERA = 2;
    /**
     * Permission request codes. onRequestPermissionsResult uses them to tell the camera request,
     * which asks for two permissions, from the album request, which asks for one.
     */
    private static final int MY_PERMISSIONS_REQUEST_CAMERA = 6;
    private static final int MY_PERMISSIONS_REQUEST_ALBUM = 7;
    @ViewInject(value = R.id.a_title)
    private TextView a_title;
    @ViewInject(value = R.id.handle)
    private TextView handle;
    /**
     * Most recently decoded photo. A worker thread writes it, and the Handler reads it on the main
     * thread, where it is shown and uploaded.
     */
    private Bitmap detailBitmap;
    private View loadingView;
    @ViewInject(value = R.id.submit_qual_all)
    private RelativeLayout submit_qual_all;
    private PopupWindow popupWindow;
    private  PopupWindow popupWindow1;
    private PopupWindow popupWindow2;
    @ViewInject(value = R.id.list_view)
    private View list_view;
    private  View view1;
    private View view;
    /**
     * True when the current photo is for the business licence, false for the operating
     * qualification. It is set on each photo tap and read later by the Handler and the upload
     * callback, to pick the target ImageView and whether the URL goes to url1 or url2.
     */
    private boolean isLicencePhoto=false;
    private String mid;
    /**
     * Replaced in onCreate by the launching Intent's extra, which is null if the extra is absent.
     * It is passed back unchanged to ShopIndexActivity when the back button is used.
     */
    private String shopStatus="0";
    @ViewInject(value = R.id.submit_zhizhao)
    private ImageView submit_zhizhao;
    @ViewInject(value = R.id.submit_qual_time)
    private TextView submit_qual_time;
    /**
     * Scratch values written by the date dialog callback: the zero-padded month and day, and the
     * joined year-month-day string.
     */
    String dateStr,day1,month1;
    @ViewInject(value = R.id.submit_zizhi)
    private ImageView submit_zizhi;
    @ViewInject(value = R.id.submit_qual_time1)
    private TextView submit_qual_time1;
    @ViewInject(value = R.id.submit_edit_name)
    private EditText submit_edit_name;
    @ViewInject(value = R.id.submit_edit_number)
    private EditText submit_edit_number;
    /**
     * Chosen street (trading area) name and id. Both are empty strings when none is chosen, and
     * streetId is sent as is under bus_district_id.
     */
    private String streetText="",streetId="";
    @ViewInject(value = R.id.submit_edit_phone)
    private EditText submit_edit_phone;
    /**
     * Committed region names, written when the region popup is confirmed. city and county are also
     * cleared by a new province or city tap. The pending choices live in provinces, citys and
     * countys.
     */
    private String province="",city="",county="";
    /**
     * Both popups inflate the same layout and share list ids. The listeners in onListener read
     * this flag to decide whether a tapped row is an Address or a BranchClass.
     */
    private boolean areas=true;//判定是地区还是分类的标识
    private String zTime1="",zTime2="";//营业执照结束时间和经营资质结束时间
    private boolean isLicenceDate=false;//用来区别是哪个时间选择
    private String address="";//拼接的地址
    private String addressAll="";//详细地址
    private String classText="";//一级和二级分类拼接起来
    /**
     * Server URLs of the uploaded licence and qualification photos, filled by savePic's success
     * callback. They stay empty until an upload succeeds and are submitted as they are.
     */
    private String url1="",url2="";
    private String name,phone,number;
    /**
     * Views of the street section inside the region popup. They are looked up again each time
     * showPopupWindow inflates a new layout, so they refer to the latest region popup.
     */
    LinearLayout shangquan_all;
    TextView adress_shangquan;
    ListView list10;
    LinearLayout adress_title_shangquan;
    /**
     * Street list last returned by getTradingArea. streetAdapter receives its entries through
     * clear and addAll.
     */
    private List<Street> streets = new ArrayList<>();
    private StreetAdapter streetAdapter;
    /**
     * Created once with the activity, so every date dialog opens at the date that was current when
     * the activity was built, not at the last picked date.
     */
    private Calendar calendar= Calendar.getInstance();
    /**
     * Sets the title and action text, reads the shop status and current user, and builds the
     * adapters. The adapters are given list1 to list5 and streets, which are field initializers
     * and already exist here. Later data reaches them through clear and addAll, so reassigning
     * those fields does not change the list object each adapter holds.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.StatusBarLightMode(this);
        a_title.setText("提交资质");
        handle.setText("提交");
        shopStatus = getIntent().getStringExtra("ShopStatus");
        user = ((Myapplication) getApplication()).getCurrentUser();
        // The user's mid is attached to photo uploads and to the final submission.
        this.mid = user.getMid();
        loadingView = findViewById(R.id.loading_submit_dialog_progressBar);
        // The spinner starts hidden and is shown only while a photo upload runs.
        loadingView.setVisibility(View.GONE);
        adapter1 = new AddressAdapter(this, R.layout.list_text,list1);
        adapter2 = new AddressAdapter1(this, R.layout.list_text,list2);
        adapter3 = new AddressAdapter2(this, R.layout.list_text,list3);
        adapter4 = new ClassAdapter(this, R.layout.list_text,list4);
        adapter5 = new ClassAdapter1(this, R.layout.list_text,list5);
        streetAdapter = new StreetAdapter(this, R.layout.list_text1,streets);
    }

    private User user;
    /**
     * Decodes the image at bitmapPath at a reduced size and rotates it upright. A first decode
     * with inJustDecodeBounds only fills outWidth and outHeight. A sample size is then chosen so
     * that a landscape image comes out about 384 pixels wide, or a taller one about 768 high, and
     * the second decode uses it.
     */
    private Bitmap getZoomBitmap(String bitmapPath) {
        BitmapFactory.Options opts =  new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        // The orientation is read from the file before decoding, so the scaled bitmap can be
        // turned by the same angle at the end.
        int degree = ImageDispose.readPictureDegree(bitmapPath);
        BitmapFactory.decodeFile(bitmapPath, opts);
        int width = opts.outWidth;
        int height = opts.outHeight;
        // Must be reset, otherwise the second decode would again return no pixels.
        opts.inJustDecodeBounds = false;
        float ww = 384f;// Change the desired width
        float hh = 768f;// Change the desired height
        int be = 1;
        // Example: a 4000x3000 image is wider than tall, so be = (int)(4000/384) = 10. A 3000x4000
        // image takes the second branch, giving be = (int)(4000/768) = 5. A 500x500 image fails
        // the first test because width equals height, and 500 is not over 768, so be stays 1.
        if (width > ww && width > height) {
            be = (int) (width / ww);
        } else if (width <= height && height > hh) {
            be = (int) (height / hh);
        }
        if (be <= 1)
            be = 1;
        opts.inSampleSize = be;//Set zoom
        Bitmap bitmap = BitmapFactory.decodeFile(bitmapPath, opts);
        // Callers check the returned bitmap for null before posting to the Handler.
        return ImageDispose.rotateBitmap(degree,bitmap);

    }
    /**
     * xUtils routes clicks on every listed id here. Each photo type has two ids, the thumbnail
     * ImageView and a placeholder layout, and both lead to the same steps. The flags set before
     * each popup tell later callbacks which field the result belongs to.
     */
    @Event(value = {R.id.submit_qual_row3,R.id.submit_qual_row4,R.id.submit_zhizhao,
      R.id.submit_zizhi_time,R.id.submit_zizhi,R.id.submit_qual_row51,
     R.id.submit_pzhizhao,R.id.a_back,R.id.handle,R.id.submit_pzizhi})
    private void onClick1(View view) {
        switch (view.getId()) {
            case R.id.submit_qual_row3://选择地区
                areas=true;
                // The popup must be shown first because it inflates view1, where the three lists
                // are found. Both the data load and onListener depend on that new view1.
                showPopupWindow();
                ListView lv1=view1.findViewById(R.id.list1);
                lv1.setAdapter(adapter1);
                ListView lv2 = view1.findViewById(R.id.list2);
                lv2.setAdapter(adapter2);
                ListView lv3 = view1.findViewById(R.id.list3);
                lv3.setAdapter(adapter3);
                // Starts the province, city and county cascade. The columns fill asynchronously,
                // after the popup is already visible.
                getAddress();
                onListener();
                break;
            case R.id.submit_qual_row4://选择分类
                areas=false;
                showPopupWindow2();
                // The category popup hides its middle list. First-level categories therefore go in
                // list1 and second-level ones in list3, matching the branches in onListener.
                ListView lv4=view1.findViewById(R.id.list1);
                lv4.setAdapter(adapter4);
                ListView lv5 = view1.findViewById(R.id.list3);
                lv5.setAdapter(adapter5);
                getTypeList();
                onListener();
                break;
            case R.id.submit_qual_row51://营业执照的选择
                isLicenceDate=true;
                getTime();
               break;
            case R.id.submit_zhizhao://营业执照的图片
                isLicencePhoto=true;
                showPopupWindow1();
                initPhotoOptions();
                break;
            case R.id.submit_pzhizhao://营业执照的图片
                isLicencePhoto=true;
                showPopupWindow1();
                initPhotoOptions();
                break;
            case R.id.submit_zizhi_time://经营资质的时间选择
               isLicenceDate=false;
               getTime();
               break;
            case R.id.submit_zizhi://经营资质的图片
                isLicencePhoto=false;
                showPopupWindow1();
                initPhotoOptions();
                break;
            case R.id.submit_pzizhi://经营资质的图片
                isLicencePhoto=false;
                showPopupWindow1();
                initPhotoOptions();
                break;
            // Back goes explicitly to ShopIndexActivity with the status received in onCreate, then
            // closes this screen.
            case R.id.a_back:
                Intent i = new Intent(this, ShopIndexActivity.class);
                i.putExtra("ShopStatus", shopStatus);
                startActivity(i);
                finish();
                break;
            case R.id.handle:
                getSubmit();//提交
                break;
        }
    }
    /**
     * Opens a date dialog. The chosen date is formatted and stored for whichever licence
     * isLicenceDate names at the moment the user confirms.
     */
    public void getTime(){
        DatePickerDialog dialog = new DatePickerDialog(SubmitQualificationActivity.this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                //在这个方法中就可以获取到我们选择的时间。
                if ((monthOfYear + 1) <= 9) {
                    // The dialog's month is zero-based, so 1 is added before padding. For example,
                    // monthOfYear 2 and dayOfMonth 5 give month1 "03" and day1 "05".
                    month1 = "0" + (monthOfYear + 1);
                } else {
                    month1 = (monthOfYear + 1 ) + "";
                }
                if (dayOfMonth <= 9) {
                    day1 = "0" + dayOfMonth;
                } else {
                    day1 = dayOfMonth + "";
                }
                dateStr =year + "-" + month1 + "-" + day1;
                // The flag is read when the date is set, not when the dialog opened. zTime1 is
                // sent as bus_end_time and zTime2 as indu_end_time.
                if(isLicenceDate){
                    submit_qual_time.setText(dateStr);
                    zTime1=dateStr;
                }else{
                    submit_qual_time1.setText(dateStr);
                    zTime2=dateStr;
                }
            }
        },calendar.get(Calendar.YEAR), //showdatapickerdialog中就是需要这里面的值
                calendar.get(Calendar.MONTH),//monthofyear系统返回的月份是0开始的
                calendar.get(Calendar.DAY_OF_MONTH));
        dialog.show();
    }
    /**
     * Uploads the bitmap through xUtils as a full-quality JPEG held in memory, together with mid
     * and a no_water_mark flag. The Handler shows the loading spinner before calling this, and
     * onFinished hides it once the request ends.
     */
    private  void savePic(Bitmap bitmap){
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        final ByteArrayInputStream bais = new ByteArrayInputStream(baos.toByteArray());
        //// 这里进行网络请求
        RequestParams params = new RequestParams("https://shop-api.example/?api/uploadimagenew/YOUR_API_KEY/1/");
        params.addParameter("mid", mid);
        params.addParameter("no_water_mark", 1);
        params.addBodyParameter("photo", bais, "image/jpeg", "bbb.jpg");
        x.http().post(params, new Callback.CommonCallback<UploadRet>() {
            @Override
            public void onSuccess(UploadRet result) {
                // On ret 1 the returned URL is stored, with isLicencePhoto read now, when the
                // response arrives. Any other ret shows the server message and leaves url1 and
                // url2 unchanged.
                if(result.getRet()==1){
                    if(isLicencePhoto){
                        url1=result.getFileurl();
                    }else{
                        url2=result.getFileurl();
                    }
                }else{
                    ToastUtil.showToast(result.getMsg(), SubmitQualificationActivity.this);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ToastUtil.showToast("无法上传图片，请检查网络连接", SubmitQualificationActivity.this);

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
     * Continues a photo action that was held back waiting for permissions, repeating the same
     * intent setup as initPhotoOptions.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == MY_PERMISSIONS_REQUEST_CAMERA) {
            // The camera request asks for CAMERA and then WRITE_EXTERNAL_STORAGE, so both of the
            // first two results must be granted. A denial of either, or an empty result array from
            // an interrupted request, shows the toast.
            if (grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                File outputImage = new File(Environment.getExternalStorageDirectory() + "/youmai/cache");
                if (!outputImage.exists()) {
                    outputImage.mkdirs();
                }
                // The capture is written to a fixed file on external storage, and each capture
                // overwrites the last. onActivityResult rebuilds the same path to read it back.
                Uri imageUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory() + "/youmai/cache", "image.jpg"));
                intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                startActivityForResult(intent, PIC_FROM_CAMERA);
                popupWindow.dismiss();
            } else {
                Toast.makeText(this, "请打开权限", Toast.LENGTH_SHORT).show();
            }
        }
        if (requestCode == MY_PERMISSIONS_REQUEST_ALBUM) {
            // Only storage is requested for the album, so one granted result is enough.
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
     * Shows the camera, album and cancel sheet at the bottom of the screen, with the list_view
     * backdrop visible while it is open. The PopupWindow is built on the first call and kept for
     * reuse. Its dismiss listener hides the backdrop again, whichever way the sheet closes.
     */
    private void showPopupWindow1() {
        list_view.setVisibility(View.VISIBLE);
        view = LayoutInflater.from(this).inflate(R.layout.popup_window_camera_options_layout, null);
        if (popupWindow == null) {
            popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            popupWindow.setAnimationStyle(R.style.PopupAnimation2);
            popupWindow.setClippingEnabled(true);
            popupWindow.setFocusable(true);
            ColorDrawable cdw = new ColorDrawable(Color.TRANSPARENT);
            popupWindow.setBackgroundDrawable(cdw);
            popupWindow.setOutsideTouchable(true);
            popupWindow.update();
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    list_view.setVisibility(View.GONE);
                }
            });
        }
        popupWindow.showAtLocation(submit_qual_all, Gravity.BOTTOM, 0, 0);
    }
    /**
     * Attaches listeners to the three options of the sheet held in view. Each path checks the
     * runtime permissions it needs first. If any is missing, it only requests them, and the action
     * continues in onRequestPermissionsResult.
     */
    private void initPhotoOptions() {
        TextView camera = (TextView) view.findViewById(R.id.popup_from_camera);
        TextView album = (TextView) view.findViewById(R.id.popup_from_album);
        TextView cancel = (TextView) view.findViewById(R.id.popup_cancel);
        camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The camera path needs both storage and camera permission because the camera app
                // writes the image to a file on external storage.
                if (ContextCompat.checkSelfPermission(SubmitQualificationActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                        && ContextCompat.checkSelfPermission(SubmitQualificationActivity.this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    File outputImage = new File(Environment.getExternalStorageDirectory() + "/youmai/cache");
                    if (!outputImage.exists()) {
                        outputImage.mkdirs();
                    }
                    Uri imageUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory() + "/youmai/cache", "image.jpg"));
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                    startActivityForResult(intent, PIC_FROM_CAMERA);
                    popupWindow.dismiss();
                } else {
                    ActivityCompat.requestPermissions(SubmitQualificationActivity.this, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, MY_PERMISSIONS_REQUEST_CAMERA);
                }
            }
        });
        album.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker asks for openable JPEG content. onActivityResult turns the Uri it
                // returns into a file path.
                if (ContextCompat.checkSelfPermission(SubmitQualificationActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(SubmitQualificationActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, MY_PERMISSIONS_REQUEST_ALBUM);
                } else {
                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                    intent.addCategory(Intent.CATEGORY_OPENABLE);
                    intent.setType("image/jpeg");
                    startActivityForResult(intent, PIC_FROM_LOCAL);
                    popupWindow.dismiss();
                }
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
    }
    /**
     * File path of the photo being decoded. It is also written from the worker threads in
     * onActivityResult.
     */
    private String realpath;
    /**
     * Handles the two photo sources and the map screen. For a photo it resolves a file path and
     * decodes a scaled bitmap on a new thread, then sends message 1 to handler so the view update
     * and upload happen on the main thread. Photo results other than RESULT_OK are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case PIC_FROM_LOCAL:
                if (resultCode == RESULT_OK) {
                    try {
                        // The previous bitmap reference is dropped, not recycled, before decoding.
                        // A collection is also requested so memory can be reclaimed ahead of a new
                        // large decode.
                        realpath = null;
                        if (detailBitmap != null && !detailBitmap.isRecycled()) {
                            detailBitmap = null;
                        }
                        System.gc();
                        Uri uri = data.getData();
                        // From Android 4.4 the picker can return document Uris, which PathConvert
                        // handles. Older versions are resolved through the MediaStore DATA column.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            // Android 4.4+
                            realpath = PathConvert.getImageAbsolutePath(SubmitQualificationActivity.this, uri);
                        } else {
                            realpath = getRealPathFromURI(uri);
                        }
                        // Decoding runs off the main thread. Views may only be touched on the main
                        // thread, so the worker signals handler instead of updating them.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                detailBitmap = getZoomBitmap(realpath);
                                // If decoding yields null no message is sent, so nothing is shown
                                // or uploaded and the spinner stays hidden.
                                if (detailBitmap!=null){
                                    Message message=new Message();
                                    message.what=1;
                                    handler.sendMessage(message);
                                }
                            }
                        }).start();
                    } catch (final Exception e) {
                        ToastUtil.showToast(String.valueOf(e),this);
                    }
                }
                break;
            case PIC_FROM_CAMERA:
                if (resultCode == RESULT_OK) {
                    try {
                        realpath = null;
                        if (detailBitmap != null && !detailBitmap.isRecycled()) {
                            detailBitmap = null;
                        }
                        System.gc();
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // Same fixed file the capture intent was told to write to.
                                realpath = Environment.getExternalStorageDirectory() + "/youmai/cache" + "/" + "image.jpg";
                                detailBitmap = getZoomBitmap(realpath);
                                if (detailBitmap!=null){
                                    Message message=new Message();
                                    message.what=1;
                                    handler.sendMessage(message);
                                }
                            }
                        }).start();
                    } catch (final Exception e) {
                        ToastUtil.showToast(String.valueOf(e),this);
                    }

                }
                break;
            // Result of the MapActivity started with code 5 by the region confirm button. The
            // coordinates arrive as strings and replace the defaults only when an Intent is
            // returned.
            case 5:
                if (data!=null){
                    latitude = data.getStringExtra("latitude");
                    longitude = data.getStringExtra("longitude");
                }
                break;
        }

    }
    /**
     * Coordinates sent as lat and lon. They stay "0" until the map screen returns data.
     */
    String latitude="0",longitude="0";
    /**
     * Created during activity construction on the main thread, so handleMessage runs there.
     * Message 1 means detailBitmap holds a freshly decoded photo.
     */
    android.os.Handler handler = new android.os.Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    if (detailBitmap!=null){
                        // Shows the spinner and starts the upload, then swaps the placeholder for
                        // the image of whichever licence isLicencePhoto names. savePic's
                        // onFinished hides the spinner again.
                        loadingView.setVisibility(View.VISIBLE);
                        savePic(detailBitmap);
                        if(isLicencePhoto){
                            submit_zhizhao.setVisibility(View.VISIBLE);
                            submit_zhizhao.setImageBitmap(detailBitmap);
                            RelativeLayout submit_pzhizhao = findViewById(R.id.submit_pzhizhao);
                            submit_pzhizhao.setVisibility(View.GONE);
                        }else{
                            submit_zizhi.setVisibility(View.VISIBLE);
                            submit_zizhi.setImageBitmap(detailBitmap);
                            RelativeLayout submit_pzizhi = findViewById(R.id.submit_pzizhi);
                            submit_pzizhi.setVisibility(View.GONE);
                        }
                    }
                    break;
            }
        }
    };
    /**
     * Resolves a content Uri to a file path on Android before 4.4 by reading the DATA column of
     * the first row. Calling loadInBackground directly runs the query on the calling thread, here
     * the main thread.
     */
    private String getRealPathFromURI(Uri contentUri) {
        String[] proj = { MediaStore.Images.Media.DATA };
        CursorLoader loader = new CursorLoader(SubmitQualificationActivity.this, contentUri, proj, null, null, null);
        Cursor cursor = loader.loadInBackground();
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        String url = cursor.getString(column_index);
        cursor.close();
        return url;
    }    private List<Address> list1 = new ArrayList<>();
    /**
     * Row data for the region and category columns. The adapters were constructed with the objects
     * these fields first held.
     */
    private List<Address> list2 = new ArrayList<>();
    private List<Address> list3 = new ArrayList<>();
    private List<BranchClass> list4 = new ArrayList<>();
    private List<BranchClass> list5 = new ArrayList<>();
    private AddressAdapter adapter1;
    private AddressAdapter1 adapter2;
    private AddressAdapter2 adapter3;
    private ClassAdapter adapter4;
    private ClassAdapter1 adapter5;
    /**
     * Pending names and ids for the current popup session, updated by list taps and by the
     * loaders' default first-row picks. They become province, provinceId and the other committed
     * fields only when the region popup is confirmed.
     */
    private  String provinces,citys,countys;
    /**
     * provinceId, cityId and countyId are the committed ids sent with the submission. classId is
     * the pending category id and classOneId the confirmed one, sent as industryid. Int fields
     * start at 0, which the category confirm treats as nothing picked.
     */
    private int provinceId,cityId,countyId,classId,classOneId;
    private int provinceIds,cityIds,countyIds;
    private String classOne="",classTwo="";
    /**
     * Row indices of the current taps, public and static so other classes can read them, with -1
     * meaning no row. They are reset on confirm and on dismiss, so a reopened popup starts with
     * none.
     */
    public static int select_item1 = -1;//点击的索引
    public static int select_item2 = -1;//点击的索引
    public static int select_item3 = -1;//点击的索引
    public static int select_item5 = -1;//点击的索引
    /**
     * Attaches item listeners to the three lists of the current view1. Because view1 is
     * re-inflated for each popup, this must run after showPopupWindow or showPopupWindow2. list1
     * and list3 serve both popups and branch on areas, while list2 acts only for regions.
     */
    private void onListener(){
        //第一个list数据，显示省或一级分类
        ListView list1 = view1.findViewById(R.id.list1);
        list1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (areas){
                    select_item1 = position;
                    select_item2 = -1;
                    select_item3 = -1;
                    adapter1.notifyDataSetChanged();
                    Address item = (Address) parent.getAdapter().getItem(position);
                    provinces=item.getName();
                    // A new province invalidates any street and the committed city and county. The
                    // street section stays hidden until a county is tapped again.
                    city="";
                    county="";
                    shangquan_all.setVisibility(View.GONE);
                    adress_title_shangquan.setVisibility(View.GONE);
                    streetId="";streetText="";
                    String id1 = item.getId();
                    // Loads the cities of the tapped province. That loader picks its first city
                    // and loads its counties, so the lower columns refresh in one chain.
                    if (id1 !=null){
                        provinceIds = Integer.parseInt(id1);
                        getAddress1(provinceIds );
                    }
                }else{
                    // In the category popup, select_item2 marks the second-level row, so it is
                    // reset when a new first-level row is tapped.
                    select_item1 = position;
                    select_item2 = -1;
                    adapter4.notifyDataSetChanged();
                    BranchClass item=(BranchClass) parent.getAdapter().getItem(position);
                    classOne = item.getName();
                    classTwo="";
                    String id2 = item.getId();
                    // Fills the second-level list. Its loader presets classId and classTwo from
                    // the first row, so confirming without tapping list3 uses that first entry.
                    getTypeList1(id2);
                }
            }
        });
        //第二个列表，显示地级市
        ListView list2 = view1.findViewById(R.id.list2);
        list2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(areas){
                    Address item=(Address) parent.getAdapter().getItem(position);
                    citys=item.getName();
                    select_item2 = position;
                    select_item3 = -1;
                    adapter2.notifyDataSetChanged();
                    county="";
                    shangquan_all.setVisibility(View.GONE);
                    adress_title_shangquan.setVisibility(View.GONE);
                    streetId="";streetText="";
                    // Reloads counties for the tapped city. getAddress2 presets the first county
                    // as the pending one.
                    String id1 = item.getId();
                    if (id1 !=null){
                        cityIds = Integer.parseInt(id1);
                        getAddress2(cityIds );
                    }
                }
            }
        });
        //第三个列表，显示县、区或二级分类
        ListView list3 = view1.findViewById(R.id.list3);
        list3.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (areas){
                    Address item=(Address) parent.getAdapter().getItem(position);
                    countys=item.getName();
                    // If the id is null, countyIds keeps its old value and the street lookup below
                    // uses it.
                    if (item.getId() !=null){
                        countyIds = Integer.parseInt(item.getId());
                    }
                    select_item3 = position;
                    adapter3.notifyDataSetChanged();
                    getTradingArea(countyIds);
                }else{
                    BranchClass item = (BranchClass) parent.getAdapter().getItem(position);
                    classTwo = item.getName();
                    String id2 = item.getId();
                    // A tap on a row whose id is not 0 leaves classId non-zero, which the confirm
                    // button requires.
                    classId = Integer.parseInt(id2);
                    select_item2 = position;
                    adapter5.notifyDataSetChanged();
                }
            }
        });
    }
    //请求列表商圈数据
    public void getTradingArea(int countyId) {
        // 这里进行网络请求
        RequestParams params = new RequestParams("https://shop-api.example/?api/getAreaStreet/YOUR_API_KEY/1/");
        // Asks for the streets of the given county, passed under the city_id parameter. With ret 1
        // and a non-empty list, the street section appears and list10 is refilled. With ret 1 and
        // an empty list, the section stays as it was, already hidden by the province and city
        // taps.
        params.addParameter("city_id", countyId);
        x.http().post(params, new Callback.CommonCallback<StreetRet>() {
            @Override
            public void onSuccess(final StreetRet result) {
                if (result.getRet() == 1) {
                    if (result.getData().size() !=0){
                        shangquan_all.setVisibility(View.VISIBLE);
                        adress_title_shangquan.setVisibility(View.VISIBLE);
                        streets = result.getData();
                        streetAdapter.clear();
                        streetAdapter.addAll(streets);
                        list10.setAdapter(streetAdapter);
                        streetAdapter.notifyDataSetChanged();
                    }
                }else{
                    shangquan_all.setVisibility(View.GONE);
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
        // The listener is set on the current list10 on every call, replacing the previous one. It
        // stores the tapped street, which getSubmit sends as bus_district_id.
        list10.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Street item = (Street) parent.getAdapter().getItem(position);
                streetText=item.getName();
                if (item.getId() !=null){
                    streetId = item.getId();
                }
                adress_shangquan.setText(streetText);
                select_item5 = position;
                streetAdapter.notifyDataSetChanged();
            }
        });

    }
    //获得地址数据
    public void getAddress(){
        // Loads the top-level regions (parentid 0) into the first column, takes the first entry as
        // the pending province and chains to its cities. Because of this chain, a user who
        // confirms without tapping gets the first province, city and county.
        RequestParams params = new RequestParams("https://shop-api.example/?api/getarea/YOUR_API_KEY/1/");
        params.addParameter("parentid", 0);
        x.http().post(params, new Callback.CommonCallback<AddressRet>() {
            @Override
            public void onSuccess(AddressRet result) {
                if (result.getRet()==1){
                    list1.clear();
                    list1=result.getData();
                    adapter1.clear();
                    adapter1.addAll(list1);
                    adapter1.notifyDataSetChanged();
                    // The first row becomes the default. Its id is parsed only when present;
                    // otherwise provinceIds keeps its earlier value.
                    provinces = result.getData().get(0).getName();
                    String ids = result.getData().get(0).getId();
                    if (ids != null) {
                        provinceIds = Integer.parseInt(ids);
                    }
                    getAddress1(provinceIds);
                }else {
                    ToastUtil.showToast(result.getMsg(),SubmitQualificationActivity.this);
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
     * Loads the children of the given region id into the second column, presets the first as the
     * pending city and chains to getAddress2 for its counties.
     */
    public void getAddress1(int id){
        RequestParams params = new RequestParams("https://shop-api.example/?api/getarea/YOUR_API_KEY/1/");
        params.addParameter("parentid", id);
        x.http().post(params, new Callback.CommonCallback<AddressRet>() {
            @Override
            public void onSuccess(AddressRet result) {
                if (result.getRet()==1){
                    list2=result.getData();
                    adapter2.clear();
                    adapter2.addAll(list2);
                    adapter2.notifyDataSetChanged();
                    citys = result.getData().get(0).getName();
                    String ids = result.getData().get(0).getId();
                    if (ids != null) {
                        cityIds = Integer.parseInt(ids);
                    }
                    getAddress2(cityIds);
                }else {
                    ToastUtil.showToast(result.getMsg(),SubmitQualificationActivity.this);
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
     * Fills the third column with the children of the given city and presets the first county. It
     * ends the chain and does not load streets, which needs a tap in list3.
     */
    public void getAddress2(int id){
        RequestParams params = new RequestParams("https://shop-api.example/?api/getarea/YOUR_API_KEY/1/");
        params.addParameter("parentid", id);
        x.http().post(params, new Callback.CommonCallback<AddressRet>() {
            @Override
            public void onSuccess(AddressRet result) {
                if (result.getRet()==1){
                    list3=result.getData();
                    adapter3.clear();
                    adapter3.addAll(list3);
                    adapter3.notifyDataSetChanged();
                    countys = result.getData().get(0).getName();
                    String ids = result.getData().get(0).getId();
                    countyIds = Integer.parseInt(ids);
                }else {
                    ToastUtil.showToast(result.getMsg(),SubmitQualificationActivity.this);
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
    //选择地区的popwindow
    private void showPopupWindow() {
        // Builds a fresh region popup on each call: inflates the shared layout into view1, binds
        // the street views and the back and confirm buttons, and shows it centered. Back and
        // confirm set popupWindow1 to null after dismissing it. The dismiss listener clears the
        // indices and the three adapters, so the next opening starts empty.
        list_view.setVisibility(View.VISIBLE);
        view1 = LayoutInflater.from(this).inflate(R.layout.listitem_options_layout,null);
        final EditText adress_title_xiangxidizhi=view1.findViewById(R.id.adress_title_xiangxidizhi);
        adress_title_shangquan=view1.findViewById(R.id.adress_title_shangquan);
        shangquan_all=view1.findViewById(R.id.shangquan_all);
        adress_shangquan=view1.findViewById(R.id.adress_shangquan);
        list10=view1.findViewById(R.id.list10);
        ImageView adress_title_back=view1.findViewById(R.id.adress_title_back);
        adress_title_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow1.dismiss();
                popupWindow1 = null;
            }
        });
        //对确定按钮进行点击,保存地址信息
        TextView adress_title_handle=view1.findViewById(R.id.adress_title_handle);
        adress_title_handle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm requires a detailed address. Only then are the pending region values
                // copied into the committed fields that getSubmit reads.
                final String adress = adress_title_xiangxidizhi.getText().toString().trim();
                if("".equals(adress)){
                    ToastUtil.showToast("请填写详细地址",SubmitQualificationActivity.this);
                }else{
                    //此处是获取省市县的id,为了拼地址时保存
                    province=provinces;
                    provinceId=provinceIds;
                    city=citys;
                    cityId=cityIds;
                    county=countys;
                    countyId=countyIds;
                    addressAll=adress;
                    list_view.setVisibility(View.GONE);
                    TextView  address_text=findViewById(R.id.address_text);
                    // For province A, city B, county C and detail D, the label shows A-B-C-D while
                    // address holds only A-B-C. getSubmit checks both address and addressAll.
                    address_text.setText(province+"-"+city+"-"+county+"-"+addressAll);
                    address=province+"-"+city+"-"+county;
                    //点击确定数据集的下标归为默认值，方便下次加载

                    select_item1 = -1;
                    select_item2 = -1;
                    select_item3 = -1;
                    adapter1.clear();
                    adapter2.clear();
                    adapter3.clear();
                    // Opens the map picker right after the address is confirmed. Its coordinates
                    // come back through request code 5.
                    Intent i = new Intent(SubmitQualificationActivity.this,
                            MapActivity.class);
                    startActivityForResult(i,5);
                    // Dismissing also runs the dismiss listener, which repeats the index reset and
                    // adapter clearing done above.
                    popupWindow1.dismiss();
                    popupWindow1 = null;
                }

            }
        });
        popupWindow1 = new PopupWindow(view1, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow1.setAnimationStyle(R.style.PopupAnimation2);
        popupWindow1.setClippingEnabled(true);
        popupWindow1.setFocusable(true);
        ColorDrawable cdw = new ColorDrawable(Color.TRANSPARENT);
        popupWindow1.setBackgroundDrawable(cdw);
        popupWindow1.setOutsideTouchable(true);
        popupWindow1.update();
        popupWindow1.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                list_view.setVisibility(View.GONE);
                select_item1 = -1;
                select_item2 = -1;
                select_item3 = -1;
                adapter1.clear();
                adapter2.clear();
                adapter3.clear();
            }
        });
        popupWindow1.showAtLocation(submit_qual_all, Gravity.CENTER, 0, 0);
    }

    //获取顶级分类数据
    public void getTypeList(){
        // Loads first-level categories into adapter4, presets the first as classOne and loads its
        // second level, so the category popup opens with both columns filled.
        RequestParams params = new RequestParams("https://shop-api.example/?api/getTypeList/YOUR_API_KEY/1/");
        x.http().post(params, new Callback.CommonCallback<ClassRet>() {
            @Override
            public void onSuccess(ClassRet result) {
                if (result.getRet()==1){
                    adapter4.clear();
                    adapter4.addAll(result.getData());
                    adapter4.notifyDataSetChanged();
                    String ids = result.getData().get(0).getId();
                    classOne = result.getData().get(0).getName();
                    getTypeList1(ids);
                }else {
                    ToastUtil.showToast(result.getMsg(),SubmitQualificationActivity.this);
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
    //获取二级分类数据
    private void getTypeList1(String id){
        // Loads the second level of the given category id into adapter5 and presets classId and
        // classTwo from the first row. This puts a classId in place even before list3 is tapped.
        RequestParams params = new RequestParams("https://shop-api.example/?api/getTypeList/YOUR_API_KEY/1/");
        params.addParameter("type_id", id);
        x.http().post(params, new Callback.CommonCallback<ClassRet>() {
            @Override
            public void onSuccess(ClassRet result) {
                if (result.getRet()==1){
                    adapter5.clear();
                    adapter5.addAll(result.getData());
                    adapter5.notifyDataSetChanged();
                    String ids = result.getData().get(0).getId();
                    classId = Integer.parseInt(ids);
                    classTwo = result.getData().get(0).getName();
                }else {
                    ToastUtil.showToast(result.getMsg(),SubmitQualificationActivity.this);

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
    //选择分类的popwindow
    private void showPopupWindow2() {
        // Reuses the region layout for categories: renames the title and hides the address input
        // area, the street section and the middle list. A new view1 is inflated on every call, and
        // onClick1 looks up its lists right after this returns.
        list_view.setVisibility(View.VISIBLE);
        view1 = LayoutInflater.from(this).inflate(R.layout.listitem_options_layout,null);
        TextView adress_title_title=view1.findViewById(R.id.adress_title_title);
        adress_title_title.setText("选择分类");
        LinearLayout adress_title_gone=view1.findViewById(R.id.adress_title_gone);
        adress_title_gone.setVisibility(View.GONE);
        LinearLayout adress_title_shangquan=view1.findViewById(R.id.adress_title_shangquan);
        adress_title_shangquan.setVisibility(View.GONE);
        ImageView adress_title_back=view1.findViewById(R.id.adress_title_back);
        adress_title_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow2.dismiss();
                popupWindow2 = null;
            }
        });
        //对确定按钮进行点击,保存分类信息
        TextView adress_title_handle=view1.findViewById(R.id.adress_title_handle);
        adress_title_handle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextView submit_qual_classtext=findViewById(R.id.submit_qual_classtext);
                // classId starts at 0 and is set only by the second-level loader or a list3 tap,
                // so 0 means no usable category yet.
                if(classId==0){
                    ToastUtil.showToast("请选择具体类目",SubmitQualificationActivity.this);
                }else{
                    // With no second-level name, the label is just the first level, A instead of
                    // A-B. Either way, classId is the id that gets committed.
                    if(!"".equals(classTwo)){
                        submit_qual_classtext.setText(classOne+"-"+classTwo);
                        classText=classOne+"-"+classTwo;
                        classOneId=classId;
                    }else{
                        submit_qual_classtext.setText(classOne);
                        classText=classOne;
                        classOneId=classId;
                    }
                    popupWindow2.dismiss();
                    popupWindow2 = null;
                }
            }
        });
        ListView list2=view1.findViewById(R.id.list2);
        list2.setVisibility(View.GONE);
        // Back and confirm set popupWindow2 to null, so a new window is usually built here. The
        // null check keeps an existing window when there is one.
        if (popupWindow2 == null) {
            popupWindow2 = new PopupWindow(view1, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, true);
            popupWindow2.setAnimationStyle(R.style.PopupAnimation2);
            popupWindow2.setClippingEnabled(true);
            popupWindow2.setFocusable(true);
            ColorDrawable cdw = new ColorDrawable(Color.TRANSPARENT);
            popupWindow2.setBackgroundDrawable(cdw);
            popupWindow2.setOutsideTouchable(true);
            popupWindow2.update();
            popupWindow2.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    list_view.setVisibility(View.GONE);
                    select_item1 = -1;
                    select_item2 = -1;
                    select_item3 = -1;
                    adapter4.clear();
                    adapter5.clear();
                }
            });

        }
        popupWindow2.showAtLocation(submit_qual_all, Gravity.CENTER, 0, 0);
    }
    /**
     * Validates the form in a fixed order and stops with a toast at the first problem: name, phone
     * present, phone format, region, detailed address, category. The licence number, photo URLs,
     * dates, street and coordinates are not checked and are sent as they are, including empty
     * strings or "0".
     */
    public void getSubmit(){
        name = submit_edit_name.getText().toString().trim();
        if("".equals(name)){
            ToastUtil.showToast("请填写商品名称",SubmitQualificationActivity.this);
        }else {
            phone = submit_edit_phone.getText().toString().trim();
            if ("".equals(phone)) {
                ToastUtil.showToast("请填写联系电话", SubmitQualificationActivity.this);
            } else {
                // The whole phone string must be 8 to 15 digits. 12345678 passes, while 1234567 or
                // 1234-5678 fails.
                Pattern pattern = Pattern.compile("\\d{8,15}");
                Matcher matcher = pattern.matcher(phone);
                if (!matcher.matches()) {
                    ToastUtil.showToast("电话号码格式不正确", SubmitQualificationActivity.this);
                } else {
                    if ("".equals(address)) {
                        ToastUtil.showToast("请选择商家地址", SubmitQualificationActivity.this);
                    } else if ("".equals(addressAll)) {
                        ToastUtil.showToast("未填写详细地址", SubmitQualificationActivity.this);
                    } else if ("".equals(classText)) {
                        ToastUtil.showToast("请选择所属分类", SubmitQualificationActivity.this);
                    }
                    else {
                        number = submit_edit_number.getText().toString().trim();
                        Log.e("TAG", "getSubmit: " + number);
                        RequestParams params = new RequestParams("https://shop-api.example/?api/addnewshop/YOUR_API_KEY/1/");
                        params.addParameter("bus_district_id", streetId);
                        params.addParameter("mid", mid);
                        params.addParameter("title", name);
                        params.addParameter("mobile", phone);
                        // The region ids are the committed ones from the region confirm, and
                        // industryid is classOneId from the category confirm.
                        params.addParameter("province", provinceId);
                        params.addParameter("city", cityId);
                        params.addParameter("county", countyId);
                        params.addParameter("address", addressAll);
                        params.addParameter("industryid", classOneId);
                        params.addParameter("bus_license_code", number);
                        params.addParameter("bus_license", url1);
                        params.addParameter("indu_license", url2);
                        params.addParameter("bus_end_time", zTime1);
                        params.addParameter("indu_end_time", zTime2);
                        params.addParameter("lat", latitude);
                        params.addParameter("lon", longitude);
                        x.http().post(params, new Callback.CommonCallback<UploadRet>() {
                            @Override
                            public void onSuccess(UploadRet result) {
                                // Only ret 1 moves on to the success screen and closes this one.
                                // The server message is shown in every case, so on failure the
                                // reason appears and the form stays open.
                                if (result.getRet()==1) {
                                    Intent intent = new Intent(SubmitQualificationActivity.this, SubmitSuccessActivity.class);
                                    startActivity(intent);
                                    finish();
                                }
                                ToastUtil.showToast(result.getMsg(), SubmitQualificationActivity.this);
                                Log.e("TAG", "onSuccess: " + result.getMsg());
                            }
                            @Override
                            public void onError(Throwable ex, boolean isOnCallback) {
                                ToastUtil.showToast("网络异常，请稍后重试", SubmitQualificationActivity.this);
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

    /**
     * Hides the soft keyboard when a press starts outside the focused EditText, and otherwise lets
     * touch events flow as usual.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        //获得当前得到焦点的View，一般情况下就是EditText（特殊情况就是轨迹求或者实体案件会移动焦点）
        if(ev.getAction() == MotionEvent.ACTION_DOWN) {
            // On a press, the keyboard check runs before normal dispatch, so the tapped view still
            // receives the event.
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            return super.dispatchTouchEvent(ev);
        }
        // 必不可少，否则所有的组件都不会有TouchEvent了
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        // Other actions go to the window's views first, and fall back to the activity's
        // onTouchEvent only when no view consumes them.
        return onTouchEvent(ev);
    }

    /**
     * Returns true only when v is an EditText and the touch lies strictly outside its rectangle in
     * window coordinates. Example: an EditText at left 40, top 200, 300 wide and 60 high spans 40
     * to 340 by 200 to 260. A touch at (100, 230) keeps the keyboard, one at (100, 300) hides it,
     * and one exactly on an edge counts as outside. A null or non-EditText focus returns false.
     */
    public boolean isShouldHideInput(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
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
}
