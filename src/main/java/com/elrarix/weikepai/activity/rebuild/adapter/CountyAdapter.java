/*
 * Feeds county names to a list-style picker, one list_text row per LocationBean.Address, with the
 * selected row drawn at 20sp and every other row at 16sp. The selected index is re-read on each
 * getView from OnLineRegisterActivity.select_item3 whenever the context's class is exactly that
 * activity.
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

/**
 * 区县选择器
 */
public class CountyAdapter extends ArrayAdapter<LocationBean.Address> {

	private final List<LocationBean.Address> mList;
	private final Context mContext;
	/**
	 * Starts at 0 and changes only for an OnLineRegisterActivity context, so under any other
	 * context row 0 is always the enlarged one.
	 */
	private int select_item;

	public CountyAdapter( Context context, List<LocationBean.Address> list) {
		super(context, 0, list);

		mList = list;
		mContext = context;
	}


	public int getCount() {
		return mList.size();
	}

	public LocationBean.Address getItem(int position) {
		return mList.get(position);
	}

	/**
	 * The id is just the position, so it shifts whenever entries before it are added or removed.
	 */
	public long getItemId(int position) {
		return position;
	}

	@NonNull
	@Override
	public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
		LocationBean.Address item = getItem(position);
		ViewHolder holder = null;
		// Inflates and caches the TextView only for new rows; a recycled convertView already
		// carries its holder in the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(
					R.layout.list_text, parent, false);
			holder = new ViewHolder();
			holder.simple_option = (TextView) convertView.findViewById(R.id.simple_option);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		if (item != null) {
			holder.simple_option.setText(item.getName());

			// The exact-class comparison excludes subclasses of OnLineRegisterActivity.
			if(mContext.getClass() == OnLineRegisterActivity.class){
				select_item = OnLineRegisterActivity.select_item3;
			}

			// the selected entry is shown larger
			try {
				// Each bind sets one of the two sizes, so recycled rows never carry a stale size.
				// For example select_item3 = 0 makes row 0 20sp and all later rows 16sp.
				if (select_item == position) {
					holder.simple_option.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
				} else {
					holder.simple_option.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return convertView;
	}

	class ViewHolder {
		TextView simple_option;
	}

}
