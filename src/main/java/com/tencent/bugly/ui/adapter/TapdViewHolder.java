/*
 * Caches the title, desc and checkbox views of one TapdListAdapter row, stored as the row's tag so
 * recycled rows skip the lookups.
 */
package com.tencent.bugly.ui.adapter;

import android.widget.CheckBox;
import android.widget.TextView;

public final class TapdViewHolder{
	
	final TapdListAdapter adapter;
	
	public TapdViewHolder(TapdListAdapter adapter)
	{
		this.adapter = adapter;
	}
	
	public TextView title;
	public TextView desc;
	public CheckBox checkBox;
}
