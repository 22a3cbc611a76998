/*
 * Fills a RecyclerView of shop entry tiles for ShopIndexActivity. Each ShopIndexBean supplies an
 * icon resource, a background resource, a label and an id. Tapping a tile casts the stored context
 * to ShopIndexActivity and passes the bean's id to its toActivity, so the adapter must be created
 * with that activity as its context.
 */
package com.elrarix.weikepai.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elrarix.weikepai.R;
import com.elrarix.weikepai.activity.ShopIndexActivity;
import com.elrarix.weikepai.bean.ShopIndexBean;

import java.util.List;

public class ShopIndexAdapter extends RecyclerView.Adapter<ShopIndexAdapter.ViewHolder> {
    private final Context mContext;
    /**
     * The list is kept by reference, so callers that change it must notify the adapter themselves.
     */
    private final List<ShopIndexBean> mList;

    public ShopIndexAdapter(Context context, List<ShopIndexBean> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // View.inflate with a null root ignores the layout_ attributes on the item XML's root
        // view.
        View view = View.inflate(mContext, R.layout.item_rv_shop_index, null);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final ShopIndexBean shopIndexBean = mList.get(position);
        // A null entry skips binding entirely, so its holder keeps whatever it showed before.
        if (shopIndexBean != null) {
            //设置Icon
            holder.ivIcon.setImageResource(shopIndexBean.getIcon());
            //背景颜色
            holder.shopIndexBg.setBackgroundResource(shopIndexBean.getBackground());
            //设置文本
            holder.tvText.setText(shopIndexBean.getName());
            //给shopIndex的RelativeLayout设置点击事件
            holder.shopIndex.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //直接调用toActivity方法去显示对应的界面
                    ShopIndexActivity activity = (ShopIndexActivity) mContext;
                    activity.toActivity(shopIndexBean.getId());
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private RelativeLayout shopIndex;
        private RelativeLayout shopIndexBg;
        private ImageView ivIcon;
        private TextView tvText;

        public ViewHolder(View itemView) {
            super(itemView);

            shopIndex = (RelativeLayout) itemView.findViewById(R.id.shop_index);
            shopIndexBg = (RelativeLayout) itemView.findViewById(R.id.shop_index_bg);
            ivIcon = (ImageView) itemView.findViewById(R.id.iv_icon);
            tvText = (TextView) itemView.findViewById(R.id.tv_text);
        }
    }
}
