/*
 * Runnable that calls finish() on the EditSmsActivity passed to its constructor each time it runs.
 */
package unnamed;

import com.brinofen.phone.activity.EditSmsActivity;

public final class FinishActivityRunnable implements Runnable {
	final EditSmsActivity activity;
	
	public FinishActivityRunnable(EditSmsActivity editSmsActivity) {
		this.activity = editSmsActivity;
	}

	@Override
	public void run() {
		activity.finish();
	}

}
