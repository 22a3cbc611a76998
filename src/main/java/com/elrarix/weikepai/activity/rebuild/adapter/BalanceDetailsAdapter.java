/*
 * Lists balance records (Income beans) as item_rv_balance_details rows and opens a detail screen
 * when a row is tapped. Each record's style code is turned into a fixed title and a signed amount.
 * The style code drives both steps: "12" is the one code shown with a minus sign and the one that
 * opens WithdrawSuccessActivity. Every other code, known or not, opens WithdrawDetailsActivity.
 * Both screens receive the same three extras: relevance, style and shopid.
 */
package com.elrarix.weikepai.activity.rebuild.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elrarix.weikepai.R;
import com.elrarix.weikepai.activity.rebuild.activity.WithdrawDetailsActivity;
import com.elrarix.weikepai.activity.rebuild.activity.WithdrawSuccessActivity;
import com.elrarix.weikepai.bean.Income;
import com.elrarix.weikepai.util.DateUtils;

import java.util.List;

/**
 * Description：余额明细
 */
public class BalanceDetailsAdapter extends RecyclerView.Adapter<BalanceDetailsAdapter.ViewHolder> {

    private final Context mContext;
    /**
     * Held by reference, so changes made by the caller show up once the adapter is notified and
     * rebinds.
     */
    private final List<Income> mList;

    public BalanceDetailsAdapter(Context context, List<Income> list) {
        this.mContext = context;
        this.mList = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_rv_balance_details, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // Final so the click listener below can capture the record bound to this row.
        final Income income = mList.get(position);
        // A null entry sets nothing, so the row keeps exactly what the recycled holder last
        // showed, including its old click listener.
        if (income != null) {
            // The time text is whatever DateUtils.timedate returns for the record's raw time
            // value.
            holder.tvTime.setText(DateUtils.timedate(income.getTime()));
            // Codes are compared as "x".equals(style), so a null style falls through to the
            // fallback branch instead of throwing.
            if ("23".equals(income.getStyle())) {
                holder.tvTitle.setText("充值返利");
                holder.tvNum.setText("+ ￥ " + income.getMoney());
            } else if ("22".equals(income.getStyle())) {
                holder.tvTitle.setText("跨店收益");
                holder.tvNum.setText("+ ￥ " + income.getMoney());
            } else if ("24".equals(income.getStyle())) {
                holder.tvTitle.setText("到店收益");
                holder.tvNum.setText("+ ￥ " + income.getMoney());
            } else if ("12".equals(income.getStyle())) {
                holder.tvTitle.setText("提现明细");
                // For example style "12" with money "50" reads "- ￥ 50"; the amount string is
                // inserted as is, with no formatting.
                holder.tvNum.setText("- ￥ " + income.getMoney());
            } else if ("25".equals(income.getStyle())) {
                holder.tvTitle.setText("余额返回");
                holder.tvNum.setText("+ ￥ " + income.getMoney());
            }else{
                holder.tvTitle.setText("测试");
                holder.tvNum.setText("+ ￥ " + income.getMoney());
            }

            holder.view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The same style test as the title branch: only "12" goes to
                    // WithdrawSuccessActivity, and a null style goes to WithdrawDetailsActivity.
                    if("12".equals(income.getStyle())){
                        Intent intent = new Intent(mContext,WithdrawSuccessActivity.class);
                        intent.putExtra("relevance",income.getRelevance());
                        intent.putExtra("style",income.getStyle());
                        intent.putExtra("shopid",income.getShopid());
                        mContext.startActivity(intent);
                    }else{
                        Intent intent = new Intent(mContext, WithdrawDetailsActivity.class);
                        intent.putExtra("relevance",income.getRelevance());
                        intent.putExtra("style",income.getStyle());
                        intent.putExtra("shopid",income.getShopid());
                        mContext.startActivity(intent);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tvTitle;
        private TextView tvTime;
        private TextView tvNum;
        private TextView tvMoney;
        private View view;

        public ViewHolder(View itemView) {
            super(itemView);
            view = itemView;
            tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
            tvTime = (TextView) itemView.findViewById(R.id.tv_time);
            tvNum = (TextView) itemView.findViewById(R.id.tv_num);
            tvMoney = (TextView) itemView.findViewById(R.id.tv_money);

        }
    }
}
