/*
 * Stand-in for the ad library's banner view (com.menue.adlibs.openxad), which can't be had. A
 * plain grey strip that shows where the banner sits; it loads nothing.
 */
package com.menue.adlibs.openxad;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class OpenXAdView extends TextView {
	public OpenXAdView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setText("Ad");
		setGravity(Gravity.CENTER);
		setBackgroundColor(Color.LTGRAY);
		setTextColor(Color.BLACK);
		// The usual banner size, 320 x 50 dp.
		float density = context.getResources().getDisplayMetrics().density;
		setMinWidth((int) (320 * density));
		setMinHeight((int) (50 * density));
	}
}
