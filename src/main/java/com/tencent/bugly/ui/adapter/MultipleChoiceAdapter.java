/*
 * Adapter for a multiple-choice list of text items, each row a title with a checkbox. The
 * selection lives in selectedPositions, keyed by position, where a present key means checked.
 * getView rebuilds each checkbox from that map, and MultipleCheckListener updates it on toggles.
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

import java.util.HashMap;
import java.util.List;

public class MultipleChoiceAdapter extends BaseAdapter {

	private  Context context;//运行上下文
	private  List items;//数据集合
	private LayoutInflater inflater;
	/**
	 * Public so the check listener can write to it; only key presence is tested, in getView, and
	 * the values are never read.
	 */
	public HashMap selectedPositions= new HashMap();
	
	public MultipleChoiceAdapter(Context context, List objects) {
        this.context = context;
        this.items = objects;
    }
	
	/**
	 * Adds to the existing selection without clearing it, then makes visible rows rebind.
	 */
	public void selectItem(int position)
	{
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
		ViewHolder holder = null;
		if ( view == null ) {
			inflater = LayoutInflater.from(context);
			view = inflater.inflate(R.layout.settings_option_list_item_multiple, null);
			holder = new ViewHolder(this);
			holder.title = view.findViewById(R.id.title);
			holder.checkBox = view.findViewById(R.id.checkbox);
			view.setTag(holder);
		} else {
			holder = (ViewHolder)view.getTag();
		}
		
		// Items must be CharSequence, or this cast throws ClassCastException.
		CharSequence title = (CharSequence)items.get(index);

		holder.title.setText(title);
		// The listener is replaced before setChecked, so the change fires for this index. With the
		// steps reversed, a recycled row that showed position 3 and now shows position 0 would
		// record its new state under 3.
		holder.checkBox.setOnCheckedChangeListener(new MultipleCheckListener(this,index));
		holder.checkBox.setChecked((selectedPositions.get(index)!=null));
		return view;
	}

}
