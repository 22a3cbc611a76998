/*
 * Shows a list of BranchClass names, one TextView per row, and enlarges the row whose index
 * matches a selection held in a static field of the hosting activity. getView inflates the row
 * layout only when no recycled view is given and caches the TextView in a ViewHolder stored as the
 * view's tag. On every bind it re-reads select_item1 from SubmitQualificationActivity or
 * ShopResumeActivity, chosen by the context's exact class, so the host must update that field and
 * redraw the list for the highlight to move.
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

public class ClassAdapter extends ArrayAdapter<BranchClass>{

	
	private int resource;  
    
    private List<BranchClass> classes;  
    /**
     * Holds the index last read from a host activity; it keeps its earlier value, starting at 0,
     * when the context is neither host.
     */
    private int select_item;
    private Context context;
    public ClassAdapter(Context context,int textViewResourceId, List<BranchClass> objects) {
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
        // This is an exact class comparison, so a subclass of either activity matches neither
        // branch.
        if(context.getClass()==SubmitQualificationActivity.class){
			select_item = SubmitQualificationActivity.select_item1;
		}else if(context.getClass()==ShopResumeActivity.class){
			select_item = ShopResumeActivity.select_item1;
		}
        try {  
            // Both branches set a size so a recycled view never keeps the larger one: with
            // select_item 2, row 2 shows at 20sp and every other row at 16sp.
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
