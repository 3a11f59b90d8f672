package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brinofen.phone.activity.PersonalMessageActivity;

/**
 * Rows of the activity's message list (AccountInfo): the message text as title, its time as
 * subtitle. The list is read from the activity on every call, so a new list only needs
 * notifyDataSetChanged.
 */
public class MessageListAdapter extends BaseAdapter {
    final PersonalMessageActivity activity;

    /**
     * The second argument is not read.
     */
    public MessageListAdapter(PersonalMessageActivity activity, Object ignored) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return activity.messageList == null ? 0 : activity.messageList.size();
    }

    @Override
    public Object getItem(int position) {
        return activity.messageList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ListViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(android.R.layout.simple_list_item_2, parent, false);
            holder = new ListViewHolder(this);
            holder.titleView = (TextView) convertView.findViewById(android.R.id.text1);
            holder.subtitleView = (TextView) convertView.findViewById(android.R.id.text2);
            convertView.setTag(holder);
        } else {
            holder = (ListViewHolder) convertView.getTag();
        }
        AccountInfo info = (AccountInfo) getItem(position);
        holder.titleView.setText(info.getMessage());
        holder.subtitleView.setText(info.getMsgTime());
        return convertView;
    }
}
