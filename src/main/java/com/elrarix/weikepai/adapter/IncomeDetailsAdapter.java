/*
 * Renders Income records as rows with a label, a date and a signed amount, for either
 * IncomeDetailsActivity or WithdrawRecordActivity. It extends BaseAdapter directly: count, item
 * and id come straight from the supplied list, and getView inflates the fixed income_details_list
 * layout, caching its three TextViews in a ViewHolder tag. The host activity's exact class decides
 * whether amounts are shown as credits or debits.
 */
package com.elrarix.weikepai.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elrarix.weikepai.R;
import com.elrarix.weikepai.activity.IncomeDetailsActivity;
import com.elrarix.weikepai.activity.WithdrawRecordActivity;
import com.elrarix.weikepai.bean.Income;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class IncomeDetailsAdapter extends BaseAdapter{
	
	private Context context;
	private int resource;  
    private List<Income> objects;
	public IncomeDetailsAdapter(Context context,List<Income> objects){
		this.context = context;
		this.objects = objects;
	}

	public int getCount() {
		return objects.size();
	}

	public Object getItem(int position) {
		return objects.get(position);
	}

	/**
	 * The row id is just the position, so ids do not stay with an item when the list changes.
	 */
	public long getItemId(int position) {
		return position;
	}
    
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		 View view; 
		 Income income = (Income) getItem(position);
		
		 if (convertView == null) {  
	            view = LayoutInflater.from(context).inflate(R.layout.income_details_list,null);  
	            viewHolder = new ViewHolder();
	            viewHolder.income_details_list_name = (TextView) view.findViewById(R.id.income_details_list_name);
	            viewHolder.income_details_list_time = (TextView) view.findViewById(R.id.income_details_list_time);
	            viewHolder.income_details_list_number = (TextView) view.findViewById(R.id.income_details_list_number);
	            view.setTag(viewHolder);  
	        } else {  
	            view = convertView;  
	            viewHolder =(ViewHolder) view.getTag();
	        }
		 // Each known style code maps to a fixed Chinese label; any other code leaves the label as
		 // the reused view last had it.
		 if("11".equals(income.getStyle())){
			viewHolder.income_details_list_name.setText("购买短信");
		}else if("12".equals(income.getStyle())){
			viewHolder.income_details_list_name.setText("提现");
		}else if("21".equals(income.getStyle())){
			viewHolder.income_details_list_name.setText("用户在店消费收入(线下)");
		}else if("22".equals(income.getStyle())){
			viewHolder.income_details_list_name.setText("用户vip店铺返点");
		}else if("23".equals(income.getStyle())){
			viewHolder.income_details_list_name.setText("会员充值返利");
		}
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm"); // 24H
		// The time is in seconds, so "1600000000" becomes 1600000000000 ms. An empty or
		// non-numeric time makes parseLong throw.
		Date date = new Date(Long.parseLong(income.getTime())*1000);
		viewHolder.income_details_list_time.setText(sdf.format(date));
        // With IncomeDetailsActivity, 12.5 shows as "+12.5" in the highlight color. With
        // WithdrawRecordActivity it shows as "-12.5" in the layout's own text color. Any other
        // host leaves the amount text unset.
        if(context.getClass()==IncomeDetailsActivity.class){
        	viewHolder.income_details_list_number.setTextColor(Color.parseColor("#E50111"));
    		viewHolder.income_details_list_number.setText("+"+income.getMoney());
    		
    	}
        else if(context.getClass()==WithdrawRecordActivity.class){
	    	viewHolder.income_details_list_number.setText("-"+income.getMoney());
    	}
		return view;
	}

	 class ViewHolder{
    	TextView income_details_list_name;
    	TextView income_details_list_time;
    	TextView income_details_list_number;

    	
    }
	 
	 
	 


}
