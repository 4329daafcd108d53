/*
 * Callback that FloatingIcon uses for click and long press; both pass true.
 */
package com.tencent.bugly.ui.view;

public interface OnIconActionListener {
	
	void onAction(boolean clicked);

}
