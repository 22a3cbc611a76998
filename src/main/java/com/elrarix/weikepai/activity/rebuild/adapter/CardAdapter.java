/*
 * Shows bank cards as item_rv_card rows with logo, bank name and the tail of the card number,
 * marking the card whose selected flag is 1. A tap passes the card bean and its position to
 * WithdrawActivity.selectCard. The adapter never changes the selected flag itself, so the marker
 * moves only once the list data changes and rows are rebound.
 */
package com.elrarix.weikepai.activity.rebuild.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elrarix.weikepai.R;
import com.elrarix.weikepai.activity.WithdrawActivity;
import com.elrarix.weikepai.activity.rebuild.bean.CardBean;

import java.util.List;

import org.xutils.x;

/**
 * Description：银行卡
 */
public class CardAdapter extends RecyclerView.Adapter<CardAdapter.ViewHolder>{

    private final Context mContext;
    private final List<CardBean.Cards> mList;

    public CardAdapter(Context mContext, List<CardBean.Cards> mList) {
        this.mContext = mContext;
        this.mList = mList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_rv_card, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final CardBean.Cards cardBean = mList.get(position);
        if(cardBean != null){
            // Visibility is set both ways on every bind, so a recycled row cannot keep the marker
            // of a card it showed before.
            if(cardBean.getSelected() == 1){
                holder.rlSelected.setVisibility(View.VISIBLE);
            }else{
                holder.rlSelected.setVisibility(View.GONE);
            }

            // The xUtils image loader binds the image named by getBankLogo() into the logo view.
            x.image().bind(holder.ivCardLogo,cardBean.getBankLogo());
            holder.tvCardName.setText(cardBean.getBankName());

            // The card number must be non-null and at least four characters long, or the substring
            // call throws; for "6222021234567890" the row shows "7890".
            String num ;

            // last four digits of the card number
            num = cardBean.getCardNumber().substring(cardBean.getCardNumber().length() - 4);


            holder.tvCardNum.setText( num );

            // mContext must be a WithdrawActivity, otherwise the cast throws when the row is
            // tapped.
            holder.view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    ((WithdrawActivity)mContext).selectCard(cardBean,position);

                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder{

        View view;
        ImageView ivCardLogo;
        TextView tvCardName;
        TextView tvCardNum;
        RelativeLayout rlSelected;

        public ViewHolder(View itemView) {
            super(itemView);
            view = itemView;
            ivCardLogo = (ImageView) itemView.findViewById(R.id.iv_card_logo);
            tvCardName = (TextView) itemView.findViewById(R.id.tv_card_name);
            tvCardNum = (TextView) itemView.findViewById(R.id.tv_card_num);
            rlSelected = (RelativeLayout) itemView.findViewById(R.id.rl_selected);

        }
    }
}
