/*
 * Caches one MultipleChoiceAdapter row's title and checkbox, kept as the row's tag for reuse.
 */
package com.tencent.bugly.ui.adapter;

import android.widget.CheckBox;
import android.widget.TextView;

public final class ViewHolder {
	
	final MultipleChoiceAdapter adapter;
	
	public ViewHolder(MultipleChoiceAdapter adapter)
	{
		this.adapter = adapter;
	}
	
	public TextView title;
	public CheckBox checkBox;
}
