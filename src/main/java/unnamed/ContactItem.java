package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * Rows of a MenuPopupWindow: one text row per string resource id.
 */
class ContactItem extends BaseAdapter {
    final MenuPopupWindow owner;
    private int[] items;

    ContactItem(MenuPopupWindow owner, int[] items) {
        this.owner = owner;
        this.items = items;
    }

    public void setItems(int[] items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.length;
    }

    @Override
    public Object getItem(int position) {
        return Integer.valueOf(items[position]);
    }

    @Override
    public long getItemId(int position) {
        return items[position];
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) convertView;
        if (view == null) {
            view = new TextView(owner.context);
            int pad = (int) (12 * owner.context.getResources().getDisplayMetrics().density);
            view.setPadding(pad, pad, pad, pad);
        }
        view.setText(items[position]);
        return view;
    }
}
