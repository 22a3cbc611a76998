/*
 * Lists a shop's orders under three tabs (all, used, unused), each fetched from a remote
 * listShopOrderInfo endpoint through xUtils. onCreate reads the shop id from the intent and the
 * merchant id from the application's current user, then init highlights the first tab and loads
 * type 0. Each tab tap restyles the three labels and underline views, then calls listShopOrderInfo
 * with that tab's type. The asynchronous callback either installs a new adapter or shows the
 * empty-state layout. The header also opens an order data screen and a thank-you message screen.
 */
package com.elrarix.weikepai.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elrarix.weikepai.R;
import com.elrarix.weikepai.activity.rebuild.OrderDataActivity;
import com.elrarix.weikepai.adapter.OrderAdapter;
import com.elrarix.weikepai.application.Myapplication;
import com.elrarix.weikepai.bean.Order;
import com.elrarix.weikepai.bean.User;
import com.elrarix.weikepai.bean.ret.OrderRet;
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

@ContentView(R.layout.activity_order_management)
public class OrderManagementActivity extends BaseActivity {
    @ViewInject(R.id.a_title)
    private TextView a_title;

    @ViewInject(R.id.order_management_all)
    private RelativeLayout order_management_all;
    @ViewInject(R.id.order_management_yestitle)
    private RelativeLayout order_management_yestitle;
    @ViewInject(R.id.order_management_notitle)
    private RelativeLayout order_management_notitle;

    @ViewInject(R.id.order_management_wu)
    private LinearLayout order_management_wu;
    @ViewInject(R.id.order_management_alltext)
    private TextView order_management_alltext;
    @ViewInject(R.id.order_management_yestext)
    private TextView order_management_yestext;
    @ViewInject(R.id.order_management_notext)
    private TextView order_management_notext;
    @ViewInject(R.id.order_management_yestitle_view)
    private View order_management_yestitle_view;
    @ViewInject(R.id.management_notitle_view)
    private View management_notitle_view;
    @ViewInject(R.id.management_all_view)
    private View management_all_view;


    private OrderAdapter orderAdapter;
    /**
     * Backing list for the adapter. It is replaced with a new ArrayList at the start of every
     * request.
     */
    private List<Order> list;

