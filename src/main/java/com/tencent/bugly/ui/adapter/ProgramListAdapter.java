/*
 * Adapter that shows Program entries, each row with an icon, a name, a three-line description and
 * a checkbox. Checked rows are tracked in selectedPositions by position. selectItem makes one
 * position the only selection, while ProgramCheckListener adds or removes single positions as
 * boxes are toggled.
 */
package com.tencent.bugly.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.bugly.R;
import com.tencent.bugly.model.Program;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ProgramListAdapter extends BaseAdapter {

	private  Context context;//运行上下文
	/**
	 * The constructor replaces this empty list with its argument.
	 */
	private  List items = new ArrayList();//数据集合
	private LayoutInflater inflater;
	/**
	 * A present position key marks a checked row; the values are not read.
	 */
	public HashMap selectedPositions= new HashMap();

	public ProgramListAdapter(List objects,Context context) {
		items = objects;
        this.context = context;
    }
	
	/**
	 * Clears the map first, so a map holding 1 and 3 holds only 2 after selectItem(2);
	 * notifyDataSetChanged then makes the visible rows rebind.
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
		ProgramViewHolder holder = null;
		if ( view == null ) {
			inflater = LayoutInflater.from(context);
			view = inflater.inflate(R.layout.bug_post_list_item_app, null);
			holder = new ProgramViewHolder(this);
			holder.icon=view.findViewById(R.id.icon);
			holder.title = view.findViewById(R.id.title);
			holder.desc = view.findViewById(R.id.desc);
			holder.checkBox = view.findViewById(R.id.checkbox);
			view.setTag(holder);
		} else {
			holder = (ProgramViewHolder)view.getTag();
		}
		
		// Items must be Program instances, or the cast throws.
		Program p = (Program)items.get(index);

		holder.icon.setImageDrawable(p.getIcon());
		holder.title.setText(p.getName());
		StringBuffer sb = new StringBuffer();
		// Yields three lines: the package name, then the version name and the build time, each
		// behind a newline and its label.
		sb.append(p.getPackageName()).append("\n版本名称："+p.getVersionName()).append("\n编译时间："+p.getBuildTime());
		holder.desc.setText(sb.toString());
		// Set before setChecked, so a recycled row's state change is stored under this index
		// rather than the row's previous one.
		holder.checkBox.setOnCheckedChangeListener(new ProgramCheckListener(this,index));
		holder.checkBox.setChecked((selectedPositions.get(index)!=null));
		return view;
	}

}
