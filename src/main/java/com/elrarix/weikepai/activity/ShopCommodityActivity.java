/*
 * Shows the products of one shop, loaded from a remote product-list endpoint through xUtils, and
 * lets the user add or delete them. onResume reads the current user's mid and the shopid extra,
 * then init() loads the first page and switches between an empty-shop panel and the list. Deleting
 * goes through a confirmation PopupWindow whose confirm button calls deleteShop, which reloads the
 * list through init() on success. The shops list is shared by init(), refreshing() and the
 * ShopProductAdapter, so items are changed in place and the adapter is notified afterwards.
 */
package com.elrarix.weikepai.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elrarix.weikepai.R;
import com.elrarix.weikepai.adapter.ShopProductAdapter;
import com.elrarix.weikepai.application.Myapplication;
import com.elrarix.weikepai.bean.ResultRet;
import com.elrarix.weikepai.bean.Shop;
import com.elrarix.weikepai.bean.User;
import com.elrarix.weikepai.bean.ret.ProductListRet;
import com.elrarix.weikepai.util.StatusBarUtil;
import com.elrarix.weikepai.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_shop_commodity)
public class ShopCommodityActivity extends BaseActivity {
    @ViewInject(R.id.a_title)
    private TextView a_title;
    @ViewInject(R.id.shop_manaagement_first)
    private RelativeLayout shop_manaagement_first;
    @ViewInject(R.id.shop_commodity_nofirst)
    private RelativeLayout shop_commodity_nofirst;
    @ViewInject(R.id.shop_commodity_all)
    private RelativeLayout shop_commodity_all;
    private ShopProductAdapter shopProductAdapter;
    /**
     * Backing list for ShopProductAdapter; init() replaces it with a new ArrayList on every call,
     * and the adapter built in that call holds the same instance that refreshing() later mutates.
     */
    private List<Shop> shops;
    /**
     * Chooses how refreshing() merges a fetched page: true appends it after the current items,
     * false puts it in front of them.
     */
    private boolean flag = false;
    /**
     * Page counter for refreshing(); it is pre-incremented before each request, so the first call
     * asks for page 2, page 1 having been fetched by init().
     */
    private int page = 1;
    @ViewInject(R.id.shop_commodity_list)
    private ListView shop_commodity_list;
    private String mid;
    private String shopid;
    @ViewInject(R.id.shop_commodity_view)
    private View shop_commodity_view;
    private View view;
    private PopupWindow popupWindow;
    /**
     * Grows by size after each successful refreshing() call: 2, 22, 42 and so on; it is not sent
     * with any request.
     */
    private int pagesize = 2;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Page size sent by refreshing(); init() sends 50 instead.
     */
    private int size = 20;

