package unnamed;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A plain title row: left text, centred title, right text.
 */
public class TitleBar extends LinearLayout {

	private final TextView leftView;
	private final TextView titleView;
	private final TextView rightView;

	public TitleBar(Context context) {
		this(context, null);
	}

	public TitleBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		leftView = new TextView(context);
		titleView = new TextView(context);
		titleView.setGravity(Gravity.CENTER);
		rightView = new TextView(context);
		addView(leftView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		addView(rightView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	}

	public void setTitle(String title) {
		titleView.setText(title);
	}

	public void setLeftText(String text) {
		leftView.setText(text);
	}

	public void setRightText(String text) {
		rightView.setText(text);
	}
}
