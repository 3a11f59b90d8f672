/*
 * Supplies the rows of ListDialogBuilder's dialog from a list of string resource ids. A parallel
 * itemTypes array picks each row's layout: 0 plain, 1 top, 2 bottom, 3 middle. The constructor
 * fixes both arrays, and getView turns each id into text and picks a layout from the row's type.
 * Only plain rows reuse recycled views.
 */
package unnamed;

import com.brinofen.phone.R;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

class MenuItemAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List items;
    private int[] itemTypes;
    final ListDialogBuilder owner;

    /**
     * Example: menuIds {a, b} with top t and bottom u give items [t, a, b, u] and itemTypes [1, 0,
     * 0, 2]. Without t they give [a, b, u] and [0, 0, 2, 0]. itemTypes has two spare slots, so
     * both extra rows fit, and a top or bottom id of 0 adds no row.
     */
    public MenuItemAdapter(final ListDialogBuilder owner, final Context context, final int[] menuIds, final int topMenuId,
                           final int bottomMenuId) {
        this.owner = owner;
        this.inflater = LayoutInflater.from(owner.context);
        this.items = new ArrayList();
        if (!(menuIds == null || menuIds.length == 0)) {
            for (int valueOf : menuIds) {
                this.items.add(Integer.valueOf(valueOf));
            }
        }
        this.itemTypes = new int[(this.items.size() + 2)];
        if (topMenuId != 0) {
            this.itemTypes[0] = 1;
            this.items.add(0, Integer.valueOf(topMenuId));
        }
        if (bottomMenuId != 0) {
            // This runs after the top row was inserted, so items.size() is exactly the index the
            // bottom row takes when it is appended.
            this.itemTypes[this.items.size()] = 2;
            this.items.add(Integer.valueOf(bottomMenuId));
        }
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public Object getItem(final int position) {
        return this.items.get(position);
    }

    @Override
    public long getItemId(final int position) {
        // The row id is simply the position.
        return (long) position;
    }

    @Override
    public View getView(final int position, View view, final ViewGroup parent) {
        View rowView;
        // position stays below itemTypes.length, because getCount is items.size() and itemTypes
        // has at least that many slots.
        final int i = this.itemTypes[position];
        if (this.items != null) {
            final String string = this.owner.context.getResources().getString(((Integer) getItem(position)).intValue());
            if (i != 0) {
                // Top, bottom and middle rows inflate a new view on every call and ignore the
                // recycled one.
                if (i == 1) {
                    rowView = this.inflater.inflate(R.layout.popup_item_top, (ViewGroup) null);
                } else if (i == 2) {
                    rowView = this.inflater.inflate(R.layout.popup_item_bottom, (ViewGroup) null);
                } else if (i == 3) {
                    rowView = this.inflater.inflate(R.layout.popup_item_middle, (ViewGroup) null);
                } else {
                    rowView = null;
                }
                ((TextView) rowView.findViewById(2131623943)).setText(string);
            } else {
                ItemHolder viewHolder;
                // A recycled view is reused only when its tag is an ItemHolder marked 0, as made
                // below for plain rows. Otherwise a new plain row is inflated and tagged.
                if (view == null || ((ItemHolder) view.getTag()) == null || ((ItemHolder) view.getTag()).position != 0) {
                    rowView = this.inflater.inflate(R.layout.popup_item_default, (ViewGroup) null);
                    viewHolder = new ItemHolder(this);
                    viewHolder.textView = (TextView) rowView.findViewById(2131623943);
                    viewHolder.position = 0;
                    rowView.setTag(viewHolder);
                } else {
                    viewHolder = (ItemHolder) view.getTag();
                    rowView = view;
                }
                viewHolder.textView.setText(string);
            }
            return rowView;
        }
        return null;
    }

    @Override
    public boolean isEnabled(final int position) {
        return super.isEnabled(position);
    }
}
