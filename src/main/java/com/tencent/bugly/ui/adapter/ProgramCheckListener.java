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
			// Only adds on check; unchecking leaves selectedPositions unchanged.
			if ( isChecked )
				adapter.selectedPositions.put(position, isChecked);
			
		}
	};
