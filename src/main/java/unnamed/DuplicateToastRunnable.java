/*
 * Shows the short duplicate-message toast when run. Toast.makeText needs a thread with a Looper,
 * so run it on one, for example by posting it to a main-thread Handler.
 */
package unnamed;

import android.content.Context;
import android.widget.Toast;

import com.brinofen.phone.R;

/**
 * Displays a duplicate message toast asynchronously.
 */
final class DuplicateToastRunnable implements Runnable {
    final Context context;
    DuplicateToastRunnable(Context context) {
        this.context = context;
    }
    
	@Override
	public void run() {
        Toast.makeText(context, R.string.duplicate_message,
                Toast.LENGTH_SHORT).show();
	}
}
