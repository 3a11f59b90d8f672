package unnamed;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinofen.phone.R;

import java.util.List;

/**
 * The messages of one conversation, oldest first: received ones on the left, sent ones on the
 * right. Rows are ContactRecord3 (priority 0 SMS, 2 free message, 3 WAP push) and MessageGroup
 * (MMS). A free message shows "sending" for status 2, and for status 0 that it failed, with the
 * error description that its row carries in getAddress().
 */
public class MessageListAdapter2 extends ArrayAdapter<Object> {
    private static final int BOX_INBOX = 1;
    private static final int PRIORITY_FREE = 2;

    private final LayoutInflater inflater;
    private final String[] names;

    public MessageListAdapter2(Context context, List messages, String[] names) {
        super(context, R.layout.sms_detail_item, messages);
        this.inflater = LayoutInflater.from(context);
        this.names = names;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = inflater.inflate(R.layout.sms_detail_item, parent, false);
        }
        ContactRecord3 record = (ContactRecord3) getItem(position);
        LinearLayout row = (LinearLayout) view;
        TextView nameView = (TextView) view.findViewById(R.id.phone_number);
        TextView bodyView = (TextView) view.findViewById(R.id.short_message);
        TextView timeView = (TextView) view.findViewById(R.id.date_time);
        TextView statusView = (TextView) view.findViewById(R.id.status);

        boolean received = record.getType() == BOX_INBOX;
        row.setGravity(received ? Gravity.LEFT : Gravity.RIGHT);
        if (received) {
            nameView.setVisibility(View.VISIBLE);
            nameView.setText(senderName(record));
        } else {
            nameView.setVisibility(View.GONE);
        }

        if (record instanceof MessageGroup) {
            String title = ((MessageGroup) record).getTitle();
            bodyView.setText(getContext().getString(R.string.mms_row_label)
                    + (title == null ? "" : " " + title));
        } else {
            bodyView.setText(record.getNumber());
        }
        timeView.setText(record.getTimestamp() != 0L ? DateFormatter.format(record.getTimestamp(), 0) : "");

        String status = null;
        if (record.getPriority() == PRIORITY_FREE && !received) {
            if (record.getStatus() == 2) {
                status = getContext().getString(R.string.message_sending);
            } else if (record.getStatus() == 0) {
                status = getContext().getString(R.string.message_send_failed_row);
                if (record.getAddress() != null && record.getAddress().length() > 0) {
                    status = status + ": " + record.getAddress();
                }
            }
        }
        if (status == null) {
            statusView.setVisibility(View.GONE);
        } else {
            statusView.setVisibility(View.VISIBLE);
            statusView.setText(status);
        }
        return view;
    }

    /** The single name of a one-to-one thread, else the number the message came from. */
    private String senderName(ContactRecord3 record) {
        if (names != null && names.length == 1 && names[0] != null && names[0].length() > 0) {
            return names[0];
        }
        // an MMS row keeps its number in getAddress(), the other rows in getName10()
        return (record instanceof MessageGroup) ? record.getAddress() : record.getName10();
    }
}
