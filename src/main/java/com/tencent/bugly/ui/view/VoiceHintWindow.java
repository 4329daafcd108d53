/*
 * Overlay that shows the voice recording hint with a volume image. The constructor inflates
 * voice_rcd_hint_window, adds it to the WindowManager while invisible, lets a tap on the image
 * stop recording through VoiceHintClickListener, and creates its handler. show and hide toggle
 * visibility, and dismiss removes the view at once and clears windowManager, so dismiss must run
 * only once.
 */
package com.tencent.bugly.ui.view;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.tencent.bugly.R;

public class VoiceHintWindow{
	
	private WindowManager windowManager;
	private WindowManager.LayoutParams params;
	private View rootView;
	private ImageView volumeView;
	private LinearLayout wholeImage;
	private Handler handler;
	private Context context;

	public VoiceHintWindow(Context context){
		this.context = context;
		windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

		params = createLayoutParams();
		// 设置Window更新的动画
		params.windowAnimations = android.R.style.Animation_Dialog;
		rootView = LayoutInflater.from(context).inflate(R.layout.voice_rcd_hint_window, null);
		volumeView = rootView.findViewById(R.id.volume);
		wholeImage = rootView.findViewById(R.id.voice_whole_image);
		rootView.setVisibility(View.INVISIBLE); 

		windowManager.addView(rootView, params);
		wholeImage.setOnClickListener(new VoiceHintClickListener(this));
		handler = new VoiceHintHandler(this);
	}


	/**
	 * Only gravity and format are set, so size and window type stay at the LayoutParams defaults.
	 */
	private WindowManager.LayoutParams createLayoutParams() {
		WindowManager.LayoutParams params = new WindowManager.LayoutParams();

		params.gravity = Gravity.CENTER;
		// translucent
		params.format = PixelFormat.TRANSLUCENT;
		return params;
	}

	public void dismiss(){
		windowManager.removeViewImmediate(rootView);
		windowManager = null;
	}

	public void setVolume(int volume){
		//nes的幅度在（0-7）
		int amp = volume/7;
		if (volumeView != null) {
			// Level 0 has no case, so volumes 0 to 6 leave the current image unchanged.
			switch(amp <0?0:(amp< 7?amp:7)){
			case 1:
				volumeView.setImageResource(R.drawable.amp1);
				break;
			case 2:
				volumeView.setImageResource(R.drawable.amp2);
				break;
			case 3:
				volumeView.setImageResource(R.drawable.amp3);
				break;
			case 4:
				volumeView.setImageResource(R.drawable.amp4);
				break;
			case 5:
				volumeView.setImageResource(R.drawable.amp5);
				break;
			case 6:
				volumeView.setImageResource(R.drawable.amp6);
				break;
			case 7:
				volumeView.setImageResource(R.drawable.amp7);
				break;
			}
		}
	}

	public void show(){
		rootView.setVisibility(View.VISIBLE);
	}

	public void hide(){
		rootView.setVisibility(View.INVISIBLE);  
	}

}
