/*
 * Lists BranchClass names in single-TextView rows and enlarges the one row whose index equals a
 * second selection index held statically by the host activity. Rows reuse recycled views through a
 * ViewHolder stored as the view tag. Each bind reads select_item2 from SubmitQualificationActivity
 * or ShopResumeActivity, matched by the context's exact class, so a change to that field shows
 * only after the list is redrawn.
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
import com.elrarix.weikepai.bean.BranchClass;

import java.util.List;

public class ClassAdapter1  extends ArrayAdapter<BranchClass>{
	
private int resource;  
    
    private List<BranchClass> classes;  
    /**
     * Copied from the host on each bind; it stays at its earlier value, initially 0, if the
     * context class matches neither activity.
     */
    private int select_item;
    private Context context;
    public ClassAdapter1(Context context,int textViewResourceId, List<BranchClass> objects) {
        super(context, textViewResourceId, objects);  
        resource = textViewResourceId;  
        classes = objects;  
        this.context = context;
    }  
    
    
    public View getView(int position, View convertView, ViewGroup parent) {  
    	BranchClass branchClass = getItem(position);  
        View view;  
        ViewHolder viewHolder;
        
        if (convertView == null) {  
            view = LayoutInflater.from(getContext()).inflate(resource,null);  
            viewHolder = new ViewHolder();
            viewHolder.option=(TextView) view.findViewById(R.id.simple_option);
            
            view.setTag(viewHolder);  
        } else {  
            view = convertView;  
            viewHolder =(ViewHolder) view.getTag();
        }

        viewHolder.option.setText(branchClass.getName());
        if(context.getClass()==SubmitQualificationActivity.class){
			select_item = SubmitQualificationActivity.select_item2;
		}else if(context.getClass()==ShopResumeActivity.class){
			select_item = ShopResumeActivity.select_item2;
		}
        try {  
            // Setting a size in both branches resets recycled rows: for select_item 0, row 0 shows
            // at 20sp and every other row at 16sp.
            if (select_item == position) {  
            	viewHolder.option.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);  
            } else {  
            	viewHolder.option.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16); 
            }  
        } catch (Exception e) {  
            e.printStackTrace();  
        }  
        return view;  
    }
    
    class ViewHolder{
    	TextView option;
    	
    }

}
