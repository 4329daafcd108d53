/*
 * Shows a one-off guide overlay with a text and an image above other windows. The constructor
 * calls setup, which inflates guide_window, applies the caller's gravity and layout params, and
 * adds the view to the WindowManager while it is still invisible; show and hide only toggle
 * visibility. A tap anywhere on the root view hides it and calls remove, which detaches it and
 * clears windowManager, so remove must run only once per setup.
 */
package com.tencent.bugly.ui.dialog;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.bugly.R;

public class GuideWindow {

	private WindowManager windowManager;
	private WindowManager.LayoutParams params;
	private View rootView;
	private TextView guideText;
	private LinearLayout positionLayout;
	private Context context;
	private ImageView guideImage;

	private GuideWindow(Context context,String text,int imagePosition, LinearLayout.LayoutParams imageLp, int textAlign,LinearLayout.LayoutParams textLp){
		this.context = context;
		setup(text,imagePosition,imageLp,textAlign,textLp);
	}

	public static GuideWindow create(Context context,String text,int imagePosition, LinearLayout.LayoutParams imageLp, int textAlign,LinearLayout.LayoutParams textLp){
		return new GuideWindow(context,text,imagePosition,imageLp,textAlign,textLp);
	}


	/**
	 * Width and height keep the LayoutParams default of MATCH_PARENT, so the root view spans the
	 * screen and catches taps anywhere on it.
	 */
	private WindowManager.LayoutParams buildLayoutParams() {
		WindowManager.LayoutParams wmParams = new WindowManager.LayoutParams();
		wmParams.gravity = Gravity.CENTER;
		wmParams.format = PixelFormat.TRANSLUCENT;  
		wmParams.type =  WindowManager.LayoutParams.TYPE_PRIORITY_PHONE;
		return wmParams;
	}

	public void show(){
		rootView.setVisibility(View.VISIBLE);  

	}

	public void setup(String text,int imagePosition, LinearLayout.LayoutParams imageLp, int textAlign,LinearLayout.LayoutParams textLp){
		windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);

		params = buildLayoutParams();

		params.windowAnimations = android.R.style.Animation_Dialog;

		rootView = LayoutInflater.from(context).inflate(
				R.layout.guide_window, null);
		rootView.setOnClickListener(new GuideWindowClickListener(this));
		guideText = rootView.findViewById(R.id.guideText);
		guideText.setText(text);
		positionLayout = rootView.findViewById(R.id.guideImagePostion);
		positionLayout.setGravity(imagePosition);
		// -1 keeps the gravity set by the layout; any other value is passed to setGravity.
		if(textAlign !=-1){
			guideText.setGravity(textAlign);
		}
		guideImage = rootView.findViewById(R.id.guideImage);
		// Null layout params keep the ones from the inflated layout.
		if(imageLp != null){
			guideImage.setLayoutParams(imageLp);
		}
		if(textLp !=null){
			guideText.setLayoutParams(textLp);
		}
		rootView.setVisibility(View.INVISIBLE); 
		windowManager.addView(rootView, params);
	}

	public void hide(){
		rootView.setVisibility(View.INVISIBLE);  
	}

	public void remove() {
		windowManager.removeView(rootView);  
		windowManager = null;
	}


}
