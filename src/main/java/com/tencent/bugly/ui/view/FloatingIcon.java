/*
 * Draggable floating icon drawn over other windows, with click and long-press callbacks.
 * getInstance creates one shared icon from the first context it is given and returns that icon on
 * every later call. init adds the icon and an empty hint view to the WindowManager, both
 * invisible, and show and hide only toggle the icon. onTouch, onLongClick and onClick share the
 * moved and longPressed flags: each press resets them, a drag beyond the touch slop or a long
 * press sets them, and onClick fires only when neither is set.
 */
package com.tencent.bugly.ui.view;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.ImageView;

import com.tencent.bugly.R;

public class FloatingIcon implements View.OnClickListener, View.OnLongClickListener,
		View.OnTouchListener {

	private static FloatingIcon instance;
	private boolean moved = false;
	private boolean longPressed = false;
	private Context context;
	private WindowManager.LayoutParams iconParams;
	private WindowManager.LayoutParams hintParams;//整体布局模式属性
	private WindowManager windowManager;
	private ImageView icon;
	private ImageView hintView;
	private DisplayMetrics metrics;
	private float lastY;
	private float lastX;
	private float startY;
	private float startX;
	private Vibrator vibrator;
	private boolean visible;
	private int touchSlop;
	private OnIconActionListener longClickListener;
	private OnIconActionListener clickListener;

	public FloatingIcon(Context context) {
		this.context = context;
		init();
	}

	public static FloatingIcon getInstance(Context context) {
		if (instance == null) {
			instance = new FloatingIcon(context);
		}
		return instance;
	}

	private void init() {
		windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		metrics = context.getResources().getDisplayMetrics();

		iconParams = createLayoutParams();
		// 置顶动画
		iconParams.windowAnimations = android.R.style.Animation_Dialog;
		icon = new ImageView(context);
		icon.setImageResource(R.drawable.float_icon_normal);
		icon.setVisibility(View.INVISIBLE);

		icon.setOnClickListener(this);
		icon.setOnLongClickListener(this);
		icon.setOnTouchListener(this);
		visible = false;

		hintParams = createLayoutParams();
		hintParams.gravity = Gravity.CENTER;
		hintView = new ImageView(context);
		hintView.setVisibility(View.INVISIBLE);

		windowManager.addView(icon, iconParams);
		windowManager.addView(hintView, hintParams);

		vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);

		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	private WindowManager.LayoutParams createLayoutParams() {
		WindowManager.LayoutParams params = new WindowManager.LayoutParams();

		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		params.width = WindowManager.LayoutParams.WRAP_CONTENT;
		// don't take focus, let touches outside the window pass through
		params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
		// left
		params.gravity = Gravity.LEFT;
		// translucent
		params.format = PixelFormat.TRANSLUCENT;
		params.type = WindowManager.LayoutParams.TYPE_PRIORITY_PHONE;
		return params;
	}

	public void show() {
		if (!visible) {
			icon.setVisibility(View.VISIBLE);
			visible = true;
		}
	}

	public void setClickListener(OnIconActionListener listener) {
		clickListener = listener;
	}

	public void hide() {
		if (visible) {
			icon.setVisibility(View.INVISIBLE);
			visible = false;
		}
	}

	public void setLongClickListener(OnIconActionListener listener) {
		longClickListener = listener;
	}

	@Override
	public void onClick(View v) {
		// Skipped when the press dragged beyond the slop or has already fired a long press.
		if (!moved && !longPressed) {
			if (clickListener != null) {
				clickListener.onAction(true);
			}
		}
	}

	/**
	 * Returning false leaves the press unconsumed, so the view still delivers onClick on release;
	 * the longPressed flag set here is what suppresses that click. A long press after a drag past
	 * the slop does nothing.
	 */
	@Override
	public boolean onLongClick(View v) {
		if (!moved) {
			vibrator.vibrate(100);
			longPressed = true;
			if (longClickListener != null) {
				longClickListener.onAction(true);
			}
		}
		return false;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		float x = event.getRawX();
		float y = event.getRawY();
		int offsetX;
		int offsetY;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastX = x;
			lastY = y;
			startX = x;
			startY = y;
			icon.setImageResource(R.drawable.float_icon_pressed);
			moved = false;
			longPressed = false;
			// Returning false lets the view go on to detect a click or long press for this
			// gesture.
			return false;
		case MotionEvent.ACTION_MOVE:
			offsetX = (int) Math.abs(x - startX);
			offsetY = (int) Math.abs(y - startY);
			// With a touch slop of 24 px, a press at x 100 dragged to x 130 gives an offset of 30,
			// so moved becomes true and the later click is dropped.
			boolean horizontalMoved = offsetX > touchSlop;
			boolean verticalMoved = offsetY > touchSlop;

			if (horizontalMoved || verticalMoved) {
				moved = true;
			}

			// The slop check above measures the whole drag from startX/startY; lastX/lastY advance
			// on every move, so the icon follows each step.
			iconParams.x += x - lastX;
			// The compound assignment truncates the float sum to int; for example, y 10 plus a 3.7
			// px step becomes 13.
			iconParams.y += y - lastY;
			lastX = x;
			lastY = y;
			windowManager.updateViewLayout(icon, iconParams);
			break;
		case MotionEvent.ACTION_UP:
			// snap to the nearer screen edge
			if (x < metrics.widthPixels / 2) {
				// The choice uses the finger's raw x at release: on a 1080-px-wide screen, a
				// release at 500 (below 540) sets x to 0, and a release at 600 sets it to 1080.
				iconParams.x = 0;
			} else {
				iconParams.x = metrics.widthPixels;
			}
			// Restores the normal image that ACTION_DOWN swapped for the pressed one.
			icon.setImageResource(R.drawable.float_icon_normal);
			windowManager.updateViewLayout(icon, iconParams);
			break;
		}
		return false;
	}
}
