/*
 * Caches one charge-option row's radio button and name view, with its adapter.
 */
package unnamed;

import android.widget.RadioButton;
import android.widget.TextView;

// Cached row data
class RowHolder {

	public RadioButton checkBox;

	public TextView nameView;

	final ChargeOptionAdapter parent;

	RowHolder(ChargeOptionAdapter parent) {
		this.parent = parent;
	}

}
