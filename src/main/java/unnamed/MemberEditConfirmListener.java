/*
 * Confirm handler for a dialog that names a custom type for the activity's current edit row. Blank
 * input, judged after trimming, only shows a toast. Otherwise the row's tag keys one of six
 * MemberDataCache collections, chosen by the integer tag on the row's type_choose view. The label
 * is then written to that view and the current row is cleared. The current row must be set before
 * the dialog is confirmed, because it supplies the key, the type and the label view.
 */
package unnamed;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinofen.phone.R;
import com.brinofen.phone.activity.CircleMemberEditActivity;

final class MemberEditConfirmListener implements android.content.DialogInterface.OnClickListener {

    public void onClick(DialogInterface dialoginterface, int i) {
        String s = editText.getText().toString();
        if (s.trim().length() == 0) {
            // Returning here leaves the cache and the current row unchanged.
            parent.activity.showToast(0x7f0b0063);
        } else {
            // The row's string tag is the key for whichever cache lookup the switch makes.
            String rowKey = (String)CircleMemberEditActivity.getCurrentRow(parent.activity).getTag();
            // The Integer tag on type_choose selects the collection: 0 contacts, 1 phones, 2
            // sessions, 3 emails, 4 photos and 5 ids.
            int j = ((Integer)((TextView)CircleMemberEditActivity.getCurrentRow(parent.activity).findViewById(R.id.type_choose)).getTag()).intValue();
            // Each case sets the custom type before storing the label as the entry's title. Type 2
            // (IM) uses -1; the others use 0. The label is untrimmed, because only the emptiness
            // check trims.
            // An unknown type updates no cache entry but still updates the row text.
            switch (j) {
                case 0:
                    MemberDataCache.getContacts(CircleMemberEditActivity.getEntryStore(parent.activity)).get(rowKey).setType(0);
                    MemberDataCache.getContacts(CircleMemberEditActivity.getEntryStore(parent.activity)).get(rowKey).setTitle(s);
                    break;
                case 1:
                    MemberDataCache.getPhones(CircleMemberEditActivity.getEntryStore(parent.activity)).get(rowKey).setType(0);
                    MemberDataCache.getPhones(CircleMemberEditActivity.getEntryStore(parent.activity)).get(rowKey).setTitle(s);
                    break;
                case 2:
                    MemberDataCache.getSessions(CircleMemberEditActivity.getEntryStore(parent.activity)).get(rowKey).setType(-1);
                    MemberDataCache.getSessions(CircleMemberEditActivity.getEntryStore(parent.activity)).get(rowKey).setTitle(s);
                    break;
                case 3:
                    MemberDataCache.getEmails(CircleMemberEditActivity.getEntryStore(parent.activity)).get(rowKey).setType(0);
                    MemberDataCache.getEmails(CircleMemberEditActivity.getEntryStore(parent.activity)).get(rowKey).setTitle(s);
                    break;
                case 4:
                    MemberDataCache.getPhotos(CircleMemberEditActivity.getEntryStore(parent.activity)).get(rowKey).setType(0);
                    MemberDataCache.getPhotos(CircleMemberEditActivity.getEntryStore(parent.activity)).get(rowKey).setTitle(s);
                    break;
                case 5:
                    MemberDataCache.getIds(CircleMemberEditActivity.getEntryStore(parent.activity)).get(rowKey).setType(0);
                    MemberDataCache.getIds(CircleMemberEditActivity.getEntryStore(parent.activity)).get(rowKey).setTitle(s);
                    break;
                default:
                    break;
            }
            ((TextView)CircleMemberEditActivity.getCurrentRow(parent.activity).findViewById(R.id.type_choose)).setText(s);
            // Clearing the current row comes last, because each step above reads it. A later
            // confirm needs setCurrentRow to be called again first.
            CircleMemberEditActivity.setCurrentRow(parent.activity, (LinearLayout) null);
        }
    }

    final CircleMemberTypeListener parent;
    final EditText editText;

    MemberEditConfirmListener(CircleMemberTypeListener typeListener, EditText edittext) {
        parent = typeListener;
        editText = edittext;
    }
}
