/*
 * Reuses all of SetDateActivity's date picking and checks with its own bottom layout, overriding
 * only the screen that getSure opens.
 */
package com.elrarix.weikepai.dialog;

import com.elrarix.weikepai.R;
import com.elrarix.weikepai.activity.rebuild.OrderDataTwoActivity;

import org.xutils.view.annotation.ContentView;

/**
 * 订单数据的查询时间段（底部弹出）：开始日期和结束日期（yyyy-MM-dd），确定后打开 OrderDataTwoActivity。
 */
@ContentView(R.layout.activity_set_datebottom)
public class SetDatebottomActivity extends SetDateActivity {

    @Override
    protected Class<?> queryScreen() {
        return OrderDataTwoActivity.class;
    }
}
