/*
 * Runs the merchant home screen. On create it starts and binds a download service and asks the
 * server for the latest app version. For a logged-in user it loads the shop's staff permission
 * list and, unless a qualification status was passed in, the shop's header info. The permission
 * reply is filtered on a main-thread Handler into the menu grid built by setData, and toActivity
 * maps a menu id to its feature screen, passing the shop id. A qualification status of 0, 1 or 3
 * raises a popup over a tap-blocking overlay instead. When a newer version is reported, the user
 * can download it through the bound service, whose callback installs the file only if its package
 * name and signing certificates match the running app.
 */
package com.elrarix.weikepai.activity;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.elrarix.weikepai.R;
import com.elrarix.weikepai.activity.rebuild.OrderDataActivity;
import com.elrarix.weikepai.activity.rebuild.activity.MyPurseActivity;
import com.elrarix.weikepai.activity.rebuild.activity.OnLineActivity;
import com.elrarix.weikepai.activity.rebuild.activity.RebuildOfferSettingActivity;
import com.elrarix.weikepai.activity.rebuild.bean.VersionRet;
import com.elrarix.weikepai.adapter.ShopIndexAdapter;
import com.elrarix.weikepai.application.Myapplication;
import com.elrarix.weikepai.bean.JobMenu;
import com.elrarix.weikepai.bean.ShopIndexBean;
import com.elrarix.weikepai.bean.ShopInfo;
import com.elrarix.weikepai.bean.User;
import com.elrarix.weikepai.bean.ret.JobMenuRet;
import com.elrarix.weikepai.bean.ret.UserShopInfoRet;
import com.elrarix.weikepai.listener.DownloadCallback;
import com.elrarix.weikepai.listener.DownloadService;
import com.elrarix.weikepai.util.ImageLoadWrap;
import com.elrarix.weikepai.util.StatusBarCompat;
import com.elrarix.weikepai.util.ToastUtil;
import com.elrarix.weikepai.zxing.android.CaptureActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

//商家首页

@ContentView(R.layout.activity_shop_index)
public class ShopIndexActivity extends BaseActivity {

    static ShopIndexActivity shopIndexActivity;
    @ViewInject(R.id.shop_index_tprice)
    private TextView shop_index_tprice;//总收入
    @ViewInject(R.id.shop_index_price)
    private TextView shop_index_price;//总订单
    @ViewInject(R.id.store_index_name)
    private TextView store_index_name;//名字
    @ViewInject(R.id.shop_index_logo)
    private ImageView shop_index_logo;//logo
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    @ViewInject(R.id.store_index_xing)
    private LinearLayout store_index_xing;//星星
    private ShopInfo shopInfo;
    /**
     * Counts job-menu entries whose mobile differs from the stored login mobile; when it equals
     * the entry count, case 4 of handler shows the full menu instead of a filtered one.
     */
    private int unmatchedCount = 0;
    @ViewInject(R.id.rv_shop_index)
    private RecyclerView rvShopIndex;
    /**
     * Every menu tile for this shop, filled by setData; the order of adds is the grid order.
     */
    private List<ShopIndexBean> shopIndexBeans = new ArrayList<>();
    /**
     * Tiles actually shown in the grid: either the permission-filtered subset of shopIndexBeans
     * or, when no staff entry matches, that same list object.
     */
    private List<ShopIndexBean> mList = new ArrayList<>();
    /**
     * Built once in showPopupWindow and reused while non-null; its back and go buttons set it back
     * to null after dismissing.
     */
    private PopupWindow popupWindow;
    @ViewInject(R.id.shop_index_all)
    private LinearLayout shop_index_all;
    /**
     * Overlay shown behind the qualification popup and hidden again by the popup's dismiss
     * listener.
     */
    @ViewInject(R.id.shop_index_view)
    private View shop_index_view;
    /**
     * Tap target made visible after the go button is pressed while status is 1; tapping it reopens
     * the popup.
     */
    @ViewInject(R.id.shop_index_view1)
    private View shop_index_view1;
    private View view;//弹出框布局
    /**
     * Qualification status parsed from the ShopStatus extra; 0, 1 and 3 each bring up the popup
     * with a different message, other values show nothing.
     */
    private int status;
    /**
     * Shop id as received in the shopid extra, forwarded unchanged to every child screen.
     */
    private String shopids;
    /**
     * Numeric form of shopids sent to the server; stays 0 when the extra is absent, and a
     * non-numeric extra makes parseInt throw in onCreate.
     */
    private int shopid;
    private String mid;//传递的参数
    /**
     * Both are set by init from the shop info; logo stays null when the server logo is an empty
     * string.
     */
    private String logo, title;//传递的参数
    private static final String TAG = "ShopIndexActivity";
    /**
     * Request code shared by both scan entry points so onActivityResult can pick out scan results.
     */
    private static final int REQUEST_CODE_SCAN = 3;    //扫一扫