    @ViewInject(R.id.order_management_list)
    private ListView order_management_list;
    /**
     * Merchant id taken from the current user; it is sent with every order request and handed to
     * each OrderAdapter.
     */
    private String mid;
    private String shopid;
    private User user;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.StatusBarLightMode(this);
        a_title.setText("订单管理");
        shopid=getIntent().getStringExtra("shopid");
        // getCurrentUser() must return a user here; a null user throws on getMid().
        user=((Myapplication)getApplication()).getCurrentUser();
        mid=user.getMid();
        init();
    }
    private void init(){
        // Tab styling rule: the selected label gets R.color.order and its underline view is shown,
        // while the other two get R.color.order1 with underlines hidden. This repeats the all-tab
        // branch of onClick.
        order_management_alltext.setTextColor(getResources().getColor(R.color.order));
        management_all_view.setVisibility(View.VISIBLE);
        order_management_yestext.setTextColor(getResources().getColor(R.color.order1));
        order_management_yestitle_view.setVisibility(View.GONE);
        order_management_notext.setTextColor(getResources().getColor(R.color.order1));
        management_notitle_view.setVisibility(View.GONE);
        // The empty-state layout starts hidden; the callback shows it again if the first load
        // returns no rows or a non-1 ret.
        order_management_wu.setVisibility(View.GONE);

        listShopOrderInfo(0);
    }

    /**
     * 商家获取订单
     * @param type 0 全部 1 未使用 2 已使用
     */
    private void listShopOrderInfo(final int type){
        list = new ArrayList<>();
        // mid, shopid and the type code are posted as form parameters. onClick maps the used tab
        // to 2 and the unused tab to 1, matching the codes in the Javadoc.
        RequestParams params=new RequestParams("http://api.example/?api/listShopOrderInfo/API_TOKEN/1/");
        params.addParameter("mid",mid);
        params.addParameter("shopid",shopid);
        params.addParameter("type",type);

        // The post runs asynchronously and delivers the parsed OrderRet to the callbacks below, so
        // the tab styling has already changed before any rows arrive.
        x.http().post(params, new Callback.CommonCallback<OrderRet>(){

            @Override
            public void onSuccess(OrderRet result) {
                // ret 1 means success. Any other value shows the server's msg and the empty-state
                // view, and takes the previous tab's orders off the list.
                if (result.getRet()==1){
                    // An empty data list reveals order_management_wu and takes the previous tab's
                    // orders off the list.
                    if (result.getData().size()==0){
                        order_management_wu.setVisibility(View.VISIBLE);
                        order_management_list.setAdapter(null);
                    }else {
                        order_management_wu.setVisibility(View.GONE);
                        // The list was created empty for this request, so clear() leaves it empty
                        // before the server rows are copied in.
                        list.clear();
                        list.addAll(result.getData());
                        // A new adapter is built on each successful load rather than refilling the
                        // old one, with mid passed in every time.
                        orderAdapter=new OrderAdapter(OrderManagementActivity.this,R.layout.order_management_list,list,mid);
                        order_management_list.setAdapter(orderAdapter);
                        orderAdapter.notifyDataSetChanged();
                    }
                }else {
                    order_management_wu.setVisibility(View.VISIBLE);
                    order_management_list.setAdapter(null);
                    ToastUtil.showToast(result.getMsg(),OrderManagementActivity.this);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // On a network or parse error only a toast appears; the list and empty-state view
                // keep whatever the previous load left.
                ToastUtil.showToast("服务器异常，请稍后再试",OrderManagementActivity.this);
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }


    @Event(value = {R.id.order_management_all,R.id.order_management_yestitle,R.id.order_management_notitle,
                        R.id.a_back,R.id.a_data,R.id.order_management_pushok})
    private void onClick(View view){
        Intent intent;
        switch (view.getId()){
            case R.id.order_management_all:
                order_management_alltext.setTextColor(getResources().getColor(R.color.order));
                management_all_view.setVisibility(View.VISIBLE);
                order_management_yestext.setTextColor(getResources().getColor(R.color.order1));
                order_management_yestitle_view.setVisibility(View.GONE);
                order_management_notext.setTextColor(getResources().getColor(R.color.order1));
                management_notitle_view.setVisibility(View.GONE);
                listShopOrderInfo(0);
                break;
            // The yestitle tab requests type 2 (used), and the notitle tab below requests type 1
            // (unused).
            case R.id.order_management_yestitle:
                order_management_alltext.setTextColor(getResources().getColor(R.color.order1));
                management_all_view.setVisibility(View.GONE);
                order_management_yestext.setTextColor(getResources().getColor(R.color.order));
                order_management_yestitle_view.setVisibility(View.VISIBLE);
                order_management_notext.setTextColor(getResources().getColor(R.color.order1));
                management_notitle_view.setVisibility(View.GONE);
                listShopOrderInfo(2);
                break;
            case R.id.order_management_notitle:
                order_management_alltext.setTextColor(getResources().getColor(R.color.order1));
                management_all_view.setVisibility(View.GONE);
                order_management_yestext.setTextColor(getResources().getColor(R.color.order1));
                order_management_yestitle_view.setVisibility(View.GONE);
                order_management_notext.setTextColor(getResources().getColor(R.color.order));
                management_notitle_view.setVisibility(View.VISIBLE);
                listShopOrderInfo(1);
                break;
            case R.id.a_back:
                finish();
                break;
            case R.id.a_data:
              // Unlike the tab taps, this screen is not finished, so back returns here with the
              // current tab still selected.
              intent=new Intent(this, OrderDataActivity.class);
                intent.putExtra("shopid",shopid);
                startActivity(intent);
                break;
            case R.id.order_management_pushok:
                // No extras are passed, so the thank-you screen gets neither shopid nor mid.
                intent=new Intent(this, SendOkWordActivity.class);
                startActivity(intent);
                break;

        }
    }


}
