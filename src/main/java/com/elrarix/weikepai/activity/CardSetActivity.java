/*
 * Shows and changes which membership card template a shop uses. onCreate reads the shop's name, id
 * and logo from the launching intent and asks the server for the shop's current card choice.
 * Whether that reply reports success or not, init then builds the image options, shows the logo
 * and name, and loads the template list. It matches the current choice against the templates to
 * set the background and cardid, and fills the first two thumbnails. Tapping a thumbnail swaps the
 * background and cardid, and 保存 posts mid, shopid and cardid, with flag letting only one save run
 * at a time.
 */
package com.elrarix.weikepai.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrarix.weikepai.R;
import com.elrarix.weikepai.application.Myapplication;
import com.elrarix.weikepai.bean.Template;
import com.elrarix.weikepai.bean.User;
import com.elrarix.weikepai.bean.VipSure;
import com.elrarix.weikepai.bean.ret.TemplateRet;
import com.elrarix.weikepai.bean.ret.VipSureRet;
import com.elrarix.weikepai.util.ImageLoadWrap;
import com.elrarix.weikepai.util.StatusBarUtil;
import com.elrarix.weikepai.util.ToastUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 会员卡设置
 */
@ContentView(R.layout.activity_card_set)
public class CardSetActivity extends BaseActivity {

    @ViewInject(R.id.a_title)
    private TextView a_title;
    @ViewInject(R.id.handle)
    private TextView handle;
    @ViewInject(R.id.member_Center_shoplogo)
    private ImageView member_Center_shoplogo;
    @ViewInject(R.id.card_set_name)
    private TextView card_set_name;
    @ViewInject(R.id.card_set_background)
    private ImageView card_set_background;
    @ViewInject(R.id.card_set_yangshi1)
    private ImageView card_set_yangshi1;
    @ViewInject(R.id.card_set_yangshi2)
    private ImageView card_set_yangshi2;
    @ViewInject(R.id.card_set_yangshi3)
    private ImageView card_set_yangshi3;
    /**
     * Made visible in onCreate and hidden in each request's onFinished.
     */
    @ViewInject(R.id.loading_cardset_dialog_progressBar)
    private View progressBar;


    private User user;
    /**
     * Member id of the logged-in user; sent only by getSave.
     */
    private String mid;
    private String title;
    private String shopid;
    private String logo;//商铺logo
    /**
     * Filled once by init's template reply; index 0 backs thumbnail 1 and index 1 backs thumbnail
     * 2, both in init and in onClick.
     */
    private List<Template> templates = new ArrayList<>();
    /**
     * Id of the selected template, set either by matching the shop's current choice or by a
     * thumbnail tap; stays null if neither happens and is then posted as-is by getSave.
     */
    private String cardid;//卡的id
    /**
     * Plain thumbnail and background options; options1 below is the rounded variant for the logo.
     * Both, like imageLoader, are set only in init.
     */
    private DisplayImageOptions options;
    private DisplayImageOptions options1;
    private ImageLoader imageLoader;
    /**
     * True while a save is in flight or after one succeeded, so repeated taps on 保存 send nothing.
     */
    private boolean flag = false;
    /**
     * The shop's current card selections, compared by recharge id with template ids in init.
     */
    private List<VipSure> data = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.StatusBarLightMode(this);
        a_title.setText("会员卡设置");
        handle.setText("保存");

