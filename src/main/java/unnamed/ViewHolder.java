/*
 * Wraps one base view given at construction and returns it unchanged.
 */
package unnamed;

import android.view.View;

public class ViewHolder {

	private View view;

	public ViewHolder(View baseView) {
		view = baseView;
	}

	public View getView() {
		return view;
	}
}
