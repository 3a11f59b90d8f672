package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.brinofen.phone.R;

import java.util.HashMap;
import java.util.List;

/**
 * The threads of the batch screen, each with a check box that shows whether its thread id is
 * selected in the checked-state map.
 */
public class SelectableListAdapter extends ArrayAdapter<ListItem> {
    private final LayoutInflater inflater;
    private HashMap checkedStates;

    public SelectableListAdapter(Context context, List<ListItem> items) {
        super(context, R.layout.sms_batch_item, items);
        inflater = LayoutInflater.from(context);
    }

    public void setCheckedStates(HashMap checkedStates) {
        this.checkedStates = checkedStates;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = inflater.inflate(R.layout.sms_batch_item, parent, false);
        }
        ListItem item = getItem(position);
        TextView name = (TextView) view.findViewById(R.id.phone_number);
        TextView snippet = (TextView) view.findViewById(R.id.short_message);
        TextView time = (TextView) view.findViewById(R.id.date_time);
        CheckBox check = (CheckBox) view.findViewById(R.id.sms_checkbox);
        String title = item.getDisplayName();
        if (title == null || title.length() == 0) {
            title = item.getAddress();
        }
        name.setText(title);
        snippet.setText(item.getSnippet());
        time.setText(item.getTime() != 0L ? DateFormatter.format(item.getTime(), 0) : "");
        Object checked = (checkedStates == null ? null : checkedStates.get(item.getThreadId()));
        check.setChecked(checked != null && ((Boolean) checked).booleanValue());
        return view;
    }
}
