/*
 * Static helpers for showing a progress dialog, reading a text stream into one string, and
 * starting a chmod process.
 */
package unnamed;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class MiscUtils {
    /**
     * The dialog is shown before it is returned. Its cancel listener receives context cast to
     * Activity, so a non-Activity context throws a ClassCastException.
     */
    public static ProgressDialog createProgressDialog(final Context context, final CharSequence title, final CharSequence message, final boolean indeterminate,
                                                      final boolean cancelable) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setTitle(title);
        dialog.setMessage(message);
        dialog.setIndeterminate(indeterminate);
        dialog.setCancelable(false);
        dialog.setOnCancelListener(new BackKeyCancelListener((Activity) context));
        dialog.show();
        return dialog;
    }

    /**
     * Lines are joined without separators, so "a\nb" yields "ab", and the reader uses the platform
     * default charset. An IOException while reading stops early and returns what was read so far.
     * The stream is closed on every path, including when another throwable is rethrown.
     */
    public static String readStream(InputStream in) {
        String string;
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(in));
        StringBuilder sb = new StringBuilder();
        while (true) {
            try {
                String line = bufferedReader.readLine();
                if (line == null) {
                    break;
                }
                sb.append(line);
            } catch (IOException e) {
                e.printStackTrace();
                break;
            } catch (Throwable th) {
                try {
                    in.close();
                } catch (IOException e2) {
                    e2.printStackTrace();
                }
                throw th;
            }
        }
        try {
            in.close();
        } catch (IOException e3) {
            e3.printStackTrace();
        }
        string = sb.toString();
        return string;
    }

    public static void onEvent(final String id, final String data) {
    }

    /**
     * Arguments are passed as an array, so a path containing spaces stays one argument. The call
     * returns once the process starts, and a failure to start it is printed and ignored.
     */
    public static void chmod(final String permission, final String path) {
        try {
            Runtime.getRuntime().exec(new String[]{"chmod", permission, path});
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
