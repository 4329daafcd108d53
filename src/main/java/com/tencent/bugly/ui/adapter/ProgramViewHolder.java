/*
 * Holds the icon, title, desc and checkbox views that ProgramListAdapter finds once per inflated
 * row and keeps as the row's tag for reuse.
 */
package com.tencent.bugly.ui.adapter;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

public final class ProgramViewHolder{
	
	final ProgramListAdapter adapter;
	
	public ProgramViewHolder(ProgramListAdapter adapter)
	{
		this.adapter = adapter;
	}
	
	public ImageView icon;
	public TextView title;
	public TextView desc;
	public CheckBox checkBox;
}
