/*
 * Shows a list menu in a separate inner PopupWindow, popup, placed centred below the anchor; this
 * outer window only keeps the same content view. Items go through a ContactItem adapter and the
 * list's ItemClickListener, and popup's touches go through TouchListener2, each built with this
 * instance. setItems must come before showAtAnchor, which hands the array to the adapter and lays
 * out the popup.
 */
package unnamed;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

/**
 * Menu popup shown below an anchor view.
 */
public class MenuPopupWindow extends PopupWindow {
    private ContactItem adapter;

    private View contentView;

    private ListView listView;

    PopupWindow popup;

    private WindowManager windowManager;

    Context context;

    int[] items;

    private View anchor;

    private Drawable background = null;

    MenuActionListener listener;

    private AdapterView.OnItemClickListener itemClickListener = new ItemClickListener(this);

    public MenuPopupWindow(View anchor) {
        super(anchor);
        this.anchor = anchor;
        this.popup = new PopupWindow(anchor.getContext());
        this.popup.setTouchInterceptor(new TouchListener2(this));

        context = anchor.getContext();
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = (ViewGroup) inflater.inflate(2130903192, null);
        // items is still null here; showAtAnchor later gives the adapter the array passed to
        // setItems.
        adapter = new ContactItem(this, items);

        listView = (ListView) contentView.findViewById(2131624607);
        listView.setOnItemClickListener(itemClickListener);
        listView.setAdapter(adapter);
        setContentView(contentView);
    }

    public void showAtAnchor() {
        if (adapter != null) {
            adapter.setItems(items);
            adapter.notifyDataSetChanged();
        } else {
            adapter = new ContactItem(this, items);
        }

        configurePopup();

        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        Rect anchorRect =
                new Rect(location[0], location[1], location[0] + anchor.getWidth(), location[1]
                        + anchor.getHeight());
        contentView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        contentView.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int rootWidth = contentView.getMeasuredWidth();
        int screenWidth = windowManager.getDefaultDisplay().getWidth();
        // The menu's top edge sits at the anchor's bottom edge.
        int yPos = anchorRect.bottom;
        // Centres on the anchor, then keeps 5 px from each screen edge, e.g. an anchor at x 0 and
        // 40 wide with a 200-wide menu gives -80, clamped to 5. The right clamp runs last, so a
        // menu wider than the screen minus 10 ends up left of 5.
        int xPos = location[0] + (anchor.getWidth() - rootWidth) / 2;
        if (xPos < 5) {
            xPos = 5;
        }
        if (xPos > screenWidth - rootWidth - 5) {
            xPos = screenWidth - rootWidth - 5;
        }
        popup.setAnimationStyle(2131492884);
        popup.showAtLocation(anchor, Gravity.NO_GRAVITY, xPos, yPos);
    }

    public void setListener(MenuActionListener listener) {
        this.listener = listener;
    }

    public void setItems(int[] items) {
        this.items = items;
    }

    /**
     * Closes only the inner popup, and only when it is showing.
     */
    public void dismissPopup() {
        if (popup != null && popup.isShowing()) {
            popup.dismiss();
        }
    }

    /**
     * Needs a content view. A plain BitmapDrawable stands in when no background is set, since
     * PopupWindow relies on a background to close on outside touches on older platform versions;
     * focusable and outside-touchable let it close that way.
     */
    protected void configurePopup() {
        if (contentView == null) {
            throw new IllegalStateException("需要为弹窗设置布局");
        }
        if (background == null) {
            popup.setBackgroundDrawable(new BitmapDrawable());
        } else {
            popup.setBackgroundDrawable(background);
        }
        popup.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setTouchable(true);
        popup.setFocusable(true);
        popup.setOutsideTouchable(true);
        popup.setContentView(contentView);
    }

}
