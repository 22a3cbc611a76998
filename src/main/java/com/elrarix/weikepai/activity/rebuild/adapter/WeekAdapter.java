/*
 * Binds a list of TimeBean entries to checkbox rows in a RecyclerView. Each row is labelled with
 * its weekday and checked from the bean's selected value. State flows from bean to checkbox on
 * bind, and user changes go back only through the activity's setWeekSelected with the row position
 * and the new state. The shown adapter code never writes to the beans itself.
 */
package com.elrarix.weikepai.activity.rebuild.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.elrarix.weikepai.R;
import com.elrarix.weikepai.activity.rebuild.activity.TimeActivity;
import com.elrarix.weikepai.activity.rebuild.bean.TimeBean;

import java.util.List;

/**
 * One checkbox per weekday. The Context must be a TimeActivity, because every check change is cast
 * to it and passed to setWeekSelected.
 */
public class WeekAdapter extends RecyclerView.Adapter<WeekAdapter.ViewHolder> {

    private final Context mContext;
    private final List<TimeBean> mList;

    public WeekAdapter(Context context, List<TimeBean> list) {

        this.mContext = context;
        this.mList = list;

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Inflating against parent with attachToRoot false applies the item layout's params and
        // leaves attaching the view to RecyclerView.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_rv_week, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        final TimeBean timeBean = mList.get(position);
        if (timeBean != null) {

            // Any non-zero selected value counts as checked. The listener left from an earlier
            // bind is dropped first, so setting the state reports nothing for its old position.
            holder.cbWeek.setOnCheckedChangeListener(null);
            if (0 == timeBean.getSelected()) {

                holder.cbWeek.setChecked(false);
            } else {
                holder.cbWeek.setChecked(true);
            }

            // week 1 through 7 maps to Monday through Sunday labels. Any other value sets no text
            // on this bind.
            if (1 == timeBean.getWeek()) {
                holder.cbWeek.setText("周一");
            } else if (2 == timeBean.getWeek()) {
                holder.cbWeek.setText("周二");
            } else if (3 == timeBean.getWeek()) {
                holder.cbWeek.setText("周三");
            } else if (4 == timeBean.getWeek()) {
                holder.cbWeek.setText("周四");
            } else if (5 == timeBean.getWeek()) {
                holder.cbWeek.setText("周五");
            } else if (6 == timeBean.getWeek()) {
                holder.cbWeek.setText("周六");
            } else if (7 == timeBean.getWeek()) {
                holder.cbWeek.setText("周日");
            }
            // The listener is set only after setChecked. It captures this bind's position, so the
            // activity receives the adapter index of the row, not the week number.
            holder.cbWeek.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    ((TimeActivity) mContext).setWeekSelected(position, isChecked);
                }
            });
        }
    }

    @Override
    public int getItemCount() {

        // The count comes from the list passed to the constructor. After the caller changes that
        // list, it must call a notify method for the rows to follow.
        return mList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        /**
         * cbWeek is looked up once per holder, when the row view is created, and reused on every
         * later bind.
         */
        CheckBox cbWeek;
        public ViewHolder(View itemView) {
            super(itemView);
            cbWeek = (CheckBox) itemView.findViewById(R.id.cb_week);
        }
    }
}
