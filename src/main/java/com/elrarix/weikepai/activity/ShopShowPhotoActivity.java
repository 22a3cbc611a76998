/*
 * Lets the user edit a shop's list of display images. It splits the comma-joined "url" extra into
 * two parallel lists and shows them in a ListView. A confirmation popup removes an image, and a
 * bottom popup adds one from the gallery or camera. A new image goes through a 2:1 uCrop crop, is
 * decoded at reduced size on a worker thread, handed to the main-thread Handler and uploaded, and
 * the returned file URL is appended to both lists. Saving joins the URLs with commas and posts
 * them as the shop's "banner" value; on success the activity finishes with result code 3.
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
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.elrarix.weikepai.R;
import com.elrarix.weikepai.adapter.ShopShowAdapter;
import com.elrarix.weikepai.application.Myapplication;
import com.elrarix.weikepai.bean.ResultRet;
import com.elrarix.weikepai.bean.User;
import com.elrarix.weikepai.bean.ret.UploadRet;
import com.elrarix.weikepai.util.ImageDispose;
import com.elrarix.weikepai.util.PathConvert;
import com.elrarix.weikepai.util.StatusBarUtil;
import com.elrarix.weikepai.util.ToastUtil;
import com.yalantis.ucrop.UCrop;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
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

@ContentView(R.layout.activity_shop_show_photo)
public class ShopShowPhotoActivity extends BaseActivity {
    @ViewInject(R.id.a_title)
    private TextView a_title;
    @ViewInject(R.id.handle)
    private TextView handle;
    @ViewInject(R.id.shop_show_photo_view)
    private View shop_show_photo_view;
    @ViewInject(R.id.shop_show_photo_list)
    private ListView shop_show_photo_list;
    @ViewInject(R.id.shop_show_photo_all)
    private RelativeLayout shop_show_photo_all;
    private ShopShowAdapter shopShowAdapter;
    private PopupWindow popupWindow;
    private PopupWindow popupWindow1;
    /**
     * Backing list of the adapter; it holds the same entries as urls, in the same order, because
     * deletion removes the same position from both.
     */
    private List<String> image;
    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult to route
     * gallery and camera results to the crop step.
     */
    private static final int PIC_FROM_LOCAL = 1;
    private static final int PIC_FROM_CAMERA = 2;
    //相机动态权限的请求码
    private static final int MY_PERMISSIONS_REQUEST_CAMERA = 6;
    /**
     * Request code for the storage permission asked before opening the gallery, handled in
     * onRequestPermissionsResult.
     */
    private static final int MY_PERMISSIONS_REQUEST_ALBUM = 7;

    private static final int REQUEST_CODE_SELECT_IMAGE = 11;
    private static final int REQUEST_CODE_TAKE_PICTURE = 12;
    private static final int REQUEST_CODE_CROP = 13;

    /**
     * File the camera app writes the photo into; it is set before the capture intent starts and
     * read back when PIC_FROM_CAMERA returns.
     */
    private Uri imageUri;
    private View view;
    private View view1;
    /**
     * Comma-joined URL list received at start; back returns it unchanged, so edits are only kept
     * through the save button.
     */
    private String photo;
    private User user;
    private String mid;
    private boolean cropCircle = false;
    private View loadingView;
    /**
     * The list that is joined and sent to the server on save.
     */
    private List<String> urls = new ArrayList<>();
    /**
     * Reused builder, cleared before each save so a second save does not append to the first.
     */
    private StringBuilder url = new StringBuilder();
    private String shopid = "";
    /**
     * Filesystem path of the cropped image, resolved after uCrop returns and read by the decoding
     * thread.
     */
    private String realpath;
    /**
     * Written by the decoding thread and read by the Handler on the main thread, which uploads it.
     */
    private Bitmap detailBitmap;

    /**
     * Reads the current user's mid and the "url" and "shopid" extras and shows the spinner; init
     * hides it again once the list is filled.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.StatusBarLightMode(this);
        a_title.setText("商家展示图");
        handle.setText("保存");
        user = ((Myapplication) getApplication()).getCurrentUser();
        mid = user.getMid();
        Intent intent = getIntent();
        photo = intent.getStringExtra("url");
        shopid = intent.getStringExtra("shopid");
        loadingView = findViewById(R.id.loading_shopshow_dialog_progressBar);
        loadingView.setVisibility(View.VISIBLE);
        init();

    }

    /**
     * Splits the incoming string into both lists, e.g. "a.jpg,b.jpg" gives [a.jpg, b.jpg] in each;
     * an empty string leaves both lists empty.
     */
    private void init() {
        image = new ArrayList<>();
        if (!"".equals(photo)){
            String[] split = photo.split(",");
            for (int i = 0; i <split.length ; i++) {
                image.add(split[i]);
                urls.add(split[i]);
            }
        }
        shopShowAdapter = new ShopShowAdapter(this, R.layout.shop_show_photo_list, image);
        shop_show_photo_list.setAdapter(shopShowAdapter);
        shopShowAdapter.notifyDataSetChanged();
        loadingView.setVisibility(View.GONE);
        setListItemClickListener();

    }

    /**
     * Back discards edits and returns the original string with result 3; the handle saves the
     * current list to the server first.
     */
    @Event({R.id.submit_qual_padd, R.id.a_back, R.id.handle})
    private void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.submit_qual_padd:
                AddImage();
                break;
            case R.id.a_back:
                intent = getIntent();
                intent.putExtra("url",photo);
                setResult(3, intent);
                finish();
                break;
            case R.id.handle:
                loadingView.setVisibility(View.VISIBLE);
                intent = getIntent();
                String banner="";
                url.setLength(0);
                if (urls.size()!=0){
                    // The last element is appended without a separator, so ["a","b","c"] becomes
                    // "a,b,c" with no trailing comma.
                    for (int i = 0; i <urls.size() ; i++) {
                        if (i==urls.size()-1){
                            url.append(urls.get(i));
                        }else{
                            url.append(urls.get(i)+",");
                        }
                    }
                    // The joined list is put on the activity's own intent before the request, so
                    // the setResult(3, getIntent()) in sendServer returns it; an empty list sends
                    // and returns "".
                    banner = url.toString();
                    intent.putExtra("url",banner);
                }else{
                    intent.putExtra("url","");
                }
                sendServer("banner",banner);
                break;
        }
    }

    /**
     * Wraps one key and value in a JSON object, e.g. {"banner":"a,b"}, and posts it as keyvalue
     * along with shopid and mid. Only ret == 1 counts as success and closes the screen; onFinished
     * hides the spinner after every outcome.
     */
    private void sendServer(String key,String content) {
        HashMap<String, String> map = new HashMap<>();
        map.put(key, content);
        String keyvalue = new Gson().toJson(map);
        RequestParams params = new RequestParams("http://api.shop.example/?api/updateshopone/YOUR_API_KEY/1/");
        params.addParameter("shopid", shopid);
        params.addParameter("mid", mid);
        params.addParameter("keyvalue", keyvalue);
        x.http().post(params, new Callback.CommonCallback<ResultRet>() {
            @Override
            public void onSuccess(ResultRet result) {
                if (result.getRet() == 1) {
                    ToastUtil.toast("修改成功！", ShopShowPhotoActivity.this);
                    setResult(3, getIntent());
                    finish();
                } else {
                    ToastUtil.toast("修改失败，请重试！", ShopShowPhotoActivity.this);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ToastUtil.toast("修改失败，请重试！", ShopShowPhotoActivity.this);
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
     * showPopupWindow must run before initPhotoOptions, because the options look up their buttons
     * in the view that showPopupWindow inflates.
     */
    private void AddImage() {
        showPopupWindow();
        initPhotoOptions();
        setListItemClickListener();

    }

    /**
     * Opens the delete confirmation for the row at position and shows the dim overlay behind it.
     * Every dismiss path sets popupWindow1 to null, so each call builds a new window around the
     * freshly inflated view1.
     */
    public void showPopupWindow1(final int position) {
        shop_show_photo_view.setVisibility(View.VISIBLE);
        // 一个自定义的布局，作为显示的内容
        view1 = LayoutInflater.from(this).inflate(R.layout.edit_photo_popup, null);
        TextView edit_photo_back = (TextView) view1.findViewById(R.id.edit_photo_back);
        edit_photo_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow1.dismiss();
                popupWindow1 = null;

            }
        });
        TextView edit_photo_go = (TextView) view1.findViewById(R.id.edit_photo_go);
        edit_photo_go.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removing the same index from both lists keeps them aligned, so later positions
                // still map to the right URL.
                urls.remove(position);
                image.remove(position);
                shopShowAdapter.notifyDataSetChanged();
                loadingView.setVisibility(View.GONE);
                popupWindow1.dismiss();
                popupWindow1 = null;
            }
        });
        if (popupWindow1 == null) {
            popupWindow1 = new PopupWindow(view1,
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            popupWindow1.setAnimationStyle(R.style.PopupAnimation2);
            popupWindow1.setClippingEnabled(true);
            popupWindow1.setFocusable(true);
            ColorDrawable cdw = new ColorDrawable(Color.TRANSPARENT);
            popupWindow1.setBackgroundDrawable(cdw);
            popupWindow1.setOutsideTouchable(true);
            popupWindow1.update();
            // Hides the overlay and clears the field, whether the window closes through a button
            // or a touch outside.
            popupWindow1.setOnDismissListener(new PopupWindow.OnDismissListener() {
                public void onDismiss() {
                    shop_show_photo_view.setVisibility(View.GONE);
                    popupWindow1.dismiss();
                    popupWindow1 = null;

                }
            });
        }
        popupWindow1.showAtLocation(shop_show_photo_all, Gravity.CENTER, 0, 0);
    }


    /**
     * Compresses the bitmap to JPEG at quality 100 in memory and uploads it as the multipart
     * "photo" field with no_water_mark set to 1. On ret == 1 the returned file URL is appended to
     * both lists, so the new image shows at the end. Otherwise the server message is toasted.
     * onFinished hides the spinner that the Handler showed.
     */
    private void savePic(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        InputStream inputStream = new ByteArrayInputStream(baos.toByteArray());
        RequestParams params = new RequestParams("http://api.shop.example/?api/uploadimagenew/YOUR_API_KEY/1/");
        params.addParameter("mid", mid);
        params.addParameter("no_water_mark", 1);
        params.addBodyParameter("photo", inputStream, "image/jpeg", "bbb.jpg");
        x.http().post(params, new Callback.CommonCallback<UploadRet>() {

            @Override
            public void onSuccess(UploadRet result) {
                if (result.getRet() == 1) {
                    urls.add(result.getFileurl());
                    image.add(result.getFileurl());
                    shopShowAdapter.notifyDataSetChanged();
                } else {
                    ToastUtil.showToast(result.getMsg(), ShopShowPhotoActivity.this);
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ToastUtil.showToast("无法上传图片，请检查网络连接" + ex, ShopShowPhotoActivity.this);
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
     * Repeats the launch that initPhotoOptions would have done directly once the permission is
     * granted. The camera branch needs both results granted, in the order CAMERA then
     * WRITE_EXTERNAL_STORAGE, as requested.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == MY_PERMISSIONS_REQUEST_CAMERA) {
            if (grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // The directory is created first so the camera app can write image.jpg there.
                File file = new File(Environment.getExternalStorageDirectory() + "/gongkong/cache");
                if (!file.exists()) {
                    file.mkdirs();
                }
                // A fixed file name, so each capture overwrites the previous one.
                imageUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory() + "/gongkong/cache", "image.jpg"));
                intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                startActivityForResult(intent, PIC_FROM_CAMERA);
                popupWindow.dismiss();
            } else {
                Toast.makeText(this, "请打开权限", Toast.LENGTH_SHORT).show();
            }
        }
        if (requestCode == MY_PERMISSIONS_REQUEST_ALBUM) {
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
     * Bottom popup with camera, album and cancel choices. The layout is inflated on every call,
     * but the window is built only on the first call and then reused. Its dismiss listener hides
     * the overlay.
     */
    private void showPopupWindow() {
        shop_show_photo_view.setVisibility(View.VISIBLE);
        // 一个自定义的布局，作为显示的内容
        view = LayoutInflater.from(this).inflate(R.layout.popup_window_camera_options_layout, null);
        if (popupWindow == null) {
            popupWindow = new PopupWindow(view,
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            popupWindow.setAnimationStyle(R.style.PopupAnimation2);
            popupWindow.setClippingEnabled(true);
            popupWindow.setFocusable(true);
            ColorDrawable cdw = new ColorDrawable(Color.TRANSPARENT);
            popupWindow.setBackgroundDrawable(cdw);
            popupWindow.setOutsideTouchable(true);
            popupWindow.update();
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                public void onDismiss() {
                    shop_show_photo_view.setVisibility(View.GONE);
                }
            });
        }
        popupWindow.showAtLocation(shop_show_photo_all, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Camera requires both the camera and storage permissions, while the album needs only storage.
     * When a permission is missing it is requested, and the launch continues in
     * onRequestPermissionsResult.
     */
    private void initPhotoOptions() {
        TextView camera = (TextView) view.findViewById(R.id.popup_from_camera);
        TextView album = (TextView) view.findViewById(R.id.popup_from_album);
        TextView cancel = (TextView) view.findViewById(R.id.popup_cancel);
        camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //判断权限
                if (ContextCompat.checkSelfPermission(ShopShowPhotoActivity.this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                        && ContextCompat.checkSelfPermission(ShopShowPhotoActivity.this,
                        Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    File file = new File(Environment.getExternalStorageDirectory() + "/weikepai/cache");
                    if (!file.exists()) {
                        file.mkdirs();
                    }
                    imageUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory() + "/weikepai/cache", "image.jpg"));
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                    startActivityForResult(intent, PIC_FROM_CAMERA);
                    popupWindow.dismiss();
                } else {
                    ActivityCompat.requestPermissions(ShopShowPhotoActivity.this, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, MY_PERMISSIONS_REQUEST_CAMERA);
                }
            }
        });
        album.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ContextCompat.checkSelfPermission(ShopShowPhotoActivity.this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(ShopShowPhotoActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, MY_PERMISSIONS_REQUEST_ALBUM);
                } else {
                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                    intent.addCategory(Intent.CATEGORY_OPENABLE);
                    // The gallery chooser is limited to JPEG images.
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
     * Works in two stages: a gallery or camera result is handed to startCrop, and uCrop's own
     * result (UCrop.REQUEST_CROP) triggers path resolution, decoding and upload. The old bitmap
     * reference is dropped before each crop so a finished decode cannot be uploaded again.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case PIC_FROM_LOCAL:
                if (resultCode == Activity.RESULT_OK){
                    try {
                        realpath = null;
                        if(detailBitmap != null){
                            if(!detailBitmap.isRecycled()){
                                detailBitmap = null;
                            }
                        }
                        System.gc();
                        Uri uri = data.getData();
                        startCrop(uri);
                    }catch (Exception e){
                        ToastUtil.showToast(String.valueOf(e),ShopShowPhotoActivity.this);
                    }

                }
                break;
            case PIC_FROM_CAMERA:
                if (resultCode == Activity.RESULT_OK){
                    try {
                        realpath = null;
                        if(detailBitmap != null){
                            if(!detailBitmap.isRecycled()){
                                detailBitmap = null;
                            }
                        }
                        System.gc();
                        startCrop(imageUri);
                    }catch (Exception e){
                        ToastUtil.showToast(String.valueOf(e),ShopShowPhotoActivity.this);
                    }

                }
                break;
            default:
                break;
        }
        // Converts the crop output URI to a file path, using PathConvert on KitKat and later and a
        // MediaStore query before that.
        if (resultCode == Activity.RESULT_OK && requestCode == UCrop.REQUEST_CROP) {
            Uri uri = UCrop.getOutput(data);
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
                realpath = PathConvert.getImageAbsolutePath(ShopShowPhotoActivity.this, uri);
            } else {
                realpath = getRealPathFromURI(uri);
            }
            // Decoding runs off the main thread. A message is sent only when a bitmap was
            // produced, so a failed decode starts no upload.
            new Thread(new Runnable() {
                public void run() {
                    detailBitmap = getZoomBitmap(realpath);
                    if (detailBitmap != null) {
                        Message msg = new Message();
                        msg.what = 1;
                        handler.sendMessage(msg);
                    }
                }
            }).start();
        }

        // uCrop reports a failed crop through this result code, whatever the request code.
        if (resultCode == UCrop.RESULT_ERROR) {
            Toast.makeText(ShopShowPhotoActivity.this, "裁切图片失败",
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Queries the MediaStore DATA column for the URI and returns the value in the first row.
     */
    private String getRealPathFromURI(Uri contentUri) {
        String[] proj = {MediaStore.Images.Media.DATA};
        CursorLoader loader = new CursorLoader(this, contentUri, proj,
                null, null, null);
        Cursor cursor = loader.loadInBackground();
        int column_index = cursor
                .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        String url = cursor.getString(column_index);
        cursor.close();
        return url;
    }


    /**
     * Decodes only the bounds first to learn the size without allocating pixels, then decodes
     * again with a sample size. Landscape images are scaled by width against 384 and others by
     * height against 768. For example, 1600x800 gives (int)(1600/384) = 4 and 800x2000 gives
     * (int)(2000/768) = 2. The decoder rounds the sample size down to a power of two, so a value
     * of 3 samples by 2. The EXIF rotation is read from the file and applied to the result.
     */
    private Bitmap getZoomBitmap(String srcPath) {
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        newOpts.inJustDecodeBounds = true;

        int degree = ImageDispose.readPictureDegree(srcPath);
        Bitmap bitmap = BitmapFactory.decodeFile(srcPath, newOpts);
        newOpts.inJustDecodeBounds = false;
        int w = newOpts.outWidth;
        int h = newOpts.outHeight;
        float hh = 768f;
        float ww = 384f;
        int be = 1;
        if (w > ww && w > h) {
            be = (int) (w / ww);
        } else if (w <= h && h > hh) {
            be = (int) (h / hh);
        }
        // Keeps the sample size at least 1, which means full size.
        if (be <= 0) {
            be = 1;
        }
        newOpts.inSampleSize = be;
        bitmap = BitmapFactory.decodeFile(srcPath, newOpts);

        return ImageDispose.rotateBitmap(degree, bitmap);
    }

    /**
     * Crops to a 2:1 ratio with the result capped at the screen width and half of it; a 1080-wide
     * screen gives at most 1080x540. The output goes to the cache directory under a millisecond
     * timestamp, so each crop gets its own file.
     */
    private void startCrop(Uri uri) {
        WindowManager wm = getWindowManager();
        int w = wm.getDefaultDisplay().getWidth();
        int h = wm.getDefaultDisplay().getHeight();
        int maxHeight = w/2;

        Uri destinationUri = Uri.fromFile(new File(getCacheDir(), new Date().getTime()+"SampleCropImage.jpeg"));

        //开始剪裁
        UCrop uCrop = UCrop.of(uri, destinationUri);
        uCrop.withAspectRatio(2, 1);
        uCrop.withMaxResultSize(w, maxHeight); //设置大小
        uCrop.start(ShopShowPhotoActivity.this);
    }

    //Handler
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    if(detailBitmap != null){
                        loadingView.setVisibility(View.VISIBLE);
                        savePic(detailBitmap);
                    }
                    break;
            }
        }

        ;
    };


    /**
     * Tapping a row opens the delete confirmation for that row's position. Each call replaces the
     * previous listener, so calling it again from AddImage has no extra effect.
     */
    public void setListItemClickListener() {
        shop_show_photo_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                showPopupWindow1(position);
            }
        });
    }
}
