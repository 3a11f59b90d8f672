package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;
import android.widget.Toast;

import com.brinofen.phone.R;
import com.brinofen.phone.mms.telephony.Telephony;

/**
 * Helpers of the compose screens: address checks, picking and resizing an image, and the
 * discard and alert dialogs.
 */
public final class AddressValidator {
    /** The progress toast shows when resizing takes longer than this. */
    private static final long PROGRESS_DELAY = 1000L;

    private AddressValidator() {
    }

    /**
     * The address as an MMS sends it: an email address as it is, a number without its separators;
     * null when it is neither.
     */
    public static String escape(String address) {
        if (address == null) {
            return null;
        }
        if (Telephony.Mms.isEmailAddress(address)) {
            return address;
        }
        String number = PhoneNumberUtils.stripSeparators(address);
        return (PhoneNumberUtils.isWellFormedSmsAddress(number) ? number : null);
    }

    /** True when an MMS can go to the address: an email address or a phone number. */
    public static boolean isValidEmail(String address) {
        return escape(address) != null;
    }

    /**
     * True for an alias that the email gateway accepts: 2 to 48 characters, a letter first, then
     * letters, digits and dots.
     */
    public static boolean isValidAddress(String alias) {
        if (TextUtils.isEmpty(alias) || alias.length() < 2 || alias.length() > 48) {
            return false;
        }
        if (!Character.isLetter(alias.charAt(0))) {
            return false;
        }
        for (int i = 1; i < alias.length(); i++) {
            char c = alias.charAt(i);
            if (!Character.isLetterOrDigit(c) && c != '.') {
                return false;
            }
        }
        return true;
    }

    /** Opens the gallery to pick an image; the result comes back under requestCode. */
    public static void selectImage(Activity activity, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
        intent.setType("image/*");
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Scales the image down to fit a message, off the UI thread; the part reaches listener on
     * the handler's thread. A toast tells of the work when it takes longer than a second.
     */
    public static void resizeImage(final Context context, Uri uri, Handler handler,
            PduPartListener listener, boolean append) {
        Runnable showProgress = new Runnable() {
            public void run() {
                Toast.makeText(context, R.string.compressing, Toast.LENGTH_SHORT).show();
            }
        };
        handler.postDelayed(showProgress, PROGRESS_DELAY);
        new Thread(new UriImageLoader(context, uri, handler, showProgress, listener, append),
                "UriImageLoader").start();
    }

    /**
     * Scales the image down to the bytes of a circle post, off the UI thread; the bytes reach
     * callback on the handler's thread.
     */
    public static void compressImage(final Context context, Uri uri, Handler handler,
            ResultCallback callback) {
        Runnable showProgress = new Runnable() {
            public void run() {
                Toast.makeText(context, R.string.compressing, Toast.LENGTH_SHORT).show();
            }
        };
        handler.postDelayed(showProgress, PROGRESS_DELAY);
        new Thread(new UriDataLoader(context, uri, handler, showProgress, callback),
                "UriDataLoader").start();
    }

    /** Asks whether to discard the message; yes runs listener. */
    public static void confirmDiscard(Activity activity, DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(activity)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle(R.string.discard_message)
                .setMessage(R.string.discard_message_reason)
                .setPositiveButton(R.string.yes, listener)
                .setNegativeButton(R.string.no, null)
                .show();
    }

    public static void showAlert(Activity activity, String title, String message) {
        new AlertDialog.Builder(activity)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
