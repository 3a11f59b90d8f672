/*
 * Shows the activity's groups of duplicate contacts, one row per group listing that group's
 * contacts. The adapter keeps no data of its own: it reads the merge-enabled flag, the duplicate
 * group list, the selected-items map and a click helper from the activity through static accessors
 * on every call. In merge mode a row shows the group's identical contacts with a checkbox that
 * mirrors the selection map. Otherwise a row shows the similar contacts, with the identical ones
 * folded in, and a select button tagged with the row position. Row views are reused through a
 * holder kept in each row's tag.
 */
package unnamed;

import com.brinofen.phone.R;

import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinofen.phone.PhoneApplication;
import com.brinofen.phone.activity.AutoMergeContactActivity;

import java.util.LinkedList;

public class AutoMergeContactAdapter extends BaseAdapter {

    /**
     * Holds the holder of whichever row was bound last; getView overwrites it on every call, so it
     * only means something within that call.
     */
    private AutoMergeViewHolder viewHolder;
    final AutoMergeContactActivity activity;

    public AutoMergeContactAdapter(AutoMergeContactActivity activity,
         ContactMergeListener contactMergeListener) {

        this.activity = activity;
    }

    @Override
    public int getCount() {
        // The row count depends on the mode: in merge mode it is the number of selected entries,
        // otherwise it is the number of duplicate groups.
        if(AutoMergeContactActivity.getMergeEnabled(activity)){
            return AutoMergeContactActivity.getSelectedCount(activity);
        }else{
            return AutoMergeContactActivity.getDuplicateGroups(activity).size();
        }
    }

    @Override
    public Object getItem(int position) {
        // Returns the group at this index in either mode.
        return AutoMergeContactActivity.getDuplicateGroups(activity).get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position itself is used as the row id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        // A recycled view without a tag is inflated again, because the else branch reads the
        // holder from the tag.
        if(convertView == null || convertView.getTag() == null){
            view = activity.getLayoutInflater().inflate(R.layout.contact_merge_entry, null);

            viewHolder = new AutoMergeViewHolder(this);
            viewHolder.container = (LinearLayout) view.findViewById(R.id.merge_list);
            viewHolder.checkBox = (CheckBox) view.findViewById(R.id.contact_merge_entry_checkBox);
            viewHolder.button = (Button)view.findViewById(R.id.contact_merge_entry_btn_select);

            view.setTag(viewHolder);
        }else {
            view = convertView;
            viewHolder = (AutoMergeViewHolder) view.getTag();
        }


        // A reused row still holds the contact views of the group it showed before; without this
        // clear, each bind would append to them.
        viewHolder.container.removeAllViews();

        MergeGroup mergeGroup = (MergeGroup)AutoMergeContactActivity.getDuplicateGroups(activity).get(position);

        LinkedList entries;
        if (AutoMergeContactActivity.getMergeEnabled(activity)) {
            entries = mergeGroup.identical;
        } else {
            // This changes the shared group, not a copy. Once a row is shown here, its identical contacts
            // are moved into similar and its identical list is left empty.
            entries = mergeGroup.similar;
            if ((mergeGroup.identical != null) && (mergeGroup.identical.size() > 0)) {
                entries.addAll(mergeGroup.identical);
                mergeGroup.identical.clear();
            }
        }

        // Each bind inflates one child view per contact; nothing inside the container is recycled.
        for (Contact2 contact : (LinkedList<Contact2>) entries) {
            RelativeLayout aView = (RelativeLayout)activity.getLayoutInflater().inflate(R.layout.contact_merge_list_item, null);
            ImageView photoView = (ImageView)aView.findViewById(R.id.contact_merge_list_item_photo);
            TextView nameView = (TextView)aView.findViewById(R.id.single_conversation_text);
            TextView phoneView = (TextView)aView.findViewById(R.id.contact_merge_list_item_phone);


            // Stored photo bytes are decoded and given round corners with radius 4; a contact with
            // no photo gets the application's shared default bitmap.
            if (contact.getPhoto() != null) {
                photoView.setImageBitmap(BitmapUtil2.roundCornersRecycling(BitmapFactory.decodeByteArray(contact.getPhoto(), 0, contact.getPhoto().length), 4));
            } else {
                photoView.setImageBitmap(PhoneApplication.getInstance().getBitmap("icon_single_photo"));
            }

            // Name fallback order is a non-blank display name, then the first phone number, then a
            // fixed placeholder text; for example a name of "  " with phones ["555"] shows "555".
            if ((contact.getDisplayName() != null) && (contact.getDisplayName().trim().length() > 0)) {
                nameView.setText(contact.getDisplayName());
            } else if ((contact.getPhones() != null) && (contact.getPhones().size() > 0)) {
                nameView.setText(contact.getPhones().get(0).getContent());
            } else {
                nameView.setText("(未知)");
            }

            // The phone line shows only the first number, or an empty string when there are no
            // numbers.
            if ((contact.getPhones() != null) && (contact.getPhones().size() > 0)) {
                phoneView.setText(contact.getPhones().get(0).getContent());
            } else {
                phoneView.setText("");
            }
            viewHolder.container.addView(aView);
        }

        if (AutoMergeContactActivity.getMergeEnabled(activity)) {
            viewHolder.checkBox.setVisibility(View.VISIBLE);
            viewHolder.button.setVisibility(View.GONE);

            // The selection map is keyed by row position. A missing key or false leaves the box
            // unchecked, and it is set explicitly because the checkbox may belong to a reused row.
            if((AutoMergeContactActivity.getSelectedItems(activity).get(position)) != null &&
                    (Boolean) AutoMergeContactActivity.getSelectedItems(activity).get(position)) {
                viewHolder.checkBox.setChecked(true);
            } else {
                viewHolder.checkBox.setChecked(false);
            }
        } else {
            viewHolder.checkBox.setVisibility(View.GONE);
            viewHolder.button.setVisibility(View.VISIBLE);

            // The tag carries the position so that the single shared click listener can tell which
            // group's button was pressed.
            viewHolder.button.setTag(position);
            viewHolder.button.setOnClickListener(AutoMergeContactActivity.getHelper(activity));
        }

        return view;
    }
}
