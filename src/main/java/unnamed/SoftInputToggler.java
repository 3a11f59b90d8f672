package unnamed;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

final class SoftInputToggler implements Runnable {

	final DelayedFocusListener owner;

	final boolean show;

	SoftInputToggler(DelayedFocusListener owner, boolean show) {
		this.owner = owner;
		this.show = show;
	}

	public void run() {
		InputMethodManager imm = (InputMethodManager) owner.input.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// toggleSoftInput flips the current state, so showing while already visible hides it;
		// hiding uses the input's window token.
		if (show)
			imm.toggleSoftInput(0, InputMethodManager.SHOW_FORCED);
		else
			imm.hideSoftInputFromWindow(owner.input.getWindowToken(), 0);
	}
}
