package com.tencent.bugly.ui.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.tencent.bugly.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Groups are String headers. children maps each group object to a List of HashMaps whose "title"
 * and "desc" values are Strings.
 */
public class GroupedListAdapter extends BaseExpandableListAdapter {
	 private List groups;
	    private Map children;
	    private Context context;
	     
	/*Constructor*/
	    public GroupedListAdapter(Context context, List groups, Map children){
	        this.context=context;
	        this.groups=groups;
	        this.children=children;
	    }     
	   
	    /**
	     * This method get the child.
	     */
	    public Object getChild(int groupPosition, int childPosition) {
	         // Every group needs an entry in children. A missing entry gives a null list and a
	         // NullPointerException here and in getChildrenCount.
	         List chList=(List) children.get(groups.get(groupPosition));
	        return chList.get(childPosition);
	    }
	 
	    /**
	     * This method get the child id.
	     */
	    public long getChildId(int groupPosition, int childPosition) {
	        // Ids are positions within the group, so the same id repeats across groups.
	        return childPosition;
	    }
	 
	/**
	     * This method get the child view.
	     */
	    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
	        // Each child must be a HashMap, or this cast throws.
	        HashMap child=(HashMap) getChild(groupPosition, childPosition);
	        String title=(String) child.get("title");
	        String desc=(String) child.get("desc");
	         
	        // A recycled view is reused as is. Both TextViews are rewritten on every call, so no
	        // old text remains.
	        if(convertView==null){
	            LayoutInflater inflater=(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	            convertView=inflater.inflate(R.layout.expand_list_item, null);
	        }
	         
	        TextView titleTv=convertView.findViewById(R.id.title);
	        titleTv.setText(title);
	         
	        TextView descTv=convertView.findViewById(R.id.desc);
	        descTv.setText(desc);
	         
	        return convertView;
	    }
	 
	    /**
	     * This method get the number of children.
	     */
	    public int getChildrenCount(int groupPosition) {
	         List chList=(List) children.get(groups.get(groupPosition));
	        return chList.size();
	    }
	 
	/**
	     * This method get the group.
	     */
	    public Object getGroup(int groupPosition) {
	        return groups.get(groupPosition);
	    }
	 
	    /**
	     * This method get the group count.
	     */
	    public int getGroupCount() {
	        return groups.size();
	    }
	 
	    /**
	     * This method get the group id.
	     */
	    public long getGroupId(int groupPosition) {
	        return groupPosition;
	    }
	 
	    /**
	     * This method get the group view.
	     */
	    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
	          // The cast fails unless the group entries are Strings.
	          String title=(String)getGroup(groupPosition);
	          
	          if(convertView==null){
	              LayoutInflater inflater=(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	              convertView=inflater.inflate(R.layout.expand_list_group, null);
	          }
	      
	          TextView tv=convertView.findViewById(R.id.listHeader);
	          // Bold is reapplied on every bind, including on recycled headers.
	          tv.setTypeface(null, Typeface.BOLD);
	          tv.setText(title);
	          
	          return convertView;
	    }
	 
	    /**
	     * Indicates whether the child and group IDs are stable across changes to the underlying data:
	     * they are positions, so they are not.
	     */
	    public boolean hasStableIds() {
	         return false;
	    }
	 
	    /**
	     * Whether the child at the specified position is selectable.
	     */
	    public boolean isChildSelectable(int groupPosition, int childPosition) {
	        return true;
	    }
}
