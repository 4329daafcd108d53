/*
 * Closes the guide on a tap: it hides the guide first, then removes it from the window manager.
 */
package com.tencent.bugly.ui.dialog;

import android.view.View;

class GuideWindowClickListener implements View.OnClickListener {
	final GuideWindow guide;
	
	GuideWindowClickListener(GuideWindow guide){
		this.guide = guide;
	}

	@Override
	public void onClick(View v) {
		guide.hide();
		guide.remove();
	}

}
