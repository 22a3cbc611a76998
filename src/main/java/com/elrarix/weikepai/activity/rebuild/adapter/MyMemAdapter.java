/*
 * List adapter for a shop's members. Each row shows a round avatar loaded by Universal Image
 * Loader, plus nickname, mobile and join time. setData replaces the list and redraws, and rows are
 * recycled through a ViewHolder kept in the row's tag.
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
import com.elrarix.weikepai.activity.rebuild.bean.MyMenberBean;
import com.elrarix.weikepai.util.DateUtils;
import com.elrarix.weikepai.util.ImageLoadWrap;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

/**
 * Description：我的会员
 * One row per member: avatar, nickname, mobile and the time the member joined. setData replaces
 * the rows (MyMemberActivity and MyMenberTwoActivity load a single page).
 */
public class MyMemAdapter extends BaseAdapter {

    private final Context mContext;
    private List<MyMenberBean.DataBean> mList = new ArrayList<>();
    /**
     * The loader comes from ImageLoadWrap using the application context, and options are built
     * once and reused for every row.
     */
    private ImageLoader imageLoader;
    private DisplayImageOptions options;

    public MyMemAdapter(Context context) {
        this.mContext = context;
        imageLoader = ImageLoadWrap.getImageLoader(context.getApplicationContext());
        // Images are cached on disk but not in memory and are decoded as RGB_565, which is 2 bytes
        // per pixel instead of 4 for ARGB_8888. IN_SAMPLE_INT shrinks them by an integer factor.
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

    public void setData(List<MyMenberBean.DataBean> list) {
        // A null list becomes an empty list, so the rows clear. A non-null list is held as is, not
        // copied.
        this.mList = list == null ? new ArrayList<MyMenberBean.DataBean>() : list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public MyMenberBean.DataBean getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it changes whenever the data is replaced.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A row is only inflated when none can be recycled. The holder in the tag saves the four
        // lookups on reuse.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_my_member, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.ivFace = (ImageView) convertView.findViewById(R.id.my_mem_face);
            viewHolder.tvName = (TextView) convertView.findViewById(R.id.my_mem_name);
            viewHolder.tvMobile = (TextView) convertView.findViewById(R.id.my_mem_mobile);
            viewHolder.tvTime = (TextView) convertView.findViewById(R.id.my_mem_time);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The null check skips binding for a null entry in the list.
        MyMenberBean.DataBean member = getItem(position);
        if (member != null) {
            // An empty face clears the recycled avatar (resetViewBeforeLoading).
            imageLoader.displayImage(member.getFace(), viewHolder.ivFace, options);
            viewHolder.tvName.setText(member.getNickname());
            viewHolder.tvMobile.setText(member.getMobile());
            // time is in seconds; it shows as "yyyy-MM-dd HH:mm".
            viewHolder.tvTime.setText(DateUtils.timedate(member.getTime()));
        }
        return convertView;
    }

    /**
     * The holder caches the avatar and the three text views of one row.
     */
    class ViewHolder {
        ImageView ivFace;
        TextView tvName;
        TextView tvMobile;
        TextView tvTime;
    }
}
