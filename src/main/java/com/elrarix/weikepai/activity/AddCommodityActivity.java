/*
 * Shows a form for adding a new shop product, or editing one when a Shop is passed in the intent,
 * and publishes it to the shop server. onCreate reads the current user and the intent extras; when
 * a Shop extra is present, getInit fills the form and switches the labels to edit mode. Tapping
 * the image opens a bottom popup offering camera or album. The chosen file is turned into a path
 * in onActivityResult, decoded and downsampled on a worker thread, and handed to the handler,
 * which previews it and starts the upload that fills url. Publishing sends the form plus url to
 * the add or edit endpoint, while the publishing and uploading flags block double submits and
 * publishing during an upload.
 */
package com.elrarix.weikepai.activity;

import android.Manifest;
import android.app.Activity;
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
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elrarix.weikepai.R;
import com.elrarix.weikepai.application.Myapplication;
import com.elrarix.weikepai.bean.Shop;
import com.elrarix.weikepai.bean.User;
import com.elrarix.weikepai.bean.ret.UploadRet;
import com.elrarix.weikepai.util.ImageDispose;
import com.elrarix.weikepai.util.ImageLoadWrap;
import com.elrarix.weikepai.util.PathConvert;
import com.elrarix.weikepai.util.StatusBarUtil;
import com.elrarix.weikepai.util.ToastUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.yalantis.ucrop.UCrop;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.util.Date;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_add_commodity)
public class AddCommodityActivity extends BaseActivity {

    /**
     * Permission request codes, kept apart from each other so onRequestPermissionsResult can tell
     * a camera request from an album request.
     */
    private static final int MY_PERMISSIONS_REQUEST_CAMERA = 6;
    private static final int MY_PERMISSIONS_REQUEST_ALBUM = 7;
    @ViewInject(R.id.a_title)
    private TextView a_title;
    @ViewInject(R.id.add_commodity_image)//商品图片
    private ImageView add_commodity_image;
    @ViewInject(R.id.add_commodity_title)//商品名称
    private EditText add_commodity_title;
    @ViewInject(R.id.add_commodity_introduce)//商品介绍
    private EditText add_commodity_introduce;
    @ViewInject(R.id.add_commodity_price)//商品价格
    private EditText add_commodity_price;
    @ViewInject(R.id.add_commodity_sure)//立即发布
    private TextView add_commodity_sure;
    @ViewInject(R.id.add_commodity_photo)//商品图片头像
    private ImageView add_commodity_photo;

