/*
 * Lists charge options as rows, each with a name and a radio button. An item is either a String,
 * checked when it equals the activity's current amount, or a ContactEntry3, checked when its
 * number equals that of the activity's selected item. The activity is read on every bind, so the
 * adapter has to be refreshed after the amount or the selection changes. clear() drops the
 * context, inflater and items, after which the adapter reports no rows.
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

import com.brinofen.phone.activity.ChargeActivity;

public class ChargeOptionAdapter extends BaseAdapter {
    private Context context = null;
    private LayoutInflater inflater = null;
    private Object[] items = null;

    final ChargeActivity activity;

    public ChargeOptionAdapter(ChargeActivity activity,
         Context context, Object[] items) {

        this.activity = activity;
        this.context = context;
        this.items = items;
        this.inflater = LayoutInflater.from(this.context);
    }

    /**
     * Releases the references this adapter holds. Afterwards getCount returns 0 and getItem
     * returns null.
     */
    public void clear() {
        this.context = null;
        this.inflater = null;
        this.items = null;
    }

    @Override
    public int getCount() {
        if (this.items == null)
            return 0;
        return this.items.length;
    }

    @Override
    public Object getItem(int position) {
        if (this.items == null)
            return null;
        // The position wraps with a modulo, so position 7 with 5 items returns item 2.
        return this.items[(position % this.items.length)];
    }

    @Override
    public long getItemId(int position) {
        return 0L;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        RowHolder holder = null;
        String label = null;
        boolean siGouXuan = false;

        // A new row is inflated only when there is no view to recycle, and its holder is kept in
        // the tag for later reuse.
        if (convertView == null) {
            view = this.inflater.inflate(R.layout.res_charge_pager_charge_option_item, null);
            holder = new RowHolder(this);
            holder.nameView = ((TextView)view.
                    findViewById(R.id.charge_pager_charge_option_item_ItemName));
            holder.checkBox = ((RadioButton)view.
                    findViewById(R.id.charge_pager_charge_option_item_option));

            view.setTag(holder);
        }  else {
            view = convertView;
            holder = (RowHolder) convertView.getTag();
        }

        Object item = this.items[position];

        // A null item, or one of any other type, keeps the null label and leaves siGouXuan false,
        // so the radio button is unchecked.
        if (item != null) {
            if ((item instanceof String)){
                label = (String)item;
                if (((String)item).equals(ChargeActivity.getAmount(activity)))
                    siGouXuan = true;
                else {
                    siGouXuan = false;
                }
            } else if ((item instanceof ContactEntry3)) {
                label = ((ContactEntry3)item).getLabel();
                // This comparison expects the activity to have a selected item whenever a
                // ContactEntry3 row is bound.
                if (((ContactEntry3) item).getNumber().equals(ChargeActivity.getSelectedItem(activity).getNumber()))
                    siGouXuan = true;
                else {
                    siGouXuan = false;
                }
            }
        }

        holder.nameView.setText(label);
        // The checked state is set on every bind, because the row may be reused from another
        // position.
        holder.checkBox.setChecked(siGouXuan);

        return view;
    }
}