    /**
     * Created without a Looper argument, so it binds to the looper of the thread building the
     * activity, the main thread, which lets message 199 touch views.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                // Sent by the pull-to-refresh listener one second after the gesture; it only
                // redraws the current items and stops the spinner, and no request is made.
                case 199:
                    shopProductAdapter.notifyDataSetChanged();
                    swipeRefreshLayout.setRefreshing(false);
                    break;
            }
        }

        ;
    };
    /**
     * Scratch list where refreshing() builds the new order before copying it back into shops.
     */
    private List<Shop> addShop = new ArrayList<Shop>();
    private User user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.StatusBarLightMode(this);
        a_title.setText("商品管理");
        shop_manaagement_first.setVisibility(View.GONE);
        shop_commodity_nofirst.setVisibility(View.GONE);
        // Looked up by hand rather than injected, so it must be set here before onResume calls
        // initListener().
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.srfl);
        swipeRefreshLayout.setSize(SwipeRefreshLayout.DEFAULT);
        swipeRefreshLayout.setProgressBackgroundColorSchemeColor(Color.GRAY);
        swipeRefreshLayout.setColorSchemeResources(R.color.gray);
    }

    private void initListener() {
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                handler.sendEmptyMessageDelayed(199, 1000);
            }
        });
        shop_commodity_list.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case SCROLL_STATE_FLING:
                        break;
                    case SCROLL_STATE_IDLE://滚动停止
                        // 判断滚动到底部
                        if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
                        }
                        break;
                    case SCROLL_STATE_TOUCH_SCROLL:
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
    }

    public void refreshing() {
        // Same endpoint as init(), but it sends the incremented page and a page size of 20.
        RequestParams params = new RequestParams("http://shop.example/?api/getshopproductlist/YOUR_APP_KEY/1/");
        params.addParameter("page", ++page);
        params.addParameter("pagesize", size);
        params.addParameter("shopid", shopid);
        x.http().post(params, new Callback.CommonCallback<ProductListRet>() {
            @Override
            public void onSuccess(final ProductListRet result) {
                pagesize = size + pagesize;
                if (flag) {
                    shops.addAll(result.getData());
                    shopProductAdapter.notifyDataSetChanged();
                } else {
                    addShop.clear();
                    addShop.addAll(result.getData());
                    addShop.addAll(shops);
                    shops.clear();
                    shops.addAll(addShop);
                    shopProductAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ToastUtil.showToast("网络异常，请检查网络连接", ShopCommodityActivity.this);
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    public void init() {
        // A fresh list on every load; an adapter from an earlier call keeps pointing at the old
        // list until it is replaced below.
        shops = new ArrayList<>();
        RequestParams params = new RequestParams("http://shop.example/?api/getshopproductlist/YOUR_APP_KEY/1/");
        params.addParameter("page", 1);
        params.addParameter("pagesize", 50);
        params.addParameter("shopid", shopid);
        x.http().post(params, new Callback.CommonCallback<ProductListRet>() {
            @Override
            public void onSuccess(final ProductListRet result) {
                // Ret 1 means the request succeeded; any other value shows the server's message
                // instead.
                if (result.getRet() == 1) {
                    // An empty result shows the first-use panel and hides the list panel.
                    if (result.getData().size() == 0) {    //判断是否有产品
                        shop_manaagement_first.setVisibility(View.VISIBLE);
                        shop_commodity_nofirst.setVisibility(View.GONE);
                    } else {
                        shop_manaagement_first.setVisibility(View.GONE);
                        shop_commodity_nofirst.setVisibility(View.VISIBLE);
                        shops.clear();
                        shops.addAll(result.getData());
                        // A new adapter is created on every non-empty load and is given mid, the
                        // current user's id.
                        shopProductAdapter = new ShopProductAdapter(ShopCommodityActivity.this, R.layout.shop_commodity_list, shops, mid);
                        shop_commodity_list.setAdapter(shopProductAdapter);
                        shopProductAdapter.notifyDataSetChanged();
                    }
                } else {
                    ToastUtil.showToast(result.getMsg(), ShopCommodityActivity.this);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ToastUtil.showToast("网络异常，请检查网络连接", ShopCommodityActivity.this);
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * The bottom button and the empty-panel add button both open AddCommodityActivity with the
     * same shopid, so a product can be added from either layout.
     */
    @Event({R.id.shop_commodity_dibu, R.id.shop_manaagement_add, R.id.a_back})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.shop_commodity_dibu:
                Intent intent1 = new Intent(ShopCommodityActivity.this, AddCommodityActivity.class);
                intent1.putExtra("shopid", shopid);
                startActivity(intent1);
                break;
            case R.id.shop_manaagement_add:
                Intent intent = new Intent(ShopCommodityActivity.this, AddCommodityActivity.class);
                intent.putExtra("shopid", shopid);
                startActivity(intent);
                break;
            case R.id.a_back:
                finish();
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // mid and shopid must be set before init(), which posts shopid and passes mid to the
        // adapter; doing this in onResume also reloads the list each time the activity comes back
        // to the foreground.
        user = ((Myapplication) this.getApplication()).getCurrentUser();
        mid = user.getMid();
        shopid = getIntent().getStringExtra("shopid");
        init();
        // Listeners are attached again on each resume; each setter replaces the previous listener
        // rather than adding another.
        initListener();
    }

    /**
     * Takes shopid first and productid second, while deleteShop takes them the other way round;
     * the confirm button passes them in deleteShop's order.
     */
    public void showPopupWindow(final String shopid, final String productid) {
        // Shows an overlay view behind the popup; the dismiss listener hides it again.
        shop_commodity_view.setVisibility(View.VISIBLE);
        // A new content view and new listeners are made on every call, but they take effect only
        // when popupWindow is null and a new window is built from them below.
        view = LayoutInflater.from(this).inflate(R.layout.popup_delete, null);
        final TextView back = (TextView) view.findViewById(R.id.popup_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back.setTextColor(getResources().getColor(R.color.order));
                popupWindow.dismiss();
                // Clearing the field makes the next showPopupWindow call build a new window around
                // freshly bound buttons.
                popupWindow = null;
            }
        });
        final TextView sure = (TextView) view.findViewById(R.id.popup_ok);
        sure.setOnClickListener(new View.OnClickListener() {                //点击删除
            @Override
            public void onClick(View v) {
                deleteShop(productid, shopid);
                sure.setTextColor(getResources().getColor(R.color.order));
                popupWindow.dismiss();
                popupWindow = null;
            }
        });
        if (popupWindow == null) {
            popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            popupWindow.setAnimationStyle(R.style.PopupAnimation2);
            popupWindow.setClippingEnabled(true);
            popupWindow.setFocusable(false);
            // A background drawable is set so that touches outside can dismiss the window.
            ColorDrawable cdw = new ColorDrawable(Color.TRANSPARENT);
            popupWindow.setBackgroundDrawable(cdw);
            popupWindow.setOutsideTouchable(true);
            popupWindow.update();
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    shop_commodity_view.setVisibility(View.GONE);
                    // Also reached on outside touches, so the field is cleared however the window
                    // closes.
                    popupWindow = null;
                }
            });
        }
        popupWindow.showAtLocation(shop_commodity_all, Gravity.CENTER, 0, 0);
    }

    private void deleteShop(String productid, String shopid) {
        RequestParams params = new RequestParams("http://shop.example/?api/delshopproduct/YOUR_APP_KEY/1/");
        // Both ids must be numeric strings; Integer.parseInt throws NumberFormatException
        // otherwise, before any request is sent.
        int productId = Integer.parseInt(productid);
        int shopId = Integer.parseInt(shopid);
        params.addParameter("productid", productId);
        params.addParameter("shopid", shopId);
        params.addParameter("mid", mid);
        x.http().post(params, new Callback.CommonCallback<ResultRet>() {
            @Override
            public void onSuccess(final ResultRet result) {
                // Only a ret of 1 shows the server message and reloads the list through init();
                // any other result leaves the list as it is.
                if (result.getRet() == 1) {
                    ToastUtil.showToast(result.getMsg(), ShopCommodityActivity.this);
                    init();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ToastUtil.showToast("删除失败", ShopCommodityActivity.this);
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
