/*
 * List adapter for paid orders. Each row shows the payer's round avatar, nickname, time and
 * amount. setData appends each loaded page to one growing list instead of replacing it, and rows
 * are recycled through a ViewHolder kept in the row's tag.
 */
package com.elrarix.weikepai.activity.rebuild.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrarix.weikepai.R;
import com.elrarix.weikepai.activity.rebuild.bean.OrderDataBean;
import com.elrarix.weikepai.util.DateUtils;
import com.elrarix.weikepai.util.ImageLoadWrap;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

/**
 * Description：数据（今日订单）
 * One row per paid order: the payer's avatar and nickname, the amount paid and the time.
 * OrderDataActivity loads one page at a time into the same adapter, so setData APPENDS the page.
 */
public class OrderDataAdapter extends BaseAdapter {

    private final Context mContext;
    /**
     * This is final and never replaced, because pages are added to it. The adapter owns its own
     * copy of the rows, unlike the replacing adapters.
     */
    private final List<OrderDataBean.DataBean> mList = new ArrayList<>();
    private ImageLoader imageLoader;
    private DisplayImageOptions options;

    public OrderDataAdapter(Context context) {
        this.mContext = context;
        imageLoader = ImageLoadWrap.getImageLoader(context.getApplicationContext());
        // The options are the same as for the member avatars: disk-only cache, RGB_565 decoding,
        // integer downsampling and a 360 px rounding radius that turns avatars up to 720 px wide
        // into circles.
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(false)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .considerExifParams(false)
                .displayer(new RoundedBitmapDisplayer(360))
                .resetViewBeforeLoading(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .build();
    }

    /**
     * Adds one page of orders after the rows already shown.
     */
    public void setData(List<OrderDataBean.DataBean> list) {
        // For example, two pages of 10 orders give 20 rows. A null page adds nothing, but the list
        // is still notified.
        if (list != null) {
            mList.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public OrderDataBean.DataBean getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Because rows are only appended, the position stays tied to the same order while the list
        // grows.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A row is only inflated when nothing can be recycled. Otherwise, its holder is read back
        // from the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_order_data, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.ivFace = (ImageView) convertView.findViewById(R.id.order_data_face);
            viewHolder.tvName = (TextView) convertView.findViewById(R.id.order_data_name);
            viewHolder.tvTime = (TextView) convertView.findViewById(R.id.order_data_time);
            viewHolder.tvMoney = (TextView) convertView.findViewById(R.id.order_data_money);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The null check skips binding for a null entry.
        OrderDataBean.DataBean order = getItem(position);
        if (order != null) {
            // An empty face clears the recycled avatar (resetViewBeforeLoading).
            imageLoader.displayImage(order.getFace(), viewHolder.ivFace, options);
            viewHolder.tvName.setText(order.getNickname());
            // time is in seconds; it shows as "yyyy-MM-dd HH:mm".
            viewHolder.tvTime.setText(DateUtils.timedate(order.getTime()));
            // The yuan sign is concatenated onto whatever getPayprice returns, so 12.5 shows as
            // "￥12.5", with no rounding or padding.
            viewHolder.tvMoney.setText("￥" + order.getPayprice());
        }
        return convertView;
    }

    /**
     * The holder caches the avatar, name, time and amount views of one row.
     */
    class ViewHolder {
        ImageView ivFace;
        TextView tvName;
        TextView tvTime;
        TextView tvMoney;
    }
}
