package com.brinofen.phone.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The dial pad of the dial screen: a LinearLayout holding the keys, shown and hidden with the
 * number pad animations.
 */
public class DialPadLinearLayout extends LinearLayout {

	public DialPadLinearLayout(Context context) {
		super(context);
	}

	public DialPadLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
