package unnamed;

import com.brinofen.phone.R;
import com.brinofen.phone.activity.ChargeActivity;

/**
 * Shows a failed card charge ("800004") on the UI thread: the progress closes and the server's
 * message, or the network error text, is shown.
 */
public final class ErrorRunnable implements Runnable {
    final ChargeActivity activity;
    final Exception error;

    public ErrorRunnable(ChargeActivity chargeactivity, Exception exception) {
        activity = chargeactivity;
        error = exception;
    }

    @Override
    public void run() {
        activity.closeConnectionProgress();
        if (error != null && !StringUtils.isBlank(error.getMessage())) {
            activity.showToast(error.getMessage());
        } else {
            activity.showToast(activity.getString(R.string.network_error));
        }
    }
}
