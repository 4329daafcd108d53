/*
 * Adapter for a single-choice list of string items, each a title with a checkbox. selectItem
 * clears selectedPositions, puts one position and redraws. getView checks every row whose position
 * is in the map. SingleCheckListener only adds positions, so a box checked directly joins the
 * existing entries until selectItem runs again.
 */
package com.tencent.bugly.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.tencent.bugly.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SingleChoiceAdapter extends BaseAdapter {

	private  Context context;//运行上下文
	private  List items = new ArrayList();//数据集合
	private LayoutInflater inflater;
	/**
	 * A present position key means checked; the values are not read.
	 */
	public HashMap selectedPositions= new HashMap();

	public SingleChoiceAdapter(Context context, List objects) {
		items = objects;
        this.context = context;
    }
	
	public void selectItem(int position)
	{
		// For a map holding 1 and 3, selectItem(0) leaves 0 as the only entry.
		selectedPositions.clear();
		selectedPositions.put(position, true);
		notifyDataSetChanged();
	}

	
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int index, View view, ViewGroup parent) {
		SingleViewHolder holder = null;
		if ( view == null ) {
			inflater = LayoutInflater.from(context);
			view = inflater.inflate(R.layout.settings_option_list_item_single, null);
			holder = new SingleViewHolder(this);
			holder.title = view.findViewById(R.id.title);
			holder.checkBox = view.findViewById(R.id.checkbox);
			view.setTag(holder);
		} else {
			holder = (SingleViewHolder)view.getTag();
		}
		
		// Items must be Strings, or this cast throws.
		String title = (String)items.get(index);

		holder.title.setText(title);
		// The listener is set before setChecked, so a reused row reports its state under this
		// index.
		holder.checkBox.setOnCheckedChangeListener(new SingleCheckListener(this,index));
		holder.checkBox.setChecked((selectedPositions.get(index)!=null));
		return view;
	}

}
