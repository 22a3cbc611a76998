package com.elrarix.weikepai.activity.rebuild.adapter;

import android.content.Context;

/**
 * Description：数据（按日期查询）
 * The rows of OrderDataTwoActivity are the same paid orders as OrderDataActivity's: same row,
 * and setData likewise APPENDS each page it loads.
 */
public class OrderDataTwoAdapter extends OrderDataAdapter {

    public OrderDataTwoAdapter(Context context) {
        super(context);
    }
}
