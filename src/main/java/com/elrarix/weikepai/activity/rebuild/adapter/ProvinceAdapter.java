/*
 * Shows LocationBean.Address entries as one text row each and enlarges the row at the selected
 * position. getView reuses rows through a holder stored as the view's tag. When the adapter's
 * Context is exactly an OnLineRegisterActivity, each bind rereads that activity's static
 * select_item1, so the highlight follows the activity's current choice once the list redraws.
 */
package com.elrarix.weikepai.activity.rebuild.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.elrarix.weikepai.R;
import com.elrarix.weikepai.activity.rebuild.activity.OnLineRegisterActivity;
import com.elrarix.weikepai.activity.rebuild.bean.LocationBean;

import java.util.List;

public class ProvinceAdapter extends ArrayAdapter<LocationBean.Address>{

    private final List<LocationBean.Address> mList;
    private final Context mContext;
    /**
     * The position drawn at 20sp. It starts at 0 and changes only for an OnLineRegisterActivity
     * Context, so with any other Context the first row is always the enlarged one.
     */
    private int select_item;

    public ProvinceAdapter(Context context, List<LocationBean.Address> objects) {
        // Resource id 0 is passed because getView inflates R.layout.list_text itself and never
        // uses ArrayAdapter's default row.
        super(context, 0, objects);
        this.mList = objects;
        this.mContext = context;
    }


    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public LocationBean.Address getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    class ViewHolder {
        TextView simple_option;
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {

        LocationBean.Address item = getItem(position);
        ViewHolder viewHolder;
        // A row is inflated only when no recycled view is offered. The holder saved as its tag
        // spares the findViewById lookup on later binds.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.list_text, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.simple_option = (TextView) convertView.findViewById(R.id.simple_option);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        if (item != null) {
            viewHolder.simple_option.setText(item.getName());
            // getClass equality is exact, so a subclass of OnLineRegisterActivity leaves
            // select_item at its previous value.
            if (mContext.getClass() == OnLineRegisterActivity.class) {
                select_item = OnLineRegisterActivity.select_item1;
            }
            try {
                // Example: with select_item1 at 3, row 3 gets 20sp and every other row gets 16sp.
                // Both sizes are set explicitly because a recycled row may still carry the other
                // size.
                if (select_item == position) {
                    viewHolder.simple_option.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                } else {
                    viewHolder.simple_option.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return convertView;
    }
}
