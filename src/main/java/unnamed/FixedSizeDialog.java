package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.view.ViewGroup;

/**
 * The dialog that DialogBuilder builds: it keeps a fixed width of nine tenths of the screen,
 * whatever its content, with the height wrapping the content.
 */
public class FixedSizeDialog extends Dialog {

    public FixedSizeDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    protected void onStart() {
        super.onStart();
        int width = getContext().getResources().getDisplayMetrics().widthPixels * 9 / 10;
        getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
