/*
 * List adapter for prize-handout records. Each row shows the winner's nickname, mobile, prize
 * title and formatted time. setData swaps in a new list and redraws, and rows are recycled through
 * a ViewHolder kept in the row's tag.
 */
package com.elrarix.weikepai.activity.rebuild.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elrarix.weikepai.R;
import com.elrarix.weikepai.activity.rebuild.bean.AwardTwoBean;
import com.elrarix.weikepai.util.DateUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Description：奖品发放记录
 * One row per prize handed out: the winner (nickname and mobile), the prize and the time. setData
 * replaces the rows (AwardActivity and AwardTwoActivity load the records once).
 */
public class AwardAdapter extends BaseAdapter {

    private final Context mContext;
    /**
     * This is not final because setData replaces the reference. The caller's list is held
     * directly, not copied.
     */
    private List<AwardTwoBean.RecordBean> mList = new ArrayList<>();

    public AwardAdapter(Context context) {
        this.mContext = context;
    }

    public void setData(List<AwardTwoBean.RecordBean> list) {
        // A null list becomes an empty one, so getCount and getItem never dereference null.
        this.mList = list == null ? new ArrayList<AwardTwoBean.RecordBean>() : list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public AwardTwoBean.RecordBean getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position is used as the id, so ids are not stable across setData calls.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A new row is inflated only when there is nothing to recycle. Otherwise, the holder
        // stored in the tag avoids repeating the findViewById lookups.
        if (convertView == null) {
            // Passing parent with false keeps the layout params from item_award without attaching
            // the row; the ListView attaches it.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_award, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.tvName = (TextView) convertView.findViewById(R.id.award_item_name);
            viewHolder.tvMobile = (TextView) convertView.findViewById(R.id.award_item_mobile);
            viewHolder.tvTitle = (TextView) convertView.findViewById(R.id.award_item_title);
            viewHolder.tvTime = (TextView) convertView.findViewById(R.id.award_item_time);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        AwardTwoBean.RecordBean record = getItem(position);
        if (record != null) {
            viewHolder.tvName.setText(record.getNickname());
            viewHolder.tvMobile.setText(record.getMobile());
            viewHolder.tvTitle.setText(record.getTitle());
            // time is in seconds; it shows as "yyyy-MM-dd HH:mm".
            viewHolder.tvTime.setText(DateUtils.timedate(record.getTime()));
        }
        return convertView;
    }

    /**
     * The holder caches the four text views of one row and lives in that row's tag.
     */
    class ViewHolder {
        TextView tvName;
        TextView tvMobile;
        TextView tvTitle;
        TextView tvTime;
    }
}
