/*
 * Shows the same duplicate-message toast as DuplicateToastRunnable when run; it needs a thread
 * with a Looper, such as one reached through a main-thread Handler.
 */
package unnamed;

import android.content.Context;
import android.widget.Toast;

import com.brinofen.phone.R;

/**
 * Displays a duplicate message toast asynchronously.
 */
final class ShowToastRunnable implements Runnable {
    final Context context;
    ShowToastRunnable(Context context) {
        this.context = context;
    }
    
	@Override
	public void run() {
        Toast.makeText(context, R.string.duplicate_message,
                Toast.LENGTH_SHORT).show();
	}
}
