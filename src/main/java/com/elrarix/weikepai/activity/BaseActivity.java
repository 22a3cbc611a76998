/*
 * Base for the app's screens. onCreate calls the platform onCreate, injects xUtils annotations
 * (layout and view fields) into the subclass, and keeps the activity in context. setAlias
 * registers a JPush alias for this device.
 */
package com.elrarix.weikepai.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import cn.jpush.android.api.JPushInterface;

import org.xutils.x;

/**
 * 所有界面的基类：注入 xUtils 视图，提供 context 与推送别名设置
 */
public class BaseActivity extends AppCompatActivity {

    protected Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The injection runs here, before a subclass's onCreate continues past super.onCreate, so
        // @ViewInject fields such as a_title are filled by the time the subclass uses them.
        x.view().inject(this);
        context = this;
    }

    /**
     * 以商户id作为推送别名，服务器按别名给该商户推送消息
     */
    public void setAlias(String alias) {
        // The 1 is the request sequence number passed to JPush with the alias.
        JPushInterface.setAlias(getApplicationContext(), 1, alias);
    }
}
