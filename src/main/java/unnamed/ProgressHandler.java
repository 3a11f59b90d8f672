/*
 * Redraws a LoadingDialog's texts on each message it receives on the handler's thread.
 */
package unnamed;

import android.app.ProgressDialog;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;

/**
 * 处理进度信息的Handler
 */
final class ProgressHandler extends Handler {

    final LoadingDialog host;

    ProgressHandler(LoadingDialog host) {
        super();
        this.host = host;
    }

    @Override
    public void handleMessage(Message msg) {

        super.handleMessage(msg);
        if (host.style == ProgressDialog.STYLE_HORIZONTAL) {
            // Double division, so progress 30 with max 120 gives 0.25 for percentFormat; a max of
            // 0 gives NaN or Infinity, not an exception.
            double complete = ((double) host.progressBar.getProgress())
                    / ((double) host.progressBar.getMax());
            SpannableString value = new SpannableString(
                    host.percentFormat.format(complete));
            value.setSpan(new StyleSpan(Typeface.BOLD), 0, value.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            host.percentView.setText(value);
        }
        // The message text is refreshed for every style, not only the horizontal one.
        host.messageView.setText(host.message.toString());

    }
}
