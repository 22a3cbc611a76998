/*
 * Shows a list of tag strings as item_rv_tag rows. Each tap on a row's close icon goes back to the
 * AddTagActivity that supplied the context, as a list index. The list is held by reference and
 * never changed here, so removing the tag is left to the activity.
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
import com.elrarix.weikepai.activity.rebuild.activity.AddTagActivity;

import java.util.List;

public class AddTagAdapter extends RecyclerView.Adapter<AddTagAdapter.ViewHolder>{

    private final Context mContext;
    private final List<String> mList;

    public AddTagAdapter(Context context, List<String> list){
        this.mContext = context;
        this.mList = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_rv_tag, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // Rows map one-to-one to mList indexes, so the adapter shows whatever the shared list
        // holds at bind time.
        String tagStr = mList.get(position);
        // Null or empty entries show no text and get no close listener.
        if(tagStr != null && !"".equals(tagStr)){
            holder.tvContent.setText(tagStr);

            holder.ivClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Passes the position captured when this row was bound, not a position looked
                    // up at tap time.
                    deleteTag(position);
                }
            });
        }else{
            holder.tvContent.setText("");
            // Holders are recycled, so a listener from an earlier bind must be dropped or a tap
            // here would delete some other tag's index.
            holder.ivClose.setOnClickListener(null);
        }
    }

    /**
     * mContext must be an AddTagActivity; any other context makes this cast throw
     * ClassCastException on the first tap.
     */
    private void deleteTag(int i){
        ((AddTagActivity)mContext).deleteTag(i);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder{


        private TextView tvContent;
        private ImageView ivClose;

        public ViewHolder(View itemView) {
            super(itemView);

            tvContent  = (TextView) itemView.findViewById(R.id.tv_content);
            ivClose = (ImageView) itemView.findViewById(R.id.iv_close);

        }
    }
}
