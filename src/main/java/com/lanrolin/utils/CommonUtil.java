package com.lanrolin.utils;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;

public class CommonUtil {

	/**
	 * Shared by the buttons and labels: darkens the touched view's background while it is pressed
	 * and restores it on release or cancel. It returns false, so clicks and long clicks still fire.
	 */
	public static final View.OnTouchListener touchDarkEffect = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			Drawable background = v.getBackground();
			if (background == null) {
				return false;
			}
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// mutate keeps the filter off other views that show the same image
				background.mutate().setColorFilter(0xFF888888, PorterDuff.Mode.MULTIPLY);
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				background.clearColorFilter();
				break;
			default:
				break;
			}
			return false;
		}
	};
}
