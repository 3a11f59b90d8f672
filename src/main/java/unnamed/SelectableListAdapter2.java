/*
 * List adapter that shows each ContentItem2 as a row with its class name and a radio button. A row
 * is checked when its URL equals the selected value, or the first row is checked when nothing is
 * selected. Rows are recycled through a RadioItemHolder kept in the view tag.
 */
package unnamed;

import com.brinofen.phone.R;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.List;

public class SelectableListAdapter2 extends BaseAdapter {

    private LayoutInflater inflater = null;
    private List items = null;
    /**
     * Null means "no choice", which checks row 0. The constructor turns blank input into null, but
     * setSelected stores its argument as given.
     */
    private String selectedValue = null;

    public SelectableListAdapter2(Context context, List items, String selectedValue) {
        super();
        if (selectedValue != null && !selectedValue.trim().equals("")) {
            this.selectedValue = selectedValue;
        }
        inflater = LayoutInflater.from(context);
        this.items = items;
    }

    public String getSelected() {
        return this.selectedValue;
    }

    public void setSelected(String selected) {
        this.selectedValue = selected;
    }

    @Override
    public int getCount() {
        // A null list yields zero rows, so getView is never asked for a position.
        return (items == null) ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return (items == null) ? null : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ContentItem2 item;
        View row = convertView;
        RadioItemHolder holder;

        if (convertView == null) {
            row = inflater.inflate(R.layout.list_item_radio, null);
            holder = new RadioItemHolder(this);
            holder.text = (TextView) row.findViewById(R.id.text);
            holder.radio = (RadioButton) row.findViewById(R.id.radio);
            row.setTag(holder);
        } else {
            holder = (RadioItemHolder) row.getTag();
        }

        item = (ContentItem2) items.get(position);
        holder.text.setText(item.getClassName());
        // Each radio button carries its own position as tag, letting click handlers find the row.
        holder.radio.setTag(Integer.valueOf(position));
        // Cleared first because a recycled row keeps the checked state of the row it showed
        // before.
        holder.radio.setChecked(false);

        if (selectedValue == null && position == 0) {
            holder.radio.setChecked(true);
        } else {
            // Row 0 is never checked while a value is selected, even if its URL matches that
            // value.
            if (position != 0 && selectedValue != null
                    && item.getUrl() != null
                    && item.getUrl().equals(selectedValue)) {
                    holder.radio.setChecked(true);
            }
        }
        return row;
    }
}
