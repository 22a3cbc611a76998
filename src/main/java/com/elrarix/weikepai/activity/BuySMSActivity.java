/*
 * Shows the SMS packages available for purchase. A single parameterless post to the getsmspackage
 * endpoint is made from onCreate. On success the packages fill the list through a new SmsAdapter;
 * otherwise the server's own message, or a generic error on request failure, is shown as a toast.
 */
package com.elrarix.weikepai.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.elrarix.weikepai.R;
import com.elrarix.weikepai.adapter.SmsAdapter;
import com.elrarix.weikepai.bean.SmsPackage;
import com.elrarix.weikepai.bean.ret.SmsPackageRet;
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

// 购买短信界面
@ContentView(R.layout.activity_buy_sms)
public class BuySMSActivity extends BaseActivity {
    @ViewInject(R.id.a_title)
    private TextView a_title;//标题

    @ViewInject(R.id.buy_sms_list)
    private ListView buy_sms_list;
    private List<SmsPackage> smsPackages;
    private SmsAdapter smsAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.StatusBarLightMode(this);

        a_title.setText("购买短信");
        init();
    }

    private void init(){
        // Created before the request, so the callback always has a list to clear and fill.
        smsPackages = new ArrayList<SmsPackage>();

        RequestParams params = new RequestParams("http://api.example/?api/getsmspackage/YOUR_API_KEY/1/");

        x.http().post(params, new Callback.CommonCallback<SmsPackageRet>() {
            @Override
            public void onSuccess(SmsPackageRet result) {
                if (result.getRet() == 1) {
                    smsPackages.clear();
                    smsPackages.addAll(result.getData());

                    // The adapter is built only after the reply arrives, so the list stays empty
                    // until then.
                    smsAdapter = new SmsAdapter(BuySMSActivity.this,R.layout.sms_list,smsPackages);
                    buy_sms_list.setAdapter(smsAdapter);
                    smsAdapter.notifyDataSetChanged();
                } else {
                    // Unlike the error branch, this shows whatever message text the server
                    // returned.
                    ToastUtil.showToast(result.getMsg(), BuySMSActivity.this);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ToastUtil.showToast("服务器异常，请稍后再试", BuySMSActivity.this);
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    // 返回键
    @Event(R.id.a_back)
    private void onClick(View view) {
        switch (view.getId()){
            case R.id.a_back:
                finish();
                break;
        }
    }

}
