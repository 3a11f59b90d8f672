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
		// showSoftInput requests the keyboard for the input, so showing while already visible keeps it;
		// hiding uses the input's window token.
		if (show)
			imm.showSoftInput(owner.input, InputMethodManager.SHOW_FORCED);
		else
			imm.hideSoftInputFromWindow(owner.input.getWindowToken(), 0);
	}
}
