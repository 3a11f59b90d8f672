package com.brinofen.phone.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The detail area of a call-log row, shown under the row when it is tapped.
 */
public class CallLogListItem extends LinearLayout {

	public CallLogListItem(Context context) {
		super(context);
	}

	public CallLogListItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