        // Needs a logged-in user in the application object, otherwise getMid is called on null.
        mid = ((Myapplication) getApplication()).getCurrentUser().getMid();
        Intent intent = getIntent();
        title = intent.getStringExtra("title");
        shopid = intent.getStringExtra("shopid");
        logo = intent.getStringExtra("logo");//商铺logo
        // The bar stays up until the first request finishes.
        progressBar.setVisibility(View.VISIBLE);
        getVIPcardByShopid();


    }

    /**
     * 查看当前设置的会员卡样式
     */
    public void getVIPcardByShopid(){

        RequestParams params = new RequestParams("http://api.example/?api/getVIPcardByShopid/YOUR_API_TOKEN/1/");
        params.addParameter("shop_id", shopid);

        x.http().post(params, new Callback.CommonCallback<VipSureRet>() {
            @Override
            public void onSuccess(VipSureRet result) {
                // ret 1 means success; on any other ret the message is shown but init still runs,
                // so the templates load with data left as it was, empty here, and no background is
                // matched.
                if (result.getRet() ==1){
                    data = result.getData();
                    init();
                }else {
                    ToastUtil.showToast(result.getMsg(),CardSetActivity.this);
                    init();
                }
            }
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A network or parse error skips init, so name, logo and templates stay unset.
                ToastUtil.showToast("服务器异常，请稍后再试",CardSetActivity.this);
            }
            @Override
            public void onCancelled(Callback.CancelledException cex) {}
            @Override
            public void onFinished() {
                // onFinished runs after onSuccess, so the bar is already hidden while init's
                // template request is pending.
                progressBar.setVisibility(View.GONE);
            }
        });

    }

    private void init() {
        // Uses the application context so the loader does not hold on to this activity.
        imageLoader = ImageLoadWrap.getImageLoader(this.getApplicationContext());
        //图片的小图,imageurl
        options = new DisplayImageOptions.Builder()
                //设置下载的图片是否缓存在内存中
                .cacheInMemory(false)
                //设置下载的图片是否缓存在SD卡中
                .cacheOnDisk(true)
                //设置图片以如何的编码方式显示
                .bitmapConfig(Bitmap.Config.RGB_565)
                //不考虑图片的EXIF参数（旋转、翻转）
                .considerExifParams(false)
                //设置在开始读取图片到内存时是否清空imageView原来的图片
                .resetViewBeforeLoading(true)
                //设置图片的缩放方式
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .build();
        //圆角imageurl
        options1 = new DisplayImageOptions.Builder()
                //设置下载的图片是否缓存在内存中
                .cacheInMemory(false)
                //设置下载的图片是否缓存在SD卡中
                .cacheOnDisk(true)
                //设置图片以如何的编码方式显示
                .bitmapConfig(Bitmap.Config.RGB_565)
                //不考虑图片的EXIF参数（旋转、翻转）
                .considerExifParams(false)
                //设置在开始读取图片到内存时是否清空imageView原来的图片
                .resetViewBeforeLoading(true)
                //设置成圆角图片
                .displayer(new RoundedBitmapDisplayer(360))
                //设置图片的缩放方式
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .build();

        // Without a logo extra the logo view keeps whatever the layout gives it.
        if (logo != null) {
            //店铺logo
            imageLoader.displayImage(logo, member_Center_shoplogo, options1);//店铺logo


        }
        card_set_name.setText(title);//店铺名


        RequestParams params = new RequestParams("http://api.example/?api/getrechargecardtemp/YOUR_API_TOKEN/1/");


        x.http().post(params, new Callback.CommonCallback<TemplateRet>() {
            @Override
            public void onSuccess(TemplateRet result) {
                // For each current selection the inner loop looks for a template with the same id;
                // break leaves only the inner loop, so when several selections match, the last one
                // decides. Example: data holds recharge id "3" and templates have ids "1","3"; j=1
                // matches, the background shows template "3" and cardid becomes "3".
                if (result.getRet() == 1) {
                    int size = result.getData().size();
                    for (int i = 0; i < data.size(); i++) {
                        for (int j = 0; j < size; j++) {
                            if (data.get(i).getRecharg_id().equals(result.getData().get(j).getId())) {
                                imageLoader.displayImage(result.getData().get(j).getVipCenter(), card_set_background, options);
                                cardid = result.getData().get(j).getId();
                                break;
                            }
                        }
                    }

                    // init runs once per activity (getVIPcardByShopid is only called from
                    // onCreate), so templates holds a single copy of the list.
                    templates.addAll(result.getData());
                    // Only the first two templates get thumbnails; size checks avoid index errors
                    // on short lists.
                    if (size > 0) {
                        imageLoader.displayImage(result.getData().get(0).getVipCenter(), card_set_yangshi1, options);
                    }
                    if (size > 1) {
                        imageLoader.displayImage(result.getData().get(1).getVipCenter(), card_set_yangshi2, options);
                    }
                } else {


                    ToastUtil.showToast(result.getMsg(), CardSetActivity.this);
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ToastUtil.showToast("服务器异常，请稍后再试", CardSetActivity.this);

            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {
                progressBar.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Click handlers bound by xUtils for the listed view ids.
     */
    @Event(value = {R.id.a_back, R.id.handle, R.id.card_set_yangshi1, R.id.card_set_yangshi2, R.id.card_set_yangshi3})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.a_back:
                finish();
                break;
            case R.id.handle:
                //保存
                if (!flag) {
                    flag = true;
                    getSave();
                }
                break;
            // Thumbnail taps do nothing until templates is non-empty, which also means init has
            // already created imageLoader and options.
            case R.id.card_set_yangshi1:
                if (templates.size() > 0) {
                    imageLoader.displayImage(templates.get(0).getVipCenter(), card_set_background, options);
                    cardid = templates.get(0).getId();
                }
                break;
            case R.id.card_set_yangshi2:
                if (templates.size() > 1) {
                    imageLoader.displayImage(templates.get(1).getVipCenter(), card_set_background, options);
                    cardid = templates.get(1).getId();
                }
                break;

        }
    }

    /**
     * 保存
     */
    public void getSave() {

        // cardid comes from the last match or thumbnail tap.
        RequestParams params = new RequestParams("http://api.example/?api/setshoprechargecard/YOUR_API_TOKEN/1/");
        params.addParameter("mid", mid);
        params.addParameter("shopid", shopid);
        params.addParameter("cardid", cardid);

        x.http().post(params, new Callback.CommonCallback<TemplateRet>() {

            @Override
            public void onSuccess(TemplateRet result) {
                if (result.getRet() == 1) {

                    // Success closes the screen; flag stays true, so no further save can start.
                    finish();
                } else {

                    ToastUtil.showToast(result.getMsg(), CardSetActivity.this);
                    // On a server-side refusal or a network error, flag is cleared so the user can
                    // tap 保存 again.
                    flag = false;
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ToastUtil.showToast("服务器异常，请稍后再试", CardSetActivity.this);
                flag = false;
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {
                progressBar.setVisibility(View.GONE);
            }
        });
    }

}
