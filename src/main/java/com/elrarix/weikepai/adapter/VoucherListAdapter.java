/*
 * Builds one list row per Voucher for an OfferSettingSavesActivity list, reusing recycled rows
 * through a ViewHolder kept in each view's tag. Each row shows the title, the total and redeemed
 * counts, a begin-end date range formatted from Unix-second strings, and a status label and
 * background colour chosen from the status field and the current time.
 */
package com.elrarix.weikepai.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.elrarix.weikepai.R;
import com.elrarix.weikepai.activity.OfferSettingSavesActivity;
import com.elrarix.weikepai.bean.Voucher;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Row adapter for vouchers. Only rows whose status is "1" can show as running.
 */
public class VoucherListAdapter extends ArrayAdapter<Voucher>{

	private int resource;
	private List<Voucher> vouchers;
	/**
	 * Typed as the activity rather than a plain Context; it is used here only to get the
	 * LayoutInflater.
	 */
	private OfferSettingSavesActivity context;
	private int select_item;
	
	public VoucherListAdapter(OfferSettingSavesActivity context,int resource,List<Voucher> vouchers){
		super(context,resource,vouchers);
		this.resource=resource;
		this.vouchers=vouchers;
		this.context=context;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		View view;
		ViewHolder  viewHolder;
		
		Voucher voucher=getItem(position);
		
		if(convertView==null){
			// Lookups by id happen only here, when a row is first inflated; recycled rows take
			// their views from the tag instead.
			view = LayoutInflater.from(context).inflate(resource, null);
			viewHolder=new ViewHolder();
			viewHolder.voucher_list_name=(TextView) view.findViewById(R.id.voucher_list_name);
			viewHolder.voucher_list_status=(TextView) view.findViewById(R.id.voucher_list_status);
			viewHolder.voucher_list_numberall=(TextView) view.findViewById(R.id.voucher_list_numberall);
			viewHolder.voucher_list_ynumber=(TextView) view.findViewById(R.id.voucher_list_ynumber);
			viewHolder.voucher_list_time=(TextView) view.findViewById(R.id.voucher_list_time);
			viewHolder.voucher_list_beijing=(TextView)view.findViewById(R.id.voucher_list_beijing);
			view.setTag(viewHolder);
		}else{
			view=convertView;
			viewHolder=(ViewHolder) view.getTag();
		}
		// Every row sets all its texts and colours, so a recycled row keeps nothing of the
		// previous item.
		viewHolder.voucher_list_name.setText(voucher.getTitle());
		viewHolder.voucher_list_numberall.setText("总量"+voucher.getNumber()+"张");
		viewHolder.voucher_list_ynumber.setText("已兑换"+voucher.getRemain_num()+"张");
		// Formats with the device's default time zone, so the same seconds can show a different
		// day on another device.
		SimpleDateFormat sf=new SimpleDateFormat("yyyy-MM-dd");
        // Both times are Unix seconds stored as strings; a null or non-numeric value makes
        // parseLong throw NumberFormatException and the row fails to build.
        long beginSeconds=Long.parseLong(voucher.getBegin_time());
        long endSeconds=Long.parseLong(voucher.getEnd_time());
        // Date takes milliseconds, so the seconds are multiplied by 1000, e.g. 1700000000 becomes
        // 1700000000000.
        String beginDate=sf.format(new Date(beginSeconds*1000));
        String endDate=sf.format(new Date(endSeconds*1000));
		viewHolder.voucher_list_time.setText(beginDate+"-"+endDate);
		
		/*（当前时间，单位毫秒；比较时除以1000换成Unix秒）*/
		long nowTime=System.currentTimeMillis();
		// The two time tests together mean "strictly before endSeconds". At the exact end
		// second, and after it, or with any status other than "1", the row shows as ended.
		if("1".equals(voucher.getStatus())&&nowTime/1000<=endSeconds&&nowTime/1000!=endSeconds){
			viewHolder.voucher_list_beijing.setBackgroundResource(R.color.status1);
			viewHolder.voucher_list_status.setText("进行中");
		}else{
			viewHolder.voucher_list_beijing.setBackgroundResource(R.color.status2);
			viewHolder.voucher_list_status.setText("已结束");
		}
		return view;
	}

	
	/**
	 * Holds the six views of one row so that getView can refill a recycled row without searching
	 * it again.
	 */
	class ViewHolder
	{
		TextView voucher_list_name;
		TextView voucher_list_status;
		TextView voucher_list_numberall;
		TextView voucher_list_ynumber;
		TextView voucher_list_time;
		TextView voucher_list_beijing;
	}
	
	
}
