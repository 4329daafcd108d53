/*
 * Keeps MultipleChoiceAdapter's selection map in step with one row's checkbox. Checking puts the
 * position with true and unchecking removes it, so any number of positions can be selected at
 * once.
 */
package com.tencent.bugly.ui.adapter;

import android.widget.CompoundButton;

class MultipleCheckListener implements CompoundButton.OnCheckedChangeListener {

		final MultipleChoiceAdapter adapter;
		final int position;

		MultipleCheckListener(MultipleChoiceAdapter adapter,int position)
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
