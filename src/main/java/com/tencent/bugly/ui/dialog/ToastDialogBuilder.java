/*
 * Builds a toast-style dialog. setMessage and setButton store values and return the builder for
 * chaining, and create applies them to a freshly inflated dialog_toast view. Each create call
 * makes a new dialog from the current values, so later settings affect only later dialogs. The
 * button listener is the exception, because ButtonClickListener reads it from this builder at
 * click time.
 */
package com.tencent.bugly.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.tencent.bugly.R;
import com.tencent.bugly.util2.DensityUtil;

public class ToastDialogBuilder {

	private Context context;
	private String message;
	private String buttonText;
	private int buttonIcon;

	/**
	 * Package-private so that ButtonClickListener can read it when the button is tapped.
	 */
	DialogInterface.OnClickListener  buttonListener;

	public ToastDialogBuilder(Context context){
		this.context = context;
	}

	public ToastDialog create(){
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);  

		final ToastDialog dialog = new ToastDialog(context,R.style.Theme_Bugly_Dialog_Toast);
		View v = inflater.inflate(R.layout.dialog_toast, null);
		dialog.addContentView(v, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
		if( buttonText != null ){
			Button btn = v.findViewById(R.id.button);
			btn.setText(buttonText);
			if( buttonListener != null ){
				btn.setOnClickListener(new ButtonClickListener(this,dialog));
			}
			// Any icon other than icon_dark_info is drawn at the button's left; passing
			// icon_dark_info leaves the layout's button drawables unchanged.
			if( buttonIcon != R.drawable.icon_dark_info ){
				Drawable image = dialog.getContext().getResources().getDrawable(buttonIcon);
				btn.setCompoundDrawablesWithIntrinsicBounds(image, null, null, null);
			}

		}
		if( message != null ){
			TextView tv = v.findViewById(R.id.message_textview);
			tv.setText(message);
		}

		dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);  
		//调节dialog的整体高度
		Window window = dialog.getWindow();  
		WindowManager.LayoutParams lp = window.getAttributes();  
		// Sets the vertical offset y to half the screen height minus 100 dp; on a 1920-pixel-tall
		// screen where dip2px gives 300, y is 960 - 300 = 660.
		lp.y = dialog.getContext().getResources().getDisplayMetrics().heightPixels/2 - DensityUtil.dip2px(dialog.getContext(), 100);
		window.setAttributes(lp);
		dialog.setContentView(v);
		return dialog;
	}

	public ToastDialogBuilder setMessage(String message) {
		this.message = message;
		return this;
	}

	public ToastDialogBuilder setButton(String text,int icon,DialogInterface.OnClickListener listener) {
		buttonText = text;
		buttonIcon = icon;
		buttonListener = listener;
		return this;
	}


}
