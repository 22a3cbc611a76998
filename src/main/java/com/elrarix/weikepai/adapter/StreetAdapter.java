/*
 * Shows street names as single-text option rows and enlarges the selected one. The selected index
 * comes from a static select_item5 field on SubmitQualificationActivity or ShopResumeActivity,
 * chosen by the exact class of the context and read again on every bind. The list therefore
 * follows the hosting screen's selection whenever it redraws.
 */
package com.elrarix.weikepai.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.elrarix.weikepai.R;
import com.elrarix.weikepai.activity.ShopResumeActivity;
import com.elrarix.weikepai.activity.SubmitQualificationActivity;
import com.elrarix.weikepai.bean.Street;

import java.util.List;

public class StreetAdapter extends ArrayAdapter<Street> {

    private int resource;
    /**
     * Defaults to 0 and keeps the last value read, so under any other context, row 0 is the
     * enlarged one.
     */
    private int select_item;
    private List<Street> streets;
    private Context context;
    public StreetAdapter(Context context, int resource, List<Street> objects) {
        super(context, resource, objects);
        this.resource = resource;
        this.streets = objects;
        this.context = context;
    }

    // 根据当前适配器中的数据总数 循环调用对应的getView绘制子项 通过该方法的返回值将子项显示到ListView中
    public View getView(final int position, View convertView, ViewGroup parent) {
        Street street = getItem(position);
        View view;
        final ViewHolder viewHolder;
        if (convertView == null) {

            view = LayoutInflater.from(context).inflate(resource, null);
            viewHolder = new ViewHolder();
            viewHolder.option = (TextView) view.findViewById(R.id.simple_option1);
            view.setTag(viewHolder);
        } else {

            view = convertView;

            viewHolder = (ViewHolder) view.getTag();
        }
        viewHolder.option.setText(street.getName());

        // getClass is compared exactly, so a subclass of either activity matches neither branch.
        if(context.getClass() == SubmitQualificationActivity.class){
            select_item = SubmitQualificationActivity.select_item5;
        } else if (context.getClass() == ShopResumeActivity.class){
            select_item = ShopResumeActivity.select_item5;
        }

        try {
            // Both sizes are set explicitly, 20sp for the selected row and 16sp otherwise, so a
            // recycled row never keeps the enlarged size.
            if(select_item == position){
                viewHolder.option.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            } else {
                viewHolder.option.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            }
        } catch (Exception ex){
            ex.printStackTrace();
        }

        return view;
    }

    class ViewHolder {
        TextView option;
    }

}