    /**
     * Login mobile read from the user preferences; compared with each job-menu entry's mobile to
     * find this staff member's permissions.
     */
    private String username;

    private SharedPreferences sp2;

    private static final int PIC_FROM_LOCAL = 1; // 相册
    private static final int PIC_FROM_CAMERA = 2; // 相机
    private User user;
    /**
     * Main-thread handler for the staff-permission reply sent with what 4. For an entry whose
     * mobile equals username, every authority string is compared as text with each tile id and
     * matches are appended to mList, so order follows the authority list: authority ["3","1"]
     * shows 订单管理 then 商品管理. Entries for other mobiles only raise unmatchedCount.
     */
    Handler handler = new android.os.Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 4:
                    List<JobMenu> jobMenus = (List<JobMenu>) msg.obj;
                    for (int i = 0; i < jobMenus.size(); i++) {
                        if (jobMenus.get(i).getMobile().equals(username)) {
                            List<String> authority = jobMenus.get(i).getJobMenu();
                            for (int j = 0; j < authority.size(); j++) {
                                for (int k = 0; k < shopIndexBeans.size(); k++) {
                                    Log.e(TAG, "handleMessage: " + authority.get(j));
                                    if (String.valueOf(shopIndexBeans.get(k).getId()).equals(authority.get(j))) {
                                        Log.e(TAG, "handleMessage: " + authority.get(j));
                                        mList.add(shopIndexBeans.get(k));
                                    }
                                }
                            }
                        } else {
                            unmatchedCount++;
                        }
                    }
                    // Full-menu fallback: with two entries and neither matching, unmatchedCount
                    // reaches 2, equal to the size; an empty reply gives 0 equal to 0 and also
                    // shows every tile.
                    if (unmatchedCount == jobMenus.size()) {
                        mList = shopIndexBeans;
                    }
                    // Three columns; a new adapter over mList is attached each time a reply is
                    // handled.
                    GridLayoutManager manager = new GridLayoutManager(ShopIndexActivity.this, 3);
                    rvShopIndex.setLayoutManager(manager);
                    rvShopIndex.setAdapter(new ShopIndexAdapter(ShopIndexActivity.this, mList));
                    break;
            }
            // Returning false lets the Handler's own handleMessage run afterwards, which does
            // nothing for this instance.
            return false;
        }
    });

    // 资质状态为未提交、审核中或未通过时显示弹出框
    private Handler showPopWindowHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    if (status == 0) {
                        showPopupWindow();
                    } else if (status == 1) {
                        showPopupWindow();
                    } else if (status == 3) {
                        showPopupWindow();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content view is installed, so this precedes
        // super.onCreate.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        sp2 = getSharedPreferences("user",MODE_PRIVATE);
        username = sp2.getString("mobile","");

        // Service binding and the version check run before the login check, so they also start for
        // a visitor who is about to be sent to LoginActivity.
        openService();
        checkVersion();

        StatusBarCompat.compat(this, Color.parseColor("#e50010"));
        user = ((Myapplication) getApplication()).getCurrentUser();
        // Kept hidden until the go button is pressed with status 1 in showPopupWindow.
        shop_index_view1.setVisibility(View.GONE);
        // No current user: open login and finish this screen so back does not return to it.
        if (user == null) {
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
            finish();
        } else {
            mid = user.getMid();
            Intent intent = getIntent();
            shopids = intent.getStringExtra("shopid");
            if (shopids != null) {
                shopid = Integer.parseInt(shopids);
            }
            // A ShopStatus extra shows the popup after 10 ms and skips init, so the header stays
            // unfilled; without the extra, init loads name, logo, totals and stars.
            String shopStatus = intent.getStringExtra("ShopStatus");
            if (shopStatus != null) {
                status = Integer.parseInt(shopStatus);
                showPopWindowHandler.sendEmptyMessageDelayed(0, 10);
            } else {
                init();
            }
            // The menu request runs in both cases.
            getShopIndex();
        }
    }

    /**
     * Fills shopIndexBeans with tiles as id, label and two icon resources; the id is what
     * authority strings are matched against and what toActivity switches on. Only is_outlet 0 adds
     * the discount-setting tile 4, giving 12 tiles; any other value gives 11.
     */
    private void setData(int is_outlet) {
        shopIndexBeans.add(new ShopIndexBean(1, "商品管理", R.mipmap.wguanli, R.mipmap.wtu1a));
        shopIndexBeans.add(new ShopIndexBean(13, "奖品发放", R.mipmap.wtu2, R.mipmap.wtu1a));
        shopIndexBeans.add(new ShopIndexBean(12, "扫一扫", R.mipmap.wguanli, R.mipmap.wsaoyisao));
        shopIndexBeans.add(new ShopIndexBean(2, "权限管理", R.mipmap.wtu2, R.mipmap.wtu2a));
        shopIndexBeans.add(new ShopIndexBean(3, "订单管理", R.mipmap.tu3, R.mipmap.wtu3a));
        if (is_outlet == 0) {
            shopIndexBeans.add(new ShopIndexBean(4, "优惠设置", R.mipmap.wtu4, R.mipmap.wtu4a));
        }
        shopIndexBeans.add(new ShopIndexBean(5, "银行卡管理", R.mipmap.wtu5, R.mipmap.wtu5a));
        shopIndexBeans.add(new ShopIndexBean(6, "商家信息", R.mipmap.wtu6, R.mipmap.wtu6a));
        shopIndexBeans.add(new ShopIndexBean(7, "我的钱包", R.mipmap.wtu7, R.mipmap.wtu7a));
        shopIndexBeans.add(new ShopIndexBean(8, "我的会员", R.mipmap.wtu8, R.mipmap.wtu8a));
        shopIndexBeans.add(new ShopIndexBean(9, "会员卡设置", R.mipmap.wtu9, R.mipmap.wtu9a));
        shopIndexBeans.add(new ShopIndexBean(10, "已消费客户", R.mipmap.wtu10, R.mipmap.wtu10a));
    }

    //获取首页
    private void getShopIndex() {
        // Posts the member id and numeric shop id; the reply carries the staff job-menu list and
        // the outlet flag.
        RequestParams params = new RequestParams("http://shop-api.example/?api/listShopMember/API_KEY/1/");
        params.addParameter("mid", mid);
        params.addParameter("shopid", shopid);
        Log.e(TAG, "getShopIndex: " + mid + "---" + shopid);
        x.http().post(params, new org.xutils.common.Callback.CommonCallback<JobMenuRet>() {
            @Override
            public void onSuccess(JobMenuRet result) {
                // ret 0 is a failure whose message is shown; any other value is treated as
                // success.
                if (result.getRet() == 0) {
                    Toast.makeText(ShopIndexActivity.this, result.getMsg(), Toast.LENGTH_SHORT).show();
                } else {
                    int is_outlet = result.getIs_outlet();
                    // xUtils delivers onSuccess on the UI thread, so this queued message is
                    // handled only after the callback returns, by which point setData below has
                    // filled shopIndexBeans for case 4 to filter.
                    Message message = new Message();
                    message.obj = result.getData();
                    message.what = 4;
                    handler.sendMessage(message);
                    setData(is_outlet);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.e(TAG, "onError: " + ex);
                ToastUtil.showToast("网络错误,请稍后重试", ShopIndexActivity.this);
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    //首页显示
    private void init() {
        // Loads the shop header; here only ret 1 counts as success, unlike getShopIndex, which
        // accepts anything but 0.
        RequestParams params = new RequestParams("http://shop-api.example/?api/getusershopinfo/API_KEY/1/");
        params.addParameter("mid", mid);
        params.addParameter("shopid", shopid);
        x.http().post(params, new Callback.CommonCallback<UserShopInfoRet>() {

            @Override
            public void onSuccess(UserShopInfoRet result) {
                if (result.getRet() == 1) {
                    shopInfo = result.getData();
                    imageLoader = ImageLoadWrap.getImageLoader(getApplicationContext());
                    // 显示图片的配置
                    options = new DisplayImageOptions.Builder()
                            .cacheInMemory(false)
                            .cacheOnDisk(true)
                            .bitmapConfig(Bitmap.Config.RGB_565)
                            .considerExifParams(false)
                            .resetViewBeforeLoading(true)
                            .displayer(new RoundedBitmapDisplayer(360))
                            .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                            .build();
                    // An empty logo leaves the logo field null, so toActivity sends no logo extra
                    // to the card-settings screen.
                    if (!("".equals(shopInfo.getLogo()))) {
                        logo = shopInfo.getLogo();
                        imageLoader.displayImage(shopInfo.getLogo(), shop_index_logo, options);
                    }

                    title = shopInfo.getTitle();
                    store_index_name.setText(shopInfo.getTitle());
                    shop_index_price.setText(String.valueOf(shopInfo.getTotalorder()));
                    shop_index_tprice.setText(String.valueOf(shopInfo.getTotalincome()));
                    // Score must be an integer string; one 70 by 70 pixel star is appended per
                    // point, so a score of "4" adds four stars to whatever the row already holds.
                    int number = Integer.parseInt(shopInfo.getScore());
                    for (int i = 0; i < number; i++) {
                        ImageView image = new ImageView(ShopIndexActivity.this);
                        image.setImageResource(R.mipmap.a23xing);
                        image.setLayoutParams(new LinearLayout.LayoutParams(70, 70));
                        store_index_xing.addView(image);
                    }
                } else {
                    ToastUtil.showToast(result.getMsg(), ShopIndexActivity.this);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ToastUtil.showToast("服务器异常，请稍后再试", ShopIndexActivity.this);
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
     * Clicks bound by xUtils to the listed view ids; ids without a case below are ignored.
     */
    @Event({R.id.now_duihuanma, R.id.shop_index_duihuanma, R.id.shop_index_shangjiaxinxi, R.id.shop_index_xiaoxi, R.id.now_remoney_layout, R.id.now_talmoney_layout, R.id.now_order_layout, R.id.a_shezhi, R.id.a_xiaoxi, R.id.a_saoyisao, R.id.now_choujiang_layout, R.id.now_dianpu_layout, R.id.now_chuzhi_layout, R.id.now_piaoju_layout, R.id.now_guanggao_layout, R.id.now_xianxia_layout, R.id.now_zaixian_layout})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.a_shezhi://设置
                Intent intent2 = new Intent(this, SetActivity.class);
                startActivity(intent2);
                break;
            // The result comes back in onActivityResult under REQUEST_CODE_SCAN.
            case R.id.a_saoyisao://首页扫一扫
                Intent intent = new Intent(this, CaptureActivity.class);
                startActivityForResult(intent, REQUEST_CODE_SCAN);
                break;
            case R.id.a_xiaoxi://消息
                Intent intent4 = new Intent(this, MessageCenterActivity.class);
                intent4.putExtra("shopid", shopids);
                startActivity(intent4);
                break;
            // Opens shop info and closes this screen, as toActivity id 6 does.
            case R.id.shop_index_shangjiaxinxi:
                Intent intent5 = new Intent(this, ShopResumeActivity.class);
                intent5.putExtra("shopid", shopids);
                startActivity(intent5);
                finish();
                break;
            // Both summary blocks open the same order-data screen with the shop id.
            case R.id.now_talmoney_layout://总收入
                Intent intent17 = new Intent(this, OrderDataActivity.class);
                intent17.putExtra("shopid", shopids);
                startActivity(intent17);
                break;
            case R.id.now_order_layout://总订单
                Intent intent18 = new Intent(this, OrderDataActivity.class);
                intent18.putExtra("shopid", shopids);
                startActivity(intent18);
                break;
            case R.id.shop_index_duihuanma://兑换码
                Intent intent16 = new Intent(this, InputRedemptionCodeActivity.class);
                intent16.putExtra("shopid", shopids);
                startActivity(intent16);
                break;
        }
    }

    //弹出框显示
    private void showPopupWindow() {
        // Shows the qualification popup centered over the root layout with the overlay visible
        // beneath. The message depends on status, and status 1 hides the go button so only back
        // remains.
        shop_index_view.setVisibility(View.VISIBLE);
        view = LayoutInflater.from(ShopIndexActivity.this).inflate(R.layout.status, null);
        if (status == 0) {
            TextView status_text = (TextView) view.findViewById(R.id.status_text);
            status_text.setText("您还未提交资质");
        } else if (status == 1) {
            TextView status_text = (TextView) view.findViewById(R.id.status_text);
            status_text.setText("资质正在审核中");
            TextView status_go = (TextView) view.findViewById(R.id.status_go);
            status_go.setVisibility(View.GONE);
        } else if (status == 3) {
            TextView status_text = (TextView) view.findViewById(R.id.status_text);
            status_text.setText("审核未通过");
            TextView status_go = (TextView) view.findViewById(R.id.status_go);
            status_go.setVisibility(View.VISIBLE);
        }
        // Back leaves the merchant side: dismiss, drop the popup so the next call builds a new
        // one, then open login and finish.
        TextView status_back = (TextView) view.findViewById(R.id.status_back);
        status_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
                popupWindow = null;
                Intent intent = new Intent(ShopIndexActivity.this, LoginActivity.class);
                startActivity(intent);
                finish();
            }
        });
        // Go is visible for status 3 and opens the qualification form with the current status,
        // closing this screen; the else branch leaves the popup closed and arms shop_index_view1
        // to reopen it.
        TextView status_go = (TextView) view.findViewById(R.id.status_go);
        status_go.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
                popupWindow = null;
                if (status != 1) {
                    Intent intent = new Intent(ShopIndexActivity.this, SubmitQualificationActivity.class);
                    intent.putExtra("ShopStatus", String.valueOf(status));
                    startActivity(intent);
                    finish();
                } else {
                    shop_index_view1.setVisibility(View.VISIBLE);
                    shop_index_view1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showPopupWindow();
                        }
                    });
                }
            }
        });
        // The empty listener makes the overlay consume taps, so views underneath ignore them while
        // the popup is up.
        shop_index_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // Built only when null; a reused window keeps the content view it was built with, so the
        // view inflated above and its listeners take effect only for a new window.
        if (popupWindow == null) {
            popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, true);
            popupWindow.setAnimationStyle(R.style.PopupAnimation2);
            popupWindow.setClippingEnabled(true); // 限制在屏幕显示区域内
            // The focusable true passed to the constructor is switched off here, and outside
            // touches do not close the popup.
            popupWindow.setFocusable(false);
            ColorDrawable cdw = new ColorDrawable(Color.TRANSPARENT);
            popupWindow.setBackgroundDrawable(cdw);
            popupWindow.setOutsideTouchable(false); // 触摸popupwindow外部，popupwindow不消失
            popupWindow.update();
            // Dismissal from any path hides the overlay again.
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

                @Override
                public void onDismiss() {
                    shop_index_view.setVisibility(View.GONE);
                }
            });

        }
        popupWindow.showAtLocation(shop_index_all, Gravity.CENTER, 0, 0); // 显示弹窗的位置
    }

    //startActivityForResult返回的值 都会走到这个方法
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Scanner result: the decoded text is opened as a URI, so a web link goes to a viewer app;
        // if no app can view it, the raw text is shown as a toast instead.
        if (requestCode == REQUEST_CODE_SCAN && resultCode == RESULT_OK) {
            if (data != null) {
                String content = data.getStringExtra("codedContent");
                Uri uri = Uri.parse(content);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    ToastUtil.showToast(content, ShopIndexActivity.this);
                }
            }
        } else if (requestCode == INSTALL && resultCode == RESULT_CANCELED) {
            File file = new File(mPath);
            if (file != null) {
                file.delete(); // 删除文件
            }
        }
    }

    /**
     * Opens the screen for a menu tile id; every case passes shopids as the shopid extra, and
     * unknown ids fall to the default, which does nothing.
     */
    public void toActivity(int id) {
        Intent intent = new Intent();

        switch (id) {
            case 1://商品管理
                intent.setClass(this, ShopCommodityActivity.class);
                intent.putExtra("shopid", shopids);
                startActivity(intent);
                break;
            case 2://权限管理
                intent.setClass(this, AuthorityManagementActivity.class);
                intent.putExtra("shopid", shopids);
                startActivity(intent);
                break;
            case 3://订单管理
                intent.setClass(this, OrderManagementActivity.class);
                intent.putExtra("shopid", shopids);
                startActivity(intent);
                break;
            case 4://优惠设置
                intent.setClass(this, RebuildOfferSettingActivity.class);
                intent.putExtra("shopid", shopids);
                startActivity(intent);
                break;
            case 5://银行卡管理
                intent.setClass(this, BankCardManagementActivity.class);
                intent.putExtra("shopid", shopids);
                startActivity(intent);
                break;
            // Shop info replaces this screen rather than stacking on it.
            case 6://商家信息
                intent.setClass(this, ShopResumeActivity.class);
                intent.putExtra("shopid", shopids);
                startActivity(intent);
                finish();
                break;
            case 7://我的钱包
                intent.setClass(this, MyPurseActivity.class);
                intent.putExtra("shopid", shopids);
                startActivity(intent);
                break;
            case 8://我的会员
                intent.setClass(this, MyMemberActivity.class);
                intent.putExtra("shopid", shopids);
                startActivity(intent);
                break;
            // Card settings also need the header logo and title from init; title is sent even if
            // init has not set it, logo only when set.
            case 9://会员卡设置
                intent.setClass(this, CardSetActivity.class);
                if (logo != null) {
                    intent.putExtra("logo", logo);
                }
                intent.putExtra("title", title);
                intent.putExtra("shopid", shopids);
                startActivity(intent);
                break;
            case 10://已消费客户
                intent.setClass(this, ConsumptionClientActivity.class);
                intent.putExtra("shopid", shopids);
                startActivity(intent);
                break;
            case 11://在线开通
                intent.setClass(this, OnLineActivity.class);
                intent.putExtra("shopid", shopids);
                startActivity(intent);
                break;
            // Reuses REQUEST_CODE_SCAN so this scan's result is handled like the toolbar scan.
            case 12://扫一扫
                intent.setClass(this, CaptureActivity.class);
                intent.putExtra("shopid", shopids);
                startActivityForResult(intent, REQUEST_CODE_SCAN);
                break;
            case 13://奖品发放
                intent.setClass(this, AwardActivity.class);
                intent.putExtra("shopid", shopids);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * 检查版本信息/更新版本信息
     */
    private void checkVersion() {
        // Only queries the server; any update prompt comes from getNewVersion's callback.
        getNewVersion();
    }

    /**
     * 显示用户更新的弹出框
     */
    private void showToUpdateVersion() {
        // Non-cancelable prompt: 取消 just closes it, 升级 closes it and starts the download through
        // the bound service.
        new AlertDialog.Builder(this).setTitle("提示")
                .setMessage("有新版本更新，请升级")
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                    }
                }).setPositiveButton("升级", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                if (dialogInterface != null) {
                    dialogInterface.dismiss();
                    showUpdateVersionProgress();
                }
            }
        }).setCancelable(false).show();
    }

    /**
     * 开始下载并显示更新进度
     */
    private void showUpdateVersionProgress() {
        downloadApk();
    }

    /**
     * 下载APK 下载进度条
     */
    private void downloadApk() {
        // Builds a non-cancelable progress dialog and hands it, its bar, its label and the URL
        // from getNewVersion to the service binder; this method does not show the dialog itself.
        // downloadBinder is null until onServiceConnected has run.
        View view = LayoutInflater.from(this).inflate(
                R.layout.item_dialog_update_version_progress, null);// 弹出的升级进度条
        AlertDialog mLoadDialog = new AlertDialog.Builder(this).setView(view).setCancelable(false).create();
        ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.pb_load);
        TextView tvProgress = (TextView) view.findViewById(R.id.tv_progress);
        downloadBinder.startDownload(mLoadUrl, mLoadDialog, progressBar, tvProgress);
    }

    /**
     * 打开浏览器更新
     */
    private void openBrowserUpdate(String url) {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        Uri apk_url = Uri.parse(url);
        intent.setData(apk_url);
        startActivity(intent);
    }

    /**
     * Set on service connection and needed by downloadApk.
     */
    private DownloadService.DownloadBinder downloadBinder;
    /**
     * Set by the service's success callback and read by onActivityResult to delete the file after
     * a cancelled install.
     */
    private String mPath; // 下载后的文件路径

    /**
     * On connection, keeps the binder and registers a callback so a finished download goes
     * straight to installApk; the cancel callback does nothing.
     */
    private ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            downloadBinder = (DownloadService.DownloadBinder) service;
            DownloadService downloadService = downloadBinder.getService();
            downloadService.setCallback(new DownloadCallback() {
                @Override
                public void success(String path) {
                    mPath = path; // 保存安装路径
                    installApk(path); // 安装该应用
                }

                @Override
                public void cancel() {

                }
            });
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    };

    /**
     * 启动并绑定下载服务，申请存储权限
     */
    private void openService() {
        // Started as well as bound; onDestroy releases the binding made here.
        Intent intent = new Intent(this, DownloadService.class);
        startService(intent);
        bindService(intent, connection, BIND_AUTO_CREATE);
        // Request code 1 is the one onRequestPermissionsResult checks; a denial finishes this
        // screen.
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        }
    }

    //下载完成后调转安装页面
    private static final int INSTALL = 5;

    /**
     * Launches the system installer only when the file exists and passes hasSameSignature; a
     * missing file is only logged, a mismatch also shows a toast.
     */
    private void installApk(String path) {
        Log.d("11111111458", path);
        File file = new File(path);
        if (!file.exists()) {
            Log.e("apk", "installApk: 文件不存在");
        } else if (!hasSameSignature(file)) {
            Log.e("apk", "installApk: 安装包签名与当前应用不一致");
            ToastUtil.showToast("安装包校验失败", ShopIndexActivity.this);
        } else {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // A file URI with the package-archive MIME type routes the intent to the package
            // installer.
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            startActivity(intent);
        }
    }

    /**
     * True only when the archive declares this app's package name and its signature array equals
     * the installed app's element by element in order; an unreadable archive, no signatures,
     * another package name or a missing own package give false.
     */
    private boolean hasSameSignature(File file) {
        PackageManager packageManager = getPackageManager();
        PackageInfo archiveInfo = packageManager.getPackageArchiveInfo(file.getPath(), PackageManager.GET_SIGNATURES);
        if (archiveInfo == null || archiveInfo.signatures == null || archiveInfo.signatures.length == 0
                || !getPackageName().equals(archiveInfo.packageName)) {
            return false;
        }
        try {
            PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            return Arrays.equals(packInfo.signatures, archiveInfo.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Download URL from the latest version reply, used by downloadApk.
     */
    private String mLoadUrl;

    /**
     * 获取最新的版本号
     */
    private void getNewVersion() {
        // Asks for the latest shop app version; on ret 1 it stores the download URL and compares
        // versions.
        RequestParams params = new RequestParams("http://shop-api.example/?api/getappversion/API_KEY/1/");
        params.addParameter("type", "android_shop");
        x.http().post(params, new Callback.CommonCallback<VersionRet>() {

            @Override
            public void onSuccess(VersionRet result) {
                if (result.getRet() == 1) {
                    String newVersion = result.getVersion();
                    String currentVersion = getCurrentVersion();
                    mLoadUrl = result.getUrl();
                    // Both versions are split on dots and at least three numeric parts are read.
                    // Major decides first, then minor, then patch: new 1.3.0 over current 1.2.9
                    // prompts on minor, 1.2.5 over 1.2.3 prompts on patch, and 1.1.9 over 1.2.0
                    // does not prompt.
                    String[] newCode = newVersion.split("\\.");
                    String[] currentCode = currentVersion.split("\\.");
                    Log.e("size", "onSuccess: " + newVersion + newCode.length);
                    if (Integer.valueOf(newCode[0]).equals(Integer.valueOf(currentCode[0]))) {
                        if (Integer.valueOf(newCode[1]).equals(Integer.valueOf(currentCode[1]))) {
                            if (Integer.valueOf(newCode[2]) > Integer.valueOf(currentCode[2])) {
                                //检查更新
                                showToUpdateVersion();
                            }
                        } else if (Integer.valueOf(newCode[1]) > Integer.valueOf(currentCode[1])) {
                            //检查更新
                            showToUpdateVersion();
                        }
                    } else if (Integer.valueOf(newCode[0]) > Integer.valueOf(currentCode[0])) {
                        showToUpdateVersion();
                    }

                } else {
                    ToastUtil.showToast(result.getMsg(), ShopIndexActivity.this);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.e("error", "onError: " + ex.toString());
                ToastUtil.showToast("网络错误,请稍后重试", ShopIndexActivity.this);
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
     * 获取当前版本
     *
     * @return 当前APP的版本号
     */
    private String getCurrentVersion() {
        // Returns the installed versionName, or an empty string if the own package cannot be
        // found.
        PackageManager packageManager = getPackageManager();
        // getPackageName()是当前应用的包名
        try {
            PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(), 0);
            return packInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {

        // Code 1 is the storage request from openService; an explicit denial closes the screen,
        // while an empty result array, as after an interrupted request, changes nothing.
        switch (requestCode) {
            case 1:
                if (grantResults.length > 0
                        && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    ToastUtil.toast("拒绝权限无法使用", this);
                    finish();
                }
                break;
            default:
                break;
        }


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the binding made in openService.
        unbindService(connection); // 清除服务
    }
}
