/*
 * Lists time periods as item_rv_period rows with start and end time text, and forwards taps to
 * TimeActivity by row position. A tap on either time calls setTime with the position and 1 for
 * start or 2 for end. A tap on the delete icon calls deleteTime with the position. The adapter
 * only reads the periods; changing or removing them is left to the activity.
 */
package com.elrarix.weikepai.activity.rebuild.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrarix.weikepai.R;
import com.elrarix.weikepai.activity.rebuild.activity.TimeActivity;
import com.elrarix.weikepai.activity.rebuild.bean.TimeBean;

import java.util.List;

/**
 * Description：营业时间段
 */
public class PeriodAdapter extends RecyclerView.Adapter<PeriodAdapter.ViewHolder> {

    private final Context mContext;
    /**
     * Held by reference, so edits the activity makes to these Period objects appear on the next
     * bind.
     */
    private final List<TimeBean.Period> mList;

    public PeriodAdapter(Context mContext, List<TimeBean.Period> mList) {
        this.mContext = mContext;
        this.mList = mList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_rv_period, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        TimeBean.Period period = mList.get(position);

        // Both texts are set from the bean on every bind, so a recycled row shows the current
        // period and not an older one.
        holder.etStartTime.setText(period.getStartTime());
        holder.etEndTime.setText(period.getEndTime());

        if (period != null) {
            // The second argument tells setTime which end of the period to change: 1 for the start
            // time, 2 for the end time.
            holder.etStartTime.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((TimeActivity) mContext).setTime(position, 1);
                }
            });

            holder.etEndTime.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((TimeActivity) mContext).setTime(position, 2);
                }
            });
        }

        // Attached outside the null check, so every row gets a delete listener. mContext must be a
        // TimeActivity for this cast and the two above.
        holder.ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((TimeActivity) mContext).deleteTime(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView etStartTime, etEndTime;
        ImageView ivDelete;

        public ViewHolder(View itemView) {
            super(itemView);

            etStartTime = (TextView) itemView.findViewById(R.id.et_start_time);
            etEndTime = (TextView) itemView.findViewById(R.id.et_end_time);
            ivDelete = (ImageView) itemView.findViewById(R.id.iv_delete);

        }
    }
}
