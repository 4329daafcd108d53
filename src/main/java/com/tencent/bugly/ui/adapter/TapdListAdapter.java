/*
 * Adapter that lists Project items, each row with a pretty name, a description and a checkbox. The
 * checked state lives in selectedPositions, keyed by position. selectItem makes one position the
 * only entry and redraws, TapdCheckListener adds or removes single positions on toggles, and
 * getView checks a row when its key is present.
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
import com.tencent.bugly.model.Project;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TapdListAdapter extends BaseAdapter {

	private  Context context;//运行上下文
	/**
	 * Overwritten by the list passed to the constructor.
	 */
	private  List items = new ArrayList();//数据集合
	private LayoutInflater inflater;
	public HashMap selectedPositions= new HashMap();

	public TapdListAdapter(List objects,Context context) {
		items = objects;
        this.context = context;
    }
	
	/**
	 * After selectItem(4), position 4 is the only key, so exactly one row shows checked once the
	 * rows rebind.
	 */
	public void selectItem(int position)
	{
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
		TapdViewHolder holder = null;
		if ( view == null ) {
			inflater = LayoutInflater.from(context);
			view = inflater.inflate(R.layout.bug_post_list_item_tapd, null);
			holder = new TapdViewHolder(this);
			holder.title = view.findViewById(R.id.title);
			holder.desc = view.findViewById(R.id.desc);
			holder.checkBox = view.findViewById(R.id.checkbox);
			view.setTag(holder);
		} else {
			holder = (TapdViewHolder)view.getTag();
		}
		
		// Items must be Project instances, or the cast throws.
		Project p = (Project)items.get(index);

		holder.title.setText(p.getPrettyName());
		holder.desc.setText(p.getDesc());
		// The listener is set first and setChecked follows, so a change on a recycled row is
		// stored under this index.
		holder.checkBox.setOnCheckedChangeListener(new TapdCheckListener(this,index));
		holder.checkBox.setChecked((selectedPositions.get(index)!=null));
		return view;
	}

}
