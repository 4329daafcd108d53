/*
 * Records a checked SingleChoiceAdapter row by putting its position. Unchecking does nothing, so
 * entries leave the map only when selectItem clears it.
 */
package com.tencent.bugly.ui.adapter;

import android.widget.CompoundButton;

class SingleCheckListener implements CompoundButton.OnCheckedChangeListener {

		final SingleChoiceAdapter adapter;
		final int position;

		SingleCheckListener(SingleChoiceAdapter adapter,int position)
		{
			this.adapter = adapter;
			this.position = position;
		}
		
		public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
			if ( isChecked )
				adapter.selectedPositions.put(position, isChecked);
			
		}
	};
