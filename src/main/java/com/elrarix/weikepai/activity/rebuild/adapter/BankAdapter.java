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
import com.elrarix.weikepai.activity.AddCardActivity;
import com.elrarix.weikepai.bean.Card;

import java.util.List;

/**
 * Shows bank names in the bank picker of AddCardActivity. The list passed in is the backing list
 * (the caller clears it and adds the banks from getBankList). The row at AddCardActivity's
 * select_item is drawn at 20sp, the others at 16sp.
 */
public class BankAdapter extends ArrayAdapter<Card> {

    public BankAdapter(Context context, List<Card> objects) {
        super(context, 0, objects);
    }

    class ViewHolder {
        TextView simple_option;
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        Card card = getItem(position);
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.list_text, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.simple_option = (TextView) convertView.findViewById(R.id.simple_option);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        if (card != null) {
            viewHolder.simple_option.setText(card.getName());
            // Both sizes are set on every bind because a recycled row keeps the size it had.
            if (AddCardActivity.select_item == position) {
                viewHolder.simple_option.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            } else {
                viewHolder.simple_option.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            }
        }
        return convertView;
    }
}
