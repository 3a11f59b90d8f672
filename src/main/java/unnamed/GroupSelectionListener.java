package unnamed;

import android.content.DialogInterface;
import android.widget.TextView;

import com.brinofen.phone.R;
import com.brinofen.phone.activity.EditContactActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * OK of the group dialog: the checked groups become the registry's group list (one NamedRecord per
 * group id) and their names, joined by ", ", are shown in tv_group.
 */
public final class GroupSelectionListener implements DialogInterface.OnClickListener {

    final EditContactActivity activity;
    final boolean[] selected;
    final List<GroupInfo> groups;

    public GroupSelectionListener(EditContactActivity activity, boolean[] selected, List<GroupInfo> groups) {
        this.activity = activity;
        this.selected = selected;
        this.groups = groups;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ArrayList<NamedRecord> items = new ArrayList<NamedRecord>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < selected.length && i < groups.size(); i++) {
            if (selected[i]) {
                GroupInfo group = groups.get(i);
                items.add(new NamedRecord(String.valueOf(group.getId())));
                if (sb.length() > 0) {
                    sb.append(", ");
                }
                sb.append(group.getName());
            }
        }
        ContactEditState.setContacts(EditContactActivity.getRegistry(activity), items);
        TextView groupText = (TextView) activity.findViewById(R.id.tv_group);
        groupText.setText(sb.toString());
    }
}
