package unnamed;

import android.view.View;
import android.widget.TextView;

/**
 * Holds a list row whose view is the text view itself.
 */
public class TextViewHolder extends ViewHolder {

	public TextViewHolder(View baseView) {
		super(baseView);
	}

	public TextView getTextView() {
		return (TextView) getView();
	}
}
