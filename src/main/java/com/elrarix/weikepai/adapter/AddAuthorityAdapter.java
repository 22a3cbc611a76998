/*
 * Renders Authority items as checkbox rows whose checked state has two sources: the preset ids in
 * menuid and the taps recorded in checks. Each getView first works out the preset state, lets a
 * recorded tap override it, then sets the checkbox and its background to match. The click listener
 * records the new state and repaints the background after the checkbox has toggled itself.
 */
package com.elrarix.weikepai.adapter;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;

import com.elrarix.weikepai.R;
import com.elrarix.weikepai.bean.Authority;

import java.util.ArrayList;

/**
 * One checkbox per authority. menuid is a comma-separated list of ids to show as checked until
 * the user taps them; the user's taps are kept per position, so a recycled row shows its own item.
 */
public class AddAuthorityAdapter extends ArrayAdapter<Authority> implements View.OnClickListener {
    private int resource;
    private Context context;
    private String menuid;
    /**
     * Holds an entry only for positions the user has tapped. Positions with no entry fall back to
     * the menuid match.
     */
    private SparseBooleanArray checks = new SparseBooleanArray();

    public AddAuthorityAdapter(Context context, int resource, ArrayList<Authority> objects, String menuid) {
        super(context, resource, objects);
        this.context = context;
        this.resource = resource;
        this.menuid = menuid;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Authority authority = getItem(position);
        View view;
        ViewHolder viewHolder;
        if (convertView == null) {
            view = LayoutInflater.from(getContext()).inflate(resource, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.text = (CheckBox) view.findViewById(R.id.authority_list_text);
            view.setTag(viewHolder);
        } else {
            view = convertView;
            viewHolder = (ViewHolder) view.getTag();
        }

        boolean checked = false;
        if (menuid != null) {
            // Ids are compared as whole tokens. Example: with menuid "3,7", an authority with id 7
            // is checked, but one with id 13 is not. A space beside a comma would stop that id
            // from matching.
            String[] ids = menuid.split(",");
            for (int i = 0; i < ids.length; i++) {
                if (ids[i].equals(String.valueOf(authority.getId()))) {

                    checked = true;
                }
            }
        }
        // A recorded tap wins over the preset, so a preset row the user unticked stays unticked
        // after it scrolls away and back.
        checked = checks.get(position, checked);
        viewHolder.text.setChecked(checked);
        viewHolder.text.setBackgroundResource(checked ? R.drawable.button_style10a : R.drawable.button_style11);
        viewHolder.text.setText(authority.getTitle());

        final ViewHolder holder = viewHolder;
        viewHolder.text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When onClick runs, the CheckBox has already toggled, so isChecked is the new
                // state. Each bind replaces the listener, so it writes to the position the row
                // currently shows.
                checks.put(position, holder.text.isChecked());
                if (holder.text.isChecked()) {
                    holder.text.setBackgroundResource(R.drawable.button_style10a);
                } else {
                    holder.text.setBackgroundResource(R.drawable.button_style11);
                }
            }
        });
        return view;
    }

    @Override
    public void onClick(View v) {
    }

    public class ViewHolder {
        CheckBox text;
    }
}
