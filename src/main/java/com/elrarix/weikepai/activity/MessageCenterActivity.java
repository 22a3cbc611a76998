/*
 * Loads the shop's messages for the current user and lists them, showing a placeholder when there
 * are none. onCreate takes the member id from the application's current user and the shop id from
 * the intent. init then binds an adapter to an empty list and posts both ids. The reply callback
 * puts messages without a title ahead of those with one and swaps the reordered list into the
 * adapter.
 */
package com.elrarix.weikepai.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elrarix.weikepai.R;
import com.elrarix.weikepai.adapter.MessageAdapter;
import com.elrarix.weikepai.application.Myapplication;
import com.elrarix.weikepai.bean.Message;
import com.elrarix.weikepai.bean.User;
import com.elrarix.weikepai.bean.ret.MessageRet;
import com.elrarix.weikepai.util.StatusBarUtil;
import com.elrarix.weikepai.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_message_center)
public class MessageCenterActivity extends BaseActivity {
    private MessageAdapter adapter;
    /**没有消息显示的图片*/
    @ViewInject(R.id.my_massage_wu)
    private LinearLayout my_massage_wu;
    /**展示消息的列表*/
    @ViewInject(R.id.message_center_list)
    private ListView message_center_list;
    /**消息展示数据*/
    private List<Message> list;
    private String shopid;
    private User user;
    /**title*/
    @ViewInject(R.id.a_title)
    private TextView a_title;
    /**要展示信息人的id（其实是本人）*/
    private String mid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.StatusBarLightMode(this);
        a_title.setText("消息中心");
        /**获取本人的id*/
        user = ((Myapplication) getApplication()).getCurrentUser();
        // A null current user would throw here, before any request is sent.
        mid = user.getMid();
        /**获取店铺id信息*/
        shopid = getIntent().getStringExtra("shopid");
        init();

    }

    private void init() {
        // The placeholder starts hidden, so only a ret 0 reply or an empty data list brings it up.
        // A null reply or a network error shows a toast instead.
        my_massage_wu.setVisibility(View.GONE);
        list = new ArrayList<Message>();
        // The adapter is bound to the empty list before the request, so the screen shows an empty
        // list while waiting.
        adapter = new MessageAdapter(MessageCenterActivity.this, R.layout.item_mesg, list);
        message_center_list.setAdapter(adapter);
        RequestParams params = new RequestParams("http://api.example/?api/getshopmessage/API_KEY_PLACEHOLDER/1/");
        params.addParameter("mid", mid);
        params.addParameter("shopid", shopid);
        x.http().post(params, new CommonCallback<MessageRet>() {
            @Override
            public void onSuccess(MessageRet result) {
                // A null reply shows a toast. Ret 0 shows the placeholder. Any ret other than 0 or
                // 1 changes nothing on screen.
                if (result == null){
                    ToastUtil.showToast("网络连接失败，请稍后再试",MessageCenterActivity.this);
                } else if (result.getRet() == 0){
                    my_massage_wu.setVisibility(View.VISIBLE);
                }else if(result.getRet() == 1){
                    /**获取到消息*/
                    List<Message> data = result.getData();
                    if (data.size() == 0){
                        my_massage_wu.setVisibility(View.VISIBLE);
                    } else{
                        my_massage_wu.setVisibility(View.GONE);
                        List<Message> data2 = new ArrayList<Message>();
                        /**无标题的消息排在前面，有标题的消息排在后面*/
                        for (int i = 0; i < data.size(); i++) {
                            if (data.get(i).getTitle() != null){
                                list.add(data.get(i));
                            } else{
                                data2.add(data.get(i));
                            }
                        }
                        // data2 now holds the whole reordered set, so it is unaffected when
                        // adapter.clear empties whatever backing list the adapter uses, list
                        // included.
                        data2.addAll(list);
                        adapter.clear();
                        adapter.addAll(data2);
                        adapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ToastUtil.showToast("服务器异常，请稍后再试",MessageCenterActivity.this);
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });


    }

    @Event({R.id.a_back})
    private void onClick(View view) {
        switch (view.getId()){
            case R.id.a_back:
                finish();
                break;
        }
    }
}
