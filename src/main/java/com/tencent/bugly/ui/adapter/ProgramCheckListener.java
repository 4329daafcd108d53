/*
 * Keeps ProgramListAdapter's selection map in step with one row's checkbox. Checking puts the
 * position and unchecking removes it; unlike selectItem, it leaves other entries in place.
 */
package com.tencent.bugly.ui.adapter;

import android.widget.CompoundButton;

class ProgramCheckListener implements CompoundButton.OnCheckedChangeListener {

		final ProgramListAdapter adapter;
		final int position;

		ProgramCheckListener(ProgramListAdapter adapter,int position)
		{
			this.adapter = adapter;
			this.position = position;
		}
		
		public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
			if ( isChecked )
				adapter.selectedPositions.put(position, isChecked);
			else
				adapter.selectedPositions.remove(position);
		}
	};
