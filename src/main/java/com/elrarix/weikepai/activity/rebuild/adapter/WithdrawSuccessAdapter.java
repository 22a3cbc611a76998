/*
 * RecyclerView adapter that draws a vertical timeline of withdrawal steps. Each row has a top
 * line, a dot, a bottom line, a title and optional content. Position decides the look: the first
 * row hides its top line, the last row hides its bottom line and is drawn in the current-step
 * colour, and every other row uses the done colours.
 */
package com.elrarix.weikepai.activity.rebuild.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elrarix.weikepai.R;
import com.elrarix.weikepai.activity.rebuild.bean.Trace;

import java.util.List;

/**
 * Description：提现进度（竖向时间轴）
 * One row per step: a dot on a vertical line, the step's title and its content. The last step is
 * the current one and is drawn in the accent colour; the line stops at the first and last dots.
 */
public class WithdrawSuccessAdapter extends RecyclerView.Adapter<WithdrawSuccessAdapter.ViewHolder> {

    /**
     * These are parsed once when the class loads and shared by every row.
     */
    private static final int COLOR_CURRENT = Color.parseColor("#FF6600");
    private static final int COLOR_DONE = Color.parseColor("#CCCCCC");
    private static final int COLOR_TITLE = Color.parseColor("#333333");

    private final Context mContext;
    /**
     * The caller's list is held directly. Later changes to it show up only after the caller
     * notifies the adapter.
     */
    private final List<Trace> mList;

    public WithdrawSuccessAdapter(Context context, List<Trace> list) {
        this.mContext = context;
        this.mList = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_rv_trace, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Trace trace = mList.get(position);
        // A null step is skipped, leaving the row as it was last bound.
        if (trace == null) {
            return;
        }
        holder.tvTitle.setText(trace.getTitle());
        holder.tvContent.setText(trace.getContent());
        // The content can be missing (e.g. no review time yet): then only the title shows.
        String content = trace.getContent();
        // An empty or null content hides the text view with GONE, so the row shrinks to the title
        // alone.
        holder.tvContent.setVisibility(content == null || "".equals(content) ? View.GONE : View.VISIBLE);

        // With 3 steps, row 0 hides its top line and row 2 hides its bottom line, so the line runs
        // only between the first and last dots. With a single step, both lines are hidden.
        holder.lineTop.setVisibility(position == 0 ? View.INVISIBLE : View.VISIBLE);
        holder.lineBottom.setVisibility(position == mList.size() - 1 ? View.INVISIBLE : View.VISIBLE);
        // Both branches set the dot and title colours, because a recycled holder keeps the colours
        // from its previous position.
        if (position == mList.size() - 1) {
            holder.dot.setBackgroundColor(COLOR_CURRENT);
            holder.tvTitle.setTextColor(COLOR_CURRENT);
        } else {
            holder.dot.setBackgroundColor(COLOR_DONE);
            holder.tvTitle.setTextColor(COLOR_TITLE);
        }
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * The holder looks up the five views once per created row, and onBindViewHolder reuses them.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private View lineTop;
        private View dot;
        private View lineBottom;
        private TextView tvTitle;
        private TextView tvContent;

        public ViewHolder(View itemView) {
            super(itemView);
            lineTop = itemView.findViewById(R.id.trace_line_top);
            dot = itemView.findViewById(R.id.trace_dot);
            lineBottom = itemView.findViewById(R.id.trace_line_bottom);
            tvTitle = (TextView) itemView.findViewById(R.id.trace_title);
            tvContent = (TextView) itemView.findViewById(R.id.trace_content);
        }
    }
}
