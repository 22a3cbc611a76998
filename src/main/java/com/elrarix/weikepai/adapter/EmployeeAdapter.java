/*
 * Lists Job titles for AddEmployeeActivity in single-TextView rows and marks the chosen job with
 * its own text and background colors. The chosen index is read on every bind from the static
 * AddEmployeeActivity.select_item01, so the activity changes that field and redraws the list to
 * move the mark.
 */
package com.elrarix.weikepai.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.elrarix.weikepai.R;
import com.elrarix.weikepai.activity.AddEmployeeActivity;
import com.elrarix.weikepai.bean.Job;

import java.util.List;

public class EmployeeAdapter extends ArrayAdapter<Job>{
	private String shopid;
	private int resource;  
    private List<Job> jobs;  
    private AddEmployeeActivity context;
    private int select_item;
    public EmployeeAdapter(AddEmployeeActivity context,int textViewResourceId, List<Job> objects) {
        super(context, textViewResourceId, objects);  
        resource = textViewResourceId;  
        jobs = objects;  
        this.context = context;
    }  
    
    
    public View getView(int position, View convertView, ViewGroup parent) {  
    	Job job = getItem(position);  
        View view;  
        ViewHolder viewHolder;
        if (convertView == null) {  
            view = LayoutInflater.from(context).inflate(resource,null);
            viewHolder = new ViewHolder();
            viewHolder.simple_option = (TextView) view.findViewById(R.id.simple_option);
             
            view.setTag(viewHolder);  
        } else {  
            view = convertView;  
            viewHolder =(ViewHolder) view.getTag();
        }
        viewHolder.simple_option.setText(job.getTitle());
        
        // Reading the field here rather than in the constructor lets the mark follow later
        // changes: with select_item01 = 1, only row 1 gets the selected colors.
        select_item = AddEmployeeActivity.select_item01;
        try {  
            if (select_item == position) { 
            	viewHolder.simple_option.setTextColor(Color.parseColor("#E70012"));
            	viewHolder.simple_option.setBackgroundColor(Color.parseColor("#ffffff"));
            } else {
            	viewHolder.simple_option.setTextColor(Color.parseColor("#363636"));
                viewHolder.simple_option.setBackgroundColor(Color.parseColor("#eeeeee")); 
            }  
        } catch (Exception e) {  
            e.printStackTrace();  
        }
        
       
        return view;  
    }
    
    class ViewHolder{
    	TextView simple_option;

    	
    }

}
