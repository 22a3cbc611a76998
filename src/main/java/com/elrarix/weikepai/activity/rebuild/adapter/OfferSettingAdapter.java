/*
 * Shows offers (Menber beans) as item_rv_offer_setting_card rows. Each row has a title built from
 * the offer's style and prices, plus its id, time, remaining stock and a status label. The status
 * code picks which of the edit, reset and delete actions are visible and what each one sends to
 * RebuildOfferSettingActivity. Reset calls applyCoupon with request code 1, 2 or 3, edit calls
 * editCoupon, and delete calls delCoupon. The adapter only reads the beans; every action is
 * carried out by the activity, which mContext must be or the casts throw on tap.
 */
package com.elrarix.weikepai.activity.rebuild.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elrarix.weikepai.R;
import com.elrarix.weikepai.activity.rebuild.activity.RebuildOfferSettingActivity;
import com.elrarix.weikepai.bean.Menber;
import com.elrarix.weikepai.util.DateUtils;

import java.util.List;

public class OfferSettingAdapter extends RecyclerView.Adapter<OfferSettingAdapter.ViewHolder> {

    private final Context mContext;
    private final List<Menber> mList;

    public OfferSettingAdapter(Context context, List<Menber> list) {
        this.mContext = context;
        this.mList = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_rv_offer_setting_card, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // Final so every listener below acts on the bean from this bind.
        final  Menber menber = mList.get(position);
        if(menber != null){
            // For example, style "1" with equal_price 100 and minus_price 10 gives
            // "满100元可使用微客币抵10元". Style "2" gives the same text prefixed with 每, and any other
            // style leaves the title empty.
            String title = "";
            if("1".equals(menber.getStyle())){
                title = "满" + menber.getEqual_price() + "元可使用微客币抵" + menber.getMinus_price() + "元";
            }else if("2".equals(menber.getStyle())){
                title = "每满" + menber.getEqual_price() + "元可使用微客币抵" + menber.getMinus_price() + "元";
            }

            holder.tvTitle.setText(title);
            // Concatenating with "" makes this the String overload of setText, whatever type
            // getId() returns.
            holder.tvCode.setText(menber.getId() + "");
           // A failing date conversion is caught, clearing the time text instead of aborting the
           // bind.
           try{
               String time = DateUtils.timedate(menber.getTime());
               holder.tvTime.setText(time + "");
           }catch (Exception e){
               e.printStackTrace();
               holder.tvTime.setText("");
           }

            String numStock;
            // is_stock "0" shows the unlimited label; any other value, null included, shows
            // all_number as text.
            if("0".equals(menber.getIs_stock())){
                numStock = "无限制";
            }else{
                numStock = menber.getAll_number() + "";
            }
            holder.tvLast.setText(numStock);

            // Each status branch sets the label, the visible actions and their listeners. A status
            // outside "0" to "4" touches none of them, so a recycled row keeps what its earlier
            // bind set.
            if("1".equals(menber.getStatus())){
                holder.tvStatus.setText("已上架");

                // Only reset is shown for this status, and it sends request code 2; edit and
                // delete are hidden.
                holder.tvReset.setText("申请下架");
                holder.tvDel.setText("删除");
                holder.tvEdit.setVisibility(View.GONE);
                holder.tvReset.setVisibility(View.VISIBLE);
                holder.tvDel.setVisibility(View.GONE);
                // ll_no_pass is hidden by every status branch.
                holder.llNoPass.setVisibility(View.GONE);

                holder.tvReset.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ((RebuildOfferSettingActivity)mContext).applyCoupon(menber,2);
                    }
                });

            } else if("0".equals(menber.getStatus())){
                holder.tvStatus.setText("已下架");

                // All three actions are shown: reset sends request code 1, while edit and delete
                // hand the whole bean to the activity.
                holder.tvEdit.setText("编辑");
                holder.tvReset.setText("申请上架");
                holder.tvDel.setText("删除");
                holder.tvEdit.setVisibility(View.VISIBLE);
                holder.tvReset.setVisibility(View.VISIBLE);
                holder.tvDel.setVisibility(View.VISIBLE);
                holder.llNoPass.setVisibility(View.GONE);

                holder.tvReset.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ((RebuildOfferSettingActivity)mContext).applyCoupon(menber,1);
                    }
                });
                holder.tvEdit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ((RebuildOfferSettingActivity)mContext).editCoupon(menber);
                    }
                });
                holder.tvDel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ((RebuildOfferSettingActivity)mContext).delCoupon(menber);
                    }
                });
            }else if("2".equals(menber.getStatus())){
                holder.tvStatus.setText("待上架");

                // Only reset is shown, and it sends request code 3.
                holder.tvReset.setText("撤销申请");
                holder.tvEdit.setVisibility(View.GONE);
                holder.tvReset.setVisibility(View.VISIBLE);
                holder.tvDel.setVisibility(View.GONE);
                holder.llNoPass.setVisibility(View.GONE);

                holder.tvReset.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ((RebuildOfferSettingActivity)mContext).applyCoupon(menber,3);
                    }
                });

            }else if("3".equals(menber.getStatus())){

                holder.tvStatus.setText("待下架");
                // Same layout and request as status "2": only reset, sending code 3.
                holder.tvReset.setText("撤销申请");
                holder.tvEdit.setVisibility(View.GONE);
                holder.tvReset.setVisibility(View.VISIBLE);
                holder.tvDel.setVisibility(View.GONE);
                holder.llNoPass.setVisibility(View.GONE);

                holder.tvReset.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ((RebuildOfferSettingActivity)mContext).applyCoupon(menber,3);
                    }
                });
            }else if("4".equals(menber.getStatus())){
                // Same visible actions and request codes as status "0", so reset sends 1 and edit
                // and delete pass the bean. This branch sets no delete text.
                holder.tvStatus.setText("已驳回");
                holder.tvEdit.setText("编辑");
                holder.tvReset.setText("申请上架");
                holder.tvEdit.setVisibility(View.VISIBLE);
                holder.tvReset.setVisibility(View.VISIBLE);
                holder.tvDel.setVisibility(View.VISIBLE);
                holder.llNoPass.setVisibility(View.GONE);

                holder.tvReset.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ((RebuildOfferSettingActivity)mContext).applyCoupon(menber,1);
                    }
                });
                holder.tvDel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ((RebuildOfferSettingActivity)mContext).delCoupon(menber);
                    }
                });
                holder.tvEdit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ((RebuildOfferSettingActivity)mContext).editCoupon(menber);
                    }
                });
            }





        }
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder{

        private TextView tvTitle;
        private TextView tvStatus;
        private TextView tvCode;
        private TextView tvTime;
        private TextView tvLast;
        private TextView tvEdit;
        private TextView tvReset;
        private TextView tvDel;
        private LinearLayout llNoPass;

        public ViewHolder(View itemView) {
            super(itemView);

            tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
            tvStatus = (TextView) itemView.findViewById(R.id.tv_status);
            tvCode = (TextView) itemView.findViewById(R.id.tv_code);
            tvTime = (TextView) itemView.findViewById(R.id.tv_time);
            tvLast = (TextView) itemView.findViewById(R.id.tv_last);

            tvEdit = (TextView) itemView.findViewById(R.id.tv_edit);
            tvReset = (TextView) itemView.findViewById(R.id.tv_reset);
            tvDel = (TextView) itemView.findViewById(R.id.tv_del);
            llNoPass = (LinearLayout) itemView.findViewById(R.id.ll_no_pass);
        }
    }
}