    @ViewInject(R.id.shop_commodity_all)
    private LinearLayout shop_commodity_all;
    /**
     * Created on the first showPopupWindow call and reused afterwards; the dismiss calls in the
     * permission and button handlers rely on it already existing, which holds because those paths
     * start from the popup's buttons.
     */
    private PopupWindow popupWindow;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    /**
     * Inflated again on every showPopupWindow call and read by initPhotoOptions, so
     * showPopupWindow has to run first.
     */
    private View view;//弹框布局
    /**
     * Camera output target, set just before the capture intent starts and read back for
     * PIC_FROM_CAMERA, since the photo is written to this file.
     */
    private Uri imageUri;//创建File对象，用于储存拍照后的照片
    /**
     * Path of the picked or captured image; cleared before each new pick and read by the decoding
     * thread.
     */
    private String realpath;//图片绝对路径
    /**
     * Written by the decoding thread and read by the handler on the main thread once message 1
     * arrives.
     */
    private Bitmap detailBitmap; //拍照后的图片
    /**
     * Non-null means edit mode; it selects the edit endpoint in getAdd and triggers getInit.
     */
    private Shop product;
    private User user;
    private String mid, shopid;
    private String title, introduce, price;
    /**
     * Server URL of the product image, set by a successful upload or taken from the existing
     * product in getInit; it is sent as the image parameter and stays null if neither happened.
     */
    private String url;//图片网址转换url
    @ViewInject(R.id.shop_commodity_view)
    private View shop_commodity_view;
    /**
     * Set when publish is tapped and cleared after a failed title check, an upload in progress, a
     * server reply or a network error.
     */
    private boolean publishing = false;
    /**
     * Set by the handler before savePic starts and cleared in the upload's onFinished.
     */
    private boolean uploading = false;//图片上传中
    /**
     * Activity request codes for the album and camera; they differ from the permission codes 6 and
     * 7.
     */
    private static final int PIC_FROM_LOCAL = 1;//相册
    private static final int PIC_FROM_CAMERA = 2;//照相
    @ViewInject(R.id.add_commodity_xiangji)
    private RelativeLayout add_commodity_xiangji;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置修改状态栏浅色模式
        StatusBarUtil.StatusBarLightMode(AddCommodityActivity.this);
        a_title.setText("添加商品");
        // The current user must already be set in the application; its mid is sent with every
        // request on this screen.
        user = ((Myapplication) getApplication()).getCurrentUser();
        mid = user.getMid();
        Intent intent = getIntent();
        shopid = intent.getStringExtra("shopid");
        // The Shop extra is optional; without it the screen stays in add mode and the shopid extra
        // is used when publishing.
        product = (Shop) intent.getExtras().getSerializable("shops");
        if (product != null) {
            getInit();
        }
    }


    /**
     * Both image views open the same popup; showPopupWindow must come before initPhotoOptions
     * because it inflates the view whose buttons get wired.
     */
    @Event({R.id.add_commodity_image, R.id.add_commodity_photo, R.id.add_commodity_lijifabu, R.id.a_back})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.add_commodity_image:
                showPopupWindow();
                initPhotoOptions();
                break;
            case R.id.add_commodity_photo:
                showPopupWindow();
                initPhotoOptions();
                break;
            case R.id.add_commodity_lijifabu://立即发布
                // Ignores taps while a publish is running; getAdd's paths reset the flag.
                if (!publishing) {
                    publishing = true;
                    getAdd();
                }
                break;
            case R.id.a_back:
                finish();
                break;
        }
    }


    /**
     * 发布网络请求
     */
    private void getAdd() {
        // The title is the only field that is checked; introduce and price are sent exactly as
        // typed after trimming.
        title = add_commodity_title.getText().toString().trim();
        if ("".equals(title)) {
            ToastUtil.showToast("请填写商品名称", this);
            publishing = false;
        } else if (uploading) {
            ToastUtil.showToast("图片上传中，请稍候", this);
            publishing = false;
        } else {
            introduce = add_commodity_introduce.getText().toString().trim();
            price = add_commodity_price.getText().toString().trim();
            // Edit mode sends the product's own id and shopid instead of the shopid from the
            // intent.
            if (product != null) {
                RequestParams params = new RequestParams("http://shop.example/?api/editshopproduct/YOUR_API_KEY/1/");
                params.addParameter("productid", product.getId());
                params.addParameter("mid", mid);
                params.addParameter("shopid", product.getShopid());
                params.addParameter("image", url);
                params.addParameter("title", title);
                params.addParameter("introduce", introduce);
                params.addParameter("price", price);
                x.http().post(params, new Callback.CommonCallback<UploadRet>() {
                    @Override
                    public void onSuccess(UploadRet result) {
                        // A ret of 1 means success and closes the screen; the server message is
                        // shown as a toast in either case.
                        if (result.getRet() == 1) {
                            finish();
                        }
                        ToastUtil.showToast(result.getMsg(), AddCommodityActivity.this);
                        publishing = false;
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        // The exception text is appended to the message.
                        ToastUtil.showToast("网络错误，请检查网络连接" + ex, AddCommodityActivity.this);
                        publishing = false;
                    }

                    @Override
                    public void onCancelled(CancelledException cex) {

                    }

                    @Override
                    public void onFinished() {

                    }
                });
            } else {
                // Add mode posts the same fields minus productid, using the shopid from the
                // intent.
                RequestParams params = new RequestParams("http://shop.example/?api/addshopproduct/YOUR_API_KEY/1/");
                params.addParameter("mid", mid);
                params.addParameter("shopid", shopid);
                params.addParameter("image", url);
                params.addParameter("title", title);
                params.addParameter("introduce", introduce);
                params.addParameter("price", price);
                x.http().post(params, new Callback.CommonCallback<UploadRet>() {
                    @Override
                    public void onSuccess(UploadRet result) {
                        if (result.getRet() == 1) {
                            finish();
                        }
                        ToastUtil.showToast(result.getMsg(), AddCommodityActivity.this);
                        publishing = false;
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        ToastUtil.showToast("网络错误，请检查网络连接" + ex, AddCommodityActivity.this);
                        publishing = false;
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


    /**
     * 上传图片网络请求
     *
     * @param bitmap
     */
    private void savePic(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // The bitmap is compressed in memory at full JPEG quality, and the whole byte array is
        // held while the request is sent.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        InputStream inputStream = new ByteArrayInputStream(baos.toByteArray());
        RequestParams params = new RequestParams("http://shop.example/?api/uploadimagenew/YOUR_API_KEY/1/");
        params.addParameter("mid", mid);
        // Asks the server to store the image without a watermark.
        params.addParameter("no_water_mark", 1);//无水印上传
        // Sent as the multipart part photo with a fixed file name; the server answers with the
        // stored file URL.
        params.addBodyParameter("photo", inputStream, "image/jpeg", "bbb.jpg");
        x.http().post(params, new Callback.CommonCallback<UploadRet>() {
            @Override
            public void onSuccess(UploadRet result) {
                if (result.getRet() == 1) {
                    // On failure url keeps its earlier value, so a later publish sends the
                    // previous image, or null if there was none.
                    url = result.getFileurl();
                } else {
                    ToastUtil.showToast(result.getMsg(), AddCommodityActivity.this);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ToastUtil.showToast("无法上传图片，请检查网络连接" + ex, AddCommodityActivity.this);
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                // onFinished runs after success, error or cancel, so the uploading flag always
                // clears and publishing is unblocked.
                uploading = false;
            }
        });
    }


    /**
     * 允许打开相机权限后调用
     *
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Reached after the camera button asked for CAMERA and WRITE_EXTERNAL_STORAGE, in that
        // order; the first result, CAMERA, decides whether the camera opens.
        if (requestCode == MY_PERMISSIONS_REQUEST_CAMERA) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                //打开权限后，调用相机Api
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // The directory is created when missing so the camera app can write image.jpg
                // there; each capture overwrites the same file.
                File file = new File(Environment.getExternalStorageDirectory() + "/gongkong/cache");
                if (!file.exists()) {
                    file.mkdirs();
                }
                imageUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory() + "/gongkong/cache", "image.jpg"));
                intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                startActivityForResult(intent, PIC_FROM_CAMERA);
                // The popup is closed only after the capture intent has started.
                popupWindow.dismiss();
            } else {

                Toast.makeText(this, "请打开权限", Toast.LENGTH_SHORT).show();

            }
        }
        // Reached after the album button asked for storage permission alone.
        if (requestCode == MY_PERMISSIONS_REQUEST_ALBUM) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                // The picker is limited to JPEG images; the result comes back as PIC_FROM_LOCAL.
                intent.setType("image/jpeg");
                startActivityForResult(intent, PIC_FROM_LOCAL);
                popupWindow.dismiss();
            } else {
                Toast.makeText(this, " 请打开权限", Toast.LENGTH_SHORT).show();
            }
        }
        // The result is still passed to the base class after it has been handled here.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * 弹出 图片菜单
     */
    private void showPopupWindow() {
        // Shows the dimming overlay; the dismiss listener hides it again.
        shop_commodity_view.setVisibility(View.VISIBLE);
        view = LayoutInflater.from(this).inflate(R.layout.popup_window_camera_options_layout, null);
        //首次使用时创建弹框
        if (popupWindow == null) {
            // Focusable together with a transparent background and outside touch lets a tap
            // outside the popup or the back key close it.
            popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, true);
            popupWindow.setAnimationStyle(R.style.PopupAnimation2);
            popupWindow.setClippingEnabled(true);
            popupWindow.setFocusable(true);
            ColorDrawable cdw = new ColorDrawable(Color.TRANSPARENT);
            popupWindow.setBackgroundDrawable(cdw);
            popupWindow.setOutsideTouchable(true);
            popupWindow.update();
            // Runs however the popup closes, so the overlay never stays visible after it.
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    shop_commodity_view.setVisibility(View.GONE);
                }
            });
        }
        //在底部弹出
        popupWindow.showAtLocation(shop_commodity_all, Gravity.BOTTOM, 0, 0);
    }

    /**
     * 布局上的每个按钮加载
     */
    private void initPhotoOptions() {
        TextView camera = (TextView) view.findViewById(R.id.popup_from_camera);
        TextView album = (TextView) view.findViewById(R.id.popup_from_album);
        TextView cancel = (TextView) view.findViewById(R.id.popup_cancel);
        camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The camera needs both storage and camera permission; otherwise both are
                // requested, and the flow continues in onRequestPermissionsResult with code 6.
                if (ContextCompat.checkSelfPermission(AddCommodityActivity.this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                        ContextCompat.checkSelfPermission(AddCommodityActivity.this,
                                Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                    //打开权限后，调用相机Api
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // The directory is created when missing so the capture can write image.jpg
                    // into it.
                    File file = new File(Environment.getExternalStorageDirectory() + "/youmai/cache");
                    if (!file.exists()) {
                        file.mkdirs();
                    }
                    imageUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory() + "/youmai/cache", "image.jpg"));
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                    startActivityForResult(intent, PIC_FROM_CAMERA);
                    popupWindow.dismiss();
                } else {
                    ActivityCompat.requestPermissions(AddCommodityActivity.this,
                            new String[]{Manifest.permission.CAMERA,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE}, MY_PERMISSIONS_REQUEST_CAMERA);
                }
            }
        });
        album.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The album needs only storage permission; if it is missing the request continues
                // under code 7.
                if (ContextCompat.checkSelfPermission(AddCommodityActivity.this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(AddCommodityActivity.this,
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, MY_PERMISSIONS_REQUEST_ALBUM);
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
            public void onClick(View view) {
                // Cancel only closes the popup; the dismiss listener hides the overlay.
                popupWindow.dismiss();
            }
        });
    }


    /**
     * 图片回调
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Album and camera results share the same decode path and differ only in where the URI
        // comes from.
        switch (requestCode) {
            case PIC_FROM_LOCAL://相册
                if (resultCode == Activity.RESULT_OK) {
                    try {
                        // Clears the old path and drops the reference to the previous bitmap
                        // before the garbage collection hint, so a large old image can be freed
                        // before the new one is decoded.
                        realpath = null;
                        if (detailBitmap != null && !detailBitmap.isRecycled()) {
                            detailBitmap = null;
                        }
                        System.gc();
                        Uri uri = data.getData();
                        // On KitKat and later PathConvert resolves the URI; older versions query
                        // the MediaStore DATA column.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            realpath = PathConvert.getImageAbsolutePath(AddCommodityActivity.this, uri);
                        } else {
                            realpath = getRealPathFromURI(uri);
                        }
                        // Decoding runs off the main thread; only a non-null bitmap posts message
                        // 1, so a file that cannot be decoded leaves the preview and url
                        // unchanged.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                detailBitmap = getZoomBitmap(realpath);
                                if (detailBitmap != null) {
                                    Message message = new Message();
                                    message.what = 1;
                                    handler.sendMessage(message);
                                }
                            }
                        }).start();
                    } catch (Exception e) {
                        ToastUtil.showToast(String.valueOf(e), this);
                    }
                }
                break;
            case PIC_FROM_CAMERA://照相
                if (resultCode == Activity.RESULT_OK) {
                    try {
                        realpath = null;
                        if (detailBitmap != null && !detailBitmap.isRecycled()) {
                            detailBitmap = null;
                        }
                        System.gc();
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            // The camera result reads imageUri, where the capture intent was told
                            // to write the photo.
                            realpath = PathConvert.getImageAbsolutePath(AddCommodityActivity.this, imageUri);
                        } else {
                            realpath = getRealPathFromURI(imageUri);
                        }
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                detailBitmap = getZoomBitmap(realpath);
                                if (detailBitmap != null) {
                                    Message message = new Message();
                                    message.what = 1;
                                    handler.sendMessage(message);
                                }
                            }
                        }).start();
                    } catch (Exception e) {
                        ToastUtil.showToast(String.valueOf(e), this);
                    }
                }
                break;
        }
        // Crop results are checked after the switch because UCrop uses its own request code; a
        // successful crop goes through the same decode and upload path.
        if (resultCode == RESULT_OK && requestCode == UCrop.REQUEST_CROP) {
            final Uri resultUri = UCrop.getOutput(data);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                realpath = PathConvert.getImageAbsolutePath(AddCommodityActivity.this, resultUri);
            } else {
                realpath = getRealPathFromURI(resultUri);
            }
            new Thread(new Runnable() {
                @Override
                public void run() {
                    detailBitmap = getZoomBitmap(realpath);
                    if (detailBitmap != null) {
                        Message message = new Message();
                        message.what = 1;
                        handler.sendMessage(message);
                    }
                }
            }).start();
        } else if (resultCode == UCrop.RESULT_ERROR) {
            Toast.makeText(AddCommodityActivity.this, "裁切图片失败", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Crops to a 2:1 ratio with output at most 600 by 300, saved in the app cache under a
     * timestamped name so crops do not overwrite each other; the result returns through
     * UCrop.REQUEST_CROP.
     */
    private void startCrop(Uri uri) {
        Uri destinationUri = Uri.fromFile(new File(getCacheDir(), new Date().getTime() + "SampleCropImage.jpeg"));
        UCrop.of(uri, destinationUri)
                //设置宽高比
                .withAspectRatio(2.00f, 1.00f)
                //最大尺寸
                .withMaxResultSize(300 * 2, 150 * 2)
                .start(AddCommodityActivity.this);

    }

    /**
     * 转换 URI 绝对路径
     *
     * @param contentUri
     * @return
     */
    private String getRealPathFromURI(Uri contentUri) {
        // Reads the DATA column, the file path, from the first row that the content URI returns.
        String[] proj = {MediaStore.Images.Media.DATA};
        CursorLoader loader = new CursorLoader(this, contentUri, proj, null, null, null);
        Cursor cursor = loader.loadInBackground();
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        String url = cursor.getString(column_index);
        cursor.close();
        return url;
    }

    /**
     * 图片压缩 显示
     *
     * @param path
     * @return
     */
    private Bitmap getZoomBitmap(String path) {
        // Decodes in two passes: first bounds only, then with a sample size that shrinks the image
        // toward 384 wide for landscape or 768 tall otherwise.
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        // The rotation is read from the file before decoding and applied at the end.
        int degree = ImageDispose.readPictureDegree(path);
        // With inJustDecodeBounds set, no bitmap is returned; only outWidth and outHeight are
        // filled.
        Bitmap bitmap = BitmapFactory.decodeFile(path, opts);
        int w = opts.outWidth;
        // Get original height
        int h = opts.outHeight;
        opts.inJustDecodeBounds = false;
        float ww = 384; // The resolution is set according to your own needs.
        float hh = 768;
        int be = 1;
        // For example, 4000x3000 is landscape and wider than 384, giving 4000/384 = 10; 1080x1920
        // is portrait and taller than 768, giving 1920/768 = 2; a 300x200 image keeps 1. A square
        // image takes the height branch.
        if (w > ww && w > h) {
            be = (int) (w / ww);
        } else if (w <= h && h > hh) {
            be = (int) (h / hh);
        }
        if (be <= 1) {
            be = 1;
        }
        // Design good zoom 1/be
        opts.inSampleSize = be;
        bitmap = BitmapFactory.decodeFile(path, opts);
        return ImageDispose.rotateBitmap(degree, bitmap);
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On a touch down outside the focused EditText, the keyboard is hidden first; the event is
        // still dispatched normally.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(
                        INPUT_METHOD_SERVICE);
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
        return onTouchEvent(ev);
    }

    /**
     * Returns true only when an EditText has focus and the touch lies strictly outside its window
     * bounds; a touch exactly on an edge counts as outside, and any other focused view returns
     * false.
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
                return false;
            } else {
                return true;
            }
        }
        return false;
    }


    /**
     * Called only when product is non-null; it switches the labels to edit mode and fills the
     * form.
     */
    public void getInit() {//商品修改初始化
        a_title.setText("修改商品");
        add_commodity_sure.setText("立即修改");
        imageLoader = ImageLoadWrap.getImageLoader(getApplicationContext());
        // Downloads are cached on disk but not in memory, decoded as RGB_565 and downsampled by
        // integer factors.
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(false)//设置下载的图片是否缓存在内存中
                .cacheOnDisk(true)//设置下载的图片是否缓存在SD卡中
                .bitmapConfig(Bitmap.Config.RGB_565)//降低图片质量
                .considerExifParams(false)
                .resetViewBeforeLoading(true)// 设置图片在下载前是否重置，复位
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)//压缩图片
                .build();//构建完成
        // Pre-filling url means that republishing without picking a new photo keeps the existing
        // image.
        if (product.getImage() != null) {
            add_commodity_image.setVisibility(View.VISIBLE);
            add_commodity_xiangji.setVisibility(View.GONE);
            url = product.getImage();
            imageLoader.displayImage(product.getImage(), add_commodity_image, options);
        }
        add_commodity_title.setText(product.getTitle());
        add_commodity_introduce.setText(product.getIntroduce());
        add_commodity_price.setText(product.getPrice());
    }


    /**
     * Built during activity construction on the main thread, so messages from the decode threads
     * are handled there, where views may be touched.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    if (detailBitmap != null) {
                        // Set before savePic so getAdd refuses to publish until the upload's
                        // onFinished clears it.
                        uploading = true;
                        savePic(detailBitmap);
                        add_commodity_image.setVisibility(View.VISIBLE);
                        add_commodity_xiangji.setVisibility(View.GONE);
                        add_commodity_image.setImageBitmap(detailBitmap);
                    }
                    break;
            }
        }
    };


}
