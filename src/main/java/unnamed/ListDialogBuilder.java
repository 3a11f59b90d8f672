/*
 * Builds a bottom-anchored list dialog whose rows come from string resource ids: an optional top
 * row, the given menu rows, and an optional bottom row, laid out by MenuItemAdapter. The
 * constructor only stores settings and creates the Dialog. buildDialog must then be called to
 * inflate and attach the content, and show displays it stretched to the display width. Row clicks
 * and the cancel view go to listener objects that receive this builder, which exposes its dialog,
 * list, adapter, context and callback through package-visible fields.
 */
package unnamed;

import com.brinofen.phone.R;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

public class ListDialogBuilder {
    MenuItemAdapter adapter;
    private DialogInterface.OnCancelListener cancelListener;
    Context context;
    Dialog dialog;
    private WindowManager windowManager;
    private LayoutInflater inflater;
    private int titleResId;
    private int topItemId;
    private int bottomItemId;
    private int[] itemIds;
    ListView listView;
    ItemClickCallback listener;

    /**
     * A topMenuId or bottomMenuId of 0 means no such row. A titleResId of 0 selects the built-in
     * default title in buildDialog.
     */
    public ListDialogBuilder(final Context context, final int titleResId, final int[] menuIds, final int topMenuId,
                             final int bottomMenuId) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        dialog = new Dialog(this.context, R.style.bottomDialogStyle);
        this.titleResId = titleResId;
        this.topItemId = topMenuId;
        this.itemIds = menuIds;
        this.bottomItemId = bottomMenuId;
    }

    /**
     * Each call inflates a fresh layout and adapter and replaces the content of the same Dialog,
     * so listView and adapter always point at the newest views.
     */
    public Dialog buildDialog() {
        LinearLayout dialogLayout = (LinearLayout) inflater.inflate(R.layout.popup_layout_title_list, null);
        dialogLayout.setMinimumWidth(-1);
        listView = (ListView) dialogLayout.findViewById(R.id.listview);
        TextView titleTv = (TextView) dialogLayout.findViewById(R.id.title);
        if (titleResId == 0) {
            titleTv.setText("提示");
        } else {
            titleTv.setText(context.getResources().getString(titleResId));
        }
        dialogLayout.findViewById(R.id.cancel).setOnClickListener(new ToggleDetailClickListener(this, dialogLayout));
        adapter = new MenuItemAdapter(this, context, itemIds, topItemId,
                bottomItemId);
        listView.setAdapter(adapter);
        listView.setDividerHeight(0);
        listView.setOnItemClickListener(new PopupItemClickListener(this));
        // Gravity 80 equals Gravity.BOTTOM, which anchors the window to the bottom edge. The
        // change is applied through onWindowAttributesChanged.
        WindowManager.LayoutParams windowParams = dialog.getWindow().getAttributes();
        windowParams.x = 0;
        windowParams.y = -1000;
        windowParams.gravity = 80;
        dialog.onWindowAttributesChanged(windowParams);
        dialog.setCanceledOnTouchOutside(true);
        // The cancel listener is attached only when it is set; touching outside the dialog cancels
        // it either way.
        if (cancelListener != null) {
            dialog.setOnCancelListener(cancelListener);
        }
        dialog.setContentView(dialogLayout);
        return dialog;
    }

    public void setListener(final ItemClickCallback listener) {
        this.listener = listener;
    }

    /**
     * After show, the window width is set to the display's width. The WindowManager is fetched
     * once and then reused. A null dialog throws a NullPointerException instead.
     */
    public void show() {
        if (dialog != null) {
            dialog.show();
            if (windowManager == null) {
                windowManager = (WindowManager) context.getSystemService("window");
            }
            Display display = windowManager.getDefaultDisplay();
            WindowManager.LayoutParams windowParams = dialog.getWindow().getAttributes();
            windowParams.width = display.getWidth();
            dialog.getWindow().setAttributes(windowParams);
            return;
        }
        throw new NullPointerException("this Dialog show is " + dialog);
    }
}
