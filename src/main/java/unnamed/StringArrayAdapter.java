/*
 * Shows an array of strings, one text row each, inflating rows through the host's context. A null
 * or empty array gives zero rows. setItems swaps in a new array but does not notify observers
 * itself, so the list redraws only after the caller calls notifyDataSetChanged.
 */
package unnamed;

import com.brinofen.phone.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

class StringArrayAdapter extends BaseAdapter {

    final PickerHost host;

    private String[] items = null;

    public StringArrayAdapter(PickerHost host, String[] items) {
        this.host = host;
        this.items = items;
    }

    public void setItems(String[] items) {
        if (this.items != null)
            this.items = null;
        this.items = items;
    }

    public int getCount() {
        if ((this.items != null) && (this.items.length != 0))
            return this.items.length;
        return 0;
    }

    /**
     * The position wraps with a modulo, so with 3 items position 4 maps to index 1; getItemId uses
     * the same index.
     */
    public Object getItem(int position) {
        if ((this.items != null) && (this.items.length != 0))
            return this.items[(position % this.items.length)];
        return null;
    }

    public long getItemId(int position) {
        if ((this.items != null) && (this.items.length != 0))
            return position % this.items.length;
        return 0L;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup group) {
        View rowView = null;
        RowHolder2 holder = null;

        // A recycled view is reused only when its tag holds a holder; otherwise a fresh row is
        // inflated and tagged.
        if ((convertView != null) && (convertView.getTag() != null)) {
            rowView = convertView;
            holder = (RowHolder2) convertView.getTag();
        }
        else {
            LayoutInflater layoutInflater = (LayoutInflater)host.context.
                    getSystemService("layout_inflater");
            rowView = layoutInflater.inflate(R.layout.schedual_time_picker_more_dialog_list_item, null);
            holder = new RowHolder2(this);
            holder.titleView = (TextView) rowView.findViewById(R.id.schedual_time_picker_more_dialog_list_item);
            rowView.setTag(holder);
        }

        // The array is indexed without wrapping, so this relies on positions staying below
        // getCount.
        String title = this.items[position];
        holder.titleView.setText(title);
        return rowView;
    }
}
