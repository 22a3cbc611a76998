/*
 * Binds SmsPackage items to list rows. getView inflates the row layout once, caches its three
 * TextViews in a ViewHolder stored as the view's tag, and on later calls reuses a recycled row,
 * rewriting only the texts.
 */
package com.elrarix.weikepai.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.elrarix.weikepai.R;
import com.elrarix.weikepai.bean.SmsPackage;

import java.util.List;

/**
 * Lists the SMS packages on sale in BuySMSActivity: name, number of messages and price.
 */
public class SmsAdapter extends ArrayAdapter<SmsPackage> {

    private int resource;

    public SmsAdapter(Context context, int resource, List<SmsPackage> objects) {
        super(context, resource, objects);
        this.resource = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SmsPackage smsPackage = getItem(position);
        View view;
        ViewHolder viewHolder;
        // A null convertView means no recycled row is available, so a fresh one is inflated and
        // its holder built. Otherwise the holder comes back from the tag, which skips the
        // findViewById lookups.
        if (convertView == null) {
            view = LayoutInflater.from(getContext()).inflate(resource, null);
            viewHolder = new ViewHolder();
            //套餐名称
            viewHolder.title = (TextView) view.findViewById(R.id.sms_list_title);
            //短信条数
            viewHolder.num = (TextView) view.findViewById(R.id.sms_list_num);
            //价格
            viewHolder.price = (TextView) view.findViewById(R.id.sms_list_price);
            view.setTag(viewHolder);
        } else {
            view = convertView;
            viewHolder = (ViewHolder) view.getTag();
        }
        viewHolder.title.setText(smsPackage.getTitle());
        // num and price are Strings joined to literal text: num "100" shows "100条" and price "9.9"
        // shows "￥9.9". A null value shows as the text null.
        viewHolder.num.setText(smsPackage.getNum() + "条");
        viewHolder.price.setText("￥" + smsPackage.getPrice());
        return view;
    }

    class ViewHolder {
        TextView title;
        TextView num;
        TextView price;
    }
}
