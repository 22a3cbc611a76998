/*
 * Shows a shop's QR code together with its logo and name, plus a share panel that can be toggled.
 * onCreate takes the shopid, logo URL and shop name from the launching intent and the mid from the
 * current user, then getQr() posts shopid and mid to the QR endpoint. Only after that request
 * returns ret 1 and stores the QR image URL does init() build the image options and load both
 * images, so neither image appears before the response.
 */
package com.elrarix.weikepai.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elrarix.weikepai.R;
import com.elrarix.weikepai.application.Myapplication;
import com.elrarix.weikepai.bean.User;
import com.elrarix.weikepai.bean.ret.ShopQrRet;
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

@ContentView(R.layout.activity_shop_qr_code)
public class ShopQrCodeActivity extends BaseActivity {


    @ViewInject(R.id.a_title)
    private TextView a_title;
    @ViewInject(R.id.shop_qr_code_fenxiang)
    private RelativeLayout shop_qr_code_fenxiang;
    @ViewInject(R.id.shop_qr_code_photo)
    private ImageView shop_qr_code_photo;
    @ViewInject(R.id.shop_qr_code_erweima)
    private ImageView shop_qr_code_erweima;
    @ViewInject(R.id.handle)
    private TextView handle;
    @ViewInject(R.id.textView3)
    private TextView textView3;

    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    private DisplayImageOptions options1;
    private String shopid;
    private String shop_resume_logo_url;
    private String shopName;
    private String mid;
    /**
     * QR image URL from the server; set in getQr()'s success callback just before init() reads it.
     */
    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.StatusBarLightMode(this);
        a_title.setText("商家二维码");
        Intent intent = getIntent();
        shopid = intent.getStringExtra("shopid");
        shop_resume_logo_url = intent.getStringExtra("shop_resume_logo_url");
        shopName = intent.getStringExtra("shopName");
        // The share panel starts hidden; the handle button shows it and share_pw_tuichu hides it.
        shop_qr_code_fenxiang.setVisibility(View.GONE);
        User user = ((Myapplication) this.getApplication()).getCurrentUser();
        mid = user.getMid();
        getQr();
    }

    /**
     * Called only from getQr() once url is set, so the loader and options are built for each
     * successful response.
     */
    private void init() {
        imageLoader = ImageLoadWrap.getImageLoader(getApplicationContext());
        // Logo options: a RoundedBitmapDisplayer with radius 360 rounds the image, and caching is
        // on disk only, not in memory.
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(false)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new RoundedBitmapDisplayer(360))
                .considerExifParams(false)
                .resetViewBeforeLoading(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .build();
        // Same settings as the logo options except for the rounded displayer, so the QR image is
        // drawn without rounding.
        options1 = new DisplayImageOptions.Builder()
                .cacheInMemory(false)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .considerExifParams(false)
                .resetViewBeforeLoading(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .build();
        imageLoader.displayImage(shop_resume_logo_url, shop_qr_code_photo, options);
        imageLoader.displayImage(url, shop_qr_code_erweima, options1);
        textView3.setText(shopName);
    }

    @Event({R.id.a_back, R.id.share_pw_tuichu, R.id.handle})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.a_back:
                finish();
                break;
            case R.id.handle:
                shop_qr_code_fenxiang.setVisibility(View.VISIBLE);
                break;
            case R.id.share_pw_tuichu:
                shop_qr_code_fenxiang.setVisibility(View.GONE);
                break;
        }
    }

    private void getQr() {
        RequestParams params = new RequestParams("http://shop.example/?api/getusershopqr/YOUR_APP_KEY/1/");
        params.addParameter("shopid", shopid);
        params.addParameter("mid", mid);
        x.http().post(params, new Callback.CommonCallback<ShopQrRet>() {
            @Override
            public void onSuccess(final ShopQrRet result) {
                // Ret 1 carries the QR URL; any other ret shows the server's message and no image
                // is loaded.
                if (result.getRet() == 1) {
                    url = result.getQr();
                    init();
                } else {
                    ToastUtil.showToast(result.getMsg(), ShopQrCodeActivity.this);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A failed request also leaves both images unloaded.
                ToastUtil.showToast("服务器异常，请稍后再试", ShopQrCodeActivity.this);
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }
}
