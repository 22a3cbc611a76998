/*
 * Binds each Address as a one-line row and reuses rows through a ViewHolder kept in the row's tag.
 * On every bind it copies the host activity's static select_item1 into select_item, choosing the
 * activity by the context's exact class, and sizes the row's text from that value.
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
import com.elrarix.weikepai.bean.Address;

import java.util.List;

/**
 * Lists province names (the first address column). The row whose position equals the host's
 * select_item1 is drawn at 20sp, the others at 16sp.
 */
public class AddressAdapter extends ArrayAdapter<Address> {
    /**
     * Layout inflated for each new row; it must contain R.id.simple_option.
     */
    private int resource;
    private Context context;
    private int select_item;
    private List<Address> areas;

    public AddressAdapter(Context context, int resource, List<Address> objects) {
        super(context, resource, objects);
        this.resource = resource;
        this.areas = objects;
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Address area = getItem(position);
        View view;
        ViewHolder viewHolder;
        if (convertView == null) {
            view = LayoutInflater.from(getContext()).inflate(resource, null);
            viewHolder = new ViewHolder();

            viewHolder.option = (TextView) view.findViewById(R.id.simple_option);
            view.setTag(viewHolder);
        } else {
            view = convertView;
            viewHolder = (ViewHolder) view.getTag();
        }
        viewHolder.option.setText(area.getName());
        // Exact class comparison, so a subclass of either activity matches neither branch;
        // select_item then keeps its last value, which starts at 0.
        if (context.getClass() == SubmitQualificationActivity.class) {
            select_item = SubmitQualificationActivity.select_item1;
        } else if (context.getClass() == ShopResumeActivity.class) {
            select_item = ShopResumeActivity.select_item1;
        }
        try {
            // Both sizes are set on every bind because a recycled row keeps its old size; with
            // select_item1 = 2, row 2 gets 20sp and rows 0, 1 and 3 get 16sp.
            if (select_item == position) {
                viewHolder.option.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            } else {
                viewHolder.option.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return view;
    }

    class ViewHolder {
        TextView option;
    }
}
