/*
 * List item handler that looks up the tapped group by position and starts the view-group-member
 * action, passing that GroupInfo as the "group" extra.
 */
package unnamed;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.brinofen.phone.activity.GroupActivity;

public class GroupMemberClickListener implements AdapterView.OnItemClickListener {

    final GroupActivity activity;

    private GroupMemberClickListener(GroupActivity group_activity) {
        activity = group_activity;
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes the activity's group list directly, so the list's order must match
        // the adapter's rows.
        GroupInfo group_info = (GroupInfo) GroupActivity.getGroups(activity).get(position);
        Intent intent = new Intent("com.brinofen.phone.intent.BrinofenIntent.CONTACT_VIEW_GROUP_MEMBER");
        intent.putExtra("group", group_info);
        activity.startActivity(intent);
    }

    /**
     * The helper argument is ignored; this constructor only forwards to the private one.
     */
    public GroupMemberClickListener(GroupActivity group_activity, GroupActivityHelper groupactivityhelper) {
        this(group_activity);
    }
}
