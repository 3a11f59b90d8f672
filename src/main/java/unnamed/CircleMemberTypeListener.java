/*
 * Responds to a pick in a list dialog of the member edit screen, either relabelling the record
 * behind the activity's current row or building a new row of the picked kind. Each new row's
 * record goes into one of several maps on the activity's entry store, keyed by a random UUID that
 * is also the row's tag, and the row's kind (0 to 6) is an Integer tag on its label. New records
 * get the lowest type not yet used in their map, and the row is inserted after the rows counted
 * for its own and earlier kinds. Picking a list's last label opens a text dialog confirmed by
 * MemberEditConfirmListener.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinofen.phone.R;
import com.brinofen.phone.activity.CircleMemberEditActivity;

import java.util.HashMap;
import java.util.TreeSet;
import java.util.UUID;

/**
 * Handles the choice of a label for the current row, or of a field type for a new row.
 */
public class CircleMemberTypeListener implements DialogInterface.OnClickListener{
    /**
     * Context for dialogs and views and the argument to the static accessors of
     * CircleMemberEditActivity used below; it is also set as the click listener of each new row's
     * label and button.
     */
    final CircleMemberEditActivity activity;
    private CircleMemberTypeListener(CircleMemberEditActivity activity) {
        this.activity = activity;
    }


    /**
     * The second argument is not used; both constructors store only the activity.
     */
    public CircleMemberTypeListener(CircleMemberEditActivity activity, MemberEditFocusListener ignored) {

        this(activity);

    }


    /**
     * Asks for a custom label in a dialog holding one full-width text field; confirm is handled by
     * a MemberEditConfirmListener given this listener and the field, and cancel has no listener,
     * so it only closes the dialog. The current row is not cleared before this dialog opens.
     */
    private void showInputDialog(){

        final AlertDialog.Builder mBuilder = new AlertDialog.Builder(activity);
        mBuilder.setTitle(activity.getString(R.string.custom_label_name));
        final EditText editText = new EditText(activity);
        ViewGroup.LayoutParams lp=new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        editText.setLayoutParams(lp);
        mBuilder.setView(editText);
        mBuilder.setPositiveButton(R.string.confirm, new MemberEditConfirmListener(this, editText));
        mBuilder.setNegativeButton(R.string.cancel, null);
        mBuilder.create().show();

    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        LinearLayout row;
        // A non-null current row means the picked index is a label for that row's record; a null
        // one means it is the kind of row to create.
        if(CircleMemberEditActivity.getCurrentRow(activity) != null) {
            // A label was picked for an existing row; the last entry asks for a custom label
            String rowId = (String)CircleMemberEditActivity.getCurrentRow(activity).getTag();
            TextView fieldLabel = ((TextView) CircleMemberEditActivity.getCurrentRow(activity).findViewById(R.id.type_choose));
            // The label's tag is the kind written when the row was built; a row tagged 6 matches
            // no case, so nothing changes and the current row stays set.
            switch((Integer)fieldLabel.getTag()){
                case 0:
                    // phone
                    if (which < CircleMemberEditActivity.getPhoneLabels(activity).length - 1) {
                        // Kind-0 records live in the map returned by getContacts, the same map the
                        // creation branch fills for kind 0.
                        MessageEntry contact = MemberDataCache.getContacts(CircleMemberEditActivity.getEntryStore(activity)).get(rowId);
                        contact.setType(which + 1);
                        fieldLabel.setText(CircleMemberEditActivity.getPhoneLabels(activity)[which]);
                        // Clearing the current row makes the next pick handled here create a row
                        // instead of relabelling this one.
                        CircleMemberEditActivity.setCurrentRow(activity, (LinearLayout)null);
                    } else {
                        showInputDialog();
                    }
                    break;
                case 1:
                    // Kind 1 follows the same one-based rule against the email label list, with
                    // its records in the map returned by getPhones.
                    if (which < CircleMemberEditActivity.getEmailLabels(activity).length - 1) {
                        TextRecord2 email = MemberDataCache.getPhones(CircleMemberEditActivity.getEntryStore(activity)).get(rowId);
                        email.setType(which + 1);
                        fieldLabel.setText(CircleMemberEditActivity.getEmailLabels(activity)[which]);
                        CircleMemberEditActivity.setCurrentRow(activity, (LinearLayout)null);
                    } else {
                        showInputDialog();
                    }
                    break;
                case 2:
                    // Kind 2 stores which itself, zero-based, matching the creation branch where
                    // this kind's types start at 0 and -1 marks a custom label.
                    if (which < CircleMemberEditActivity.getImLabels(activity).length - 1) {
                        SmsMessage2 address = MemberDataCache.getSessions(CircleMemberEditActivity.getEntryStore(activity)).get(rowId);
                        address.setType(which);
                        fieldLabel.setText(CircleMemberEditActivity.getImLabels(activity)[which]);
                        CircleMemberEditActivity.setCurrentRow(activity, (LinearLayout)null);
                    } else {
                        showInputDialog();
                    }
                    break;
                case 3:

                    // Kind 3 is checked against the contact label list, with its records in the
                    // map returned by getEmails.
                    if (which < CircleMemberEditActivity.getContactLabels(activity).length - 1) {
                        ContactRecord name = MemberDataCache.getEmails(CircleMemberEditActivity.getEntryStore(activity)).get(rowId);
                        name.setType(which + 1);
                        fieldLabel.setText(CircleMemberEditActivity.getContactLabels(activity)[which]);
                        CircleMemberEditActivity.setCurrentRow(activity, (LinearLayout)null);
                    } else {
                        showInputDialog();
                    }
                    break;
                case 4:
                    // Kind 4 uses the address label list with records from getPhotos; kind 5 below
                    // uses the date list with records from getIds, both one-based.
                    if (which < CircleMemberEditActivity.getAddressLabels(activity).length - 1) {
                        NamedCallRecord photo = MemberDataCache.getPhotos(CircleMemberEditActivity.getEntryStore(activity)).get(rowId);
                        photo.setType(which + 1);
                        fieldLabel.setText(CircleMemberEditActivity.getAddressLabels(activity)[which]);
                        CircleMemberEditActivity.setCurrentRow(activity, (LinearLayout)null);
                    } else {
                        showInputDialog();
                    }
                    break;
                case 5:
                    if (which < CircleMemberEditActivity.getDateLabels(activity).length - 1) {
                        NamedItem date = MemberDataCache.getIds(CircleMemberEditActivity.getEntryStore(activity)).get(rowId);
                        date.setType(which + 1);
                        fieldLabel.setText(CircleMemberEditActivity.getDateLabels(activity)[which]);
                        CircleMemberEditActivity.setCurrentRow(activity, (LinearLayout)null);
                    } else {
                        showInputDialog();
                    }
                    break;
            }
        } else {

            // Creation branch: which is the kind of row to add, 0 to 6; any other value builds a
            // row that is never added and touches no map.
            LayoutInflater mInflater = CircleMemberEditActivity.getLayoutInflater2(activity);
            // Inflated with no parent; it is attached only at the end, at the position held in
            // addedTo.
            row = (LinearLayout) mInflater.inflate(R.layout.circle_member_begin_edit_item, null);
            ImageView removeBtn = (ImageView) row.findViewById(R.id.member_delete_item_btn);
            TextView fieldLabel = (TextView) row.findViewById(R.id.type_choose);
            // Looked up by the same id as removeBtn, so both names refer to one view; the tag and
            // click listener set on addBtn land on that view, and kind 6 hides it.
            ImageView addBtn = (ImageView) row.findViewById(R.id.member_delete_item_btn);

            // One random UUID is both the row's tag and its record's map key, which is how the
            // relabel branch finds the record again.
            String rowId = UUID.randomUUID().toString();
            row.setTag(rowId);

            // The Integer tags set on these two views in each case below carry the row's kind,
            // which the relabel branch reads back from the label.
            fieldLabel.setOnClickListener(activity);
            addBtn.setOnClickListener(activity);

            // Position of the new row in the container, -1 when nothing is added
            int addedTo = -1;
            // addedTo adds up the sizes of this kind's map and of each earlier kind's map, a null
            // map counting as 0. With 2 kind-0 records and 1 kind-1 record, a new kind-1 row goes
            // in at index 3, and a new kind-2 row at 3 plus the kind-2 count.
            switch(which) {

                case 0:
                    // phone
                    MessageEntry newPhone;
                    // Kind 0 is counted first, so only its own map's size matters.
                    addedTo = MemberDataCache.getContacts(CircleMemberEditActivity.getEntryStore(activity)) == null ? 0 : MemberDataCache.getContacts(CircleMemberEditActivity.getEntryStore(activity)).size();
                    // A map that exists but is empty ends like the null case: no type is removed
                    // from the candidates, first() is 1 and labels[0] is shown.
                    if(MemberDataCache.getContacts(CircleMemberEditActivity.getEntryStore(activity)) != null) {

                        // Despite its name, this set ends up holding the free indexes. It starts
                        // with every candidate, taken indexes are removed, and first() is the
                        // lowest free one. With 4 labels it starts as {1,2,3}; if 1 and 3 are
                        // taken, 2 is used and labels[1] is shown.
                        TreeSet<Integer> usedIndexes = new TreeSet<Integer>();
                        // Candidates run from 1 to length-1; type k is shown as labels[k-1], so
                        // the list's last label is never chosen here.
                        for(int i = 1; i < CircleMemberEditActivity.getPhoneLabels(activity).length; i++){
                            usedIndexes.add(i);
                        }

                        for(java.util.Map.Entry<String, MessageEntry> entry : MemberDataCache.getContacts(CircleMemberEditActivity.getEntryStore(activity)).entrySet()) {
                            // Custom records hold type 0, which is never a candidate, so removing
                            // it does nothing; records sharing a type remove it once.
                            usedIndexes.remove(entry.getValue().getType());
                        }

                        if(usedIndexes.size() > 0) {
                            // first() is the lowest free type; the record takes it and the label
                            // one place below it is shown.
                            Integer availableIndex = usedIndexes.first();
                            newPhone = new MessageEntry(availableIndex, null);
                            fieldLabel.setText(CircleMemberEditActivity.getPhoneLabels(activity)[availableIndex -1]);
                        } else {
                            // Nothing left use the custom label
                            newPhone = new MessageEntry(0, null);
                            // Once all fixed types are taken, each further kind-0 row gets type 0
                            // and this last label.
                            fieldLabel.setText(CircleMemberEditActivity.getPhoneLabels(activity)[CircleMemberEditActivity.getPhoneLabels(activity).length - 1]);
                        }
                    } else {
                        // First phone
                        newPhone = new MessageEntry(1, null);
                        fieldLabel.setText(CircleMemberEditActivity.getPhoneLabels(activity)[0]);
                        // The map is created here so the put after this branch has a map to write
                        // into.
                        MemberDataCache.setContacts(CircleMemberEditActivity.getEntryStore(activity), new HashMap<String, MessageEntry>());
                    }
                    // This kind tag is what the relabel branch switches on when the row is
                    // current.
                    fieldLabel.setTag(Integer.valueOf(0));
                    addBtn.setTag(Integer.valueOf(0));
                    ((EditText) row.findViewById(R.id.member_item_edit)).setInputType(InputType.TYPE_CLASS_PHONE);
                    MemberDataCache.getContacts(CircleMemberEditActivity.getEntryStore(activity)).put(rowId, newPhone);
                    break;
                case 1:
                    TextRecord2 newEmail;
                    // Kind 1 is placed after the kind-0 rows, so both counts are added.
                    addedTo = (MemberDataCache.getPhones(CircleMemberEditActivity.getEntryStore(activity)) == null ? 0 : MemberDataCache.getPhones(CircleMemberEditActivity.getEntryStore(activity)).size()) +
                            (MemberDataCache.getContacts(CircleMemberEditActivity.getEntryStore(activity)) == null ? 0 : MemberDataCache.getContacts(CircleMemberEditActivity.getEntryStore(activity)).size());
                    // Same free-type search as kind 0, run over the email label list and the
                    // getPhones map.
                    if(MemberDataCache.getPhones(CircleMemberEditActivity.getEntryStore(activity)) != null) {


                        TreeSet<Integer> usedIndexes = new TreeSet<Integer>();
                        for(int i = 1; i < CircleMemberEditActivity.getEmailLabels(activity).length; i++){
                            usedIndexes.add(i);
                        }

                        for(java.util.Map.Entry<String, TextRecord2> entry : MemberDataCache.getPhones(CircleMemberEditActivity.getEntryStore(activity)).entrySet()) {
                            usedIndexes.remove(entry.getValue().getType());
                        }

                        if(usedIndexes.size() > 0) {
                            Integer availableIndex = usedIndexes.first();
                            newEmail = new TextRecord2(availableIndex, null);
                            fieldLabel.setText(CircleMemberEditActivity.getEmailLabels(activity)[availableIndex -1]);
                        } else {
                            // Nothing left use the custom label
                            newEmail = new TextRecord2(0, null);
                            fieldLabel.setText(CircleMemberEditActivity.getEmailLabels(activity)[CircleMemberEditActivity.getEmailLabels(activity).length - 1]);
                        }
                    } else {
                        // First kind-1 record: type 1, labels[0], and a new map for it.
                        newEmail = new TextRecord2(1, null);
                        fieldLabel.setText(CircleMemberEditActivity.getEmailLabels(activity)[0]);
                        MemberDataCache.setPhones(CircleMemberEditActivity.getEntryStore(activity), new HashMap<String, TextRecord2>());
                    }
                    fieldLabel.setTag(Integer.valueOf(1));
                    addBtn.setTag(Integer.valueOf(1));
                    MemberDataCache.getPhones(CircleMemberEditActivity.getEntryStore(activity)).put(rowId, newEmail);
                    break;
                case 2:
                    SmsMessage2 newAddress;
                    // Kind 2 is placed after kinds 0 and 1.
                    addedTo = (MemberDataCache.getSessions(CircleMemberEditActivity.getEntryStore(activity)) == null ? 0 : MemberDataCache.getSessions(CircleMemberEditActivity.getEntryStore(activity)).size())
                            + (MemberDataCache.getPhones(CircleMemberEditActivity.getEntryStore(activity)) == null ? 0 : MemberDataCache.getPhones(CircleMemberEditActivity.getEntryStore(activity)).size())
                            + (MemberDataCache.getContacts(CircleMemberEditActivity.getEntryStore(activity)) == null ? 0 : MemberDataCache.getContacts(CircleMemberEditActivity.getEntryStore(activity)).size());
                    if(MemberDataCache.getSessions(CircleMemberEditActivity.getEntryStore(activity)) != null) {

                        TreeSet<Integer> usedIndexes = new TreeSet<Integer>();
                        // Unlike the other kinds, candidates here are zero-based, 0 to length-2,
                        // and a type is shown as labels[type] with no offset; with 4 labels the
                        // set starts as {0,1,2}.
                        for(int i = 0; i < CircleMemberEditActivity.getImLabels(activity).length - 1; i ++) {
                            usedIndexes.add(i);
                        }

                        for(java.util.Map.Entry<String, SmsMessage2> entry : MemberDataCache.getSessions(CircleMemberEditActivity.getEntryStore(activity)).entrySet()) {
                            usedIndexes.remove(entry.getValue().getType());
                        }

                        if(usedIndexes.size() > 0) {
                            Integer availableIndex = usedIndexes.first();
                            newAddress = new SmsMessage2(availableIndex, null);
                            // No minus one here, because types of this kind are zero-based.
                            fieldLabel.setText(CircleMemberEditActivity.getImLabels(activity)[availableIndex]);
                        } else {
                            // Nothing left use the custom label
                            newAddress = new SmsMessage2(-1, null);
                            // For this kind -1 marks the custom label, since 0 is a fixed type.
                            fieldLabel.setText(CircleMemberEditActivity.getImLabels(activity)[CircleMemberEditActivity.getImLabels(activity).length - 1]);
                        }
                    } else {
                        // First kind-2 record takes type 0, shown as labels[0].
                        newAddress = new SmsMessage2(0, null);
                        fieldLabel.setText(CircleMemberEditActivity.getImLabels(activity)[0]);
                        MemberDataCache.setSessions(CircleMemberEditActivity.getEntryStore(activity), new HashMap<String, SmsMessage2>());
                    }
                    fieldLabel.setTag(Integer.valueOf(2));
                    addBtn.setTag(Integer.valueOf(2));
                    MemberDataCache.getSessions(CircleMemberEditActivity.getEntryStore(activity)).put(rowId, newAddress);
                    break;
                case 3:
                    ContactRecord newName;
                    // Kind 3 is placed after kinds 0 to 2.
                    addedTo = (MemberDataCache.getEmails(CircleMemberEditActivity.getEntryStore(activity)) == null ? 0 : MemberDataCache.getEmails(CircleMemberEditActivity.getEntryStore(activity)).size())
                            + (MemberDataCache.getSessions(CircleMemberEditActivity.getEntryStore(activity)) == null ? 0 : MemberDataCache.getSessions(CircleMemberEditActivity.getEntryStore(activity)).size())
                            + (MemberDataCache.getPhones(CircleMemberEditActivity.getEntryStore(activity)) == null ? 0 : MemberDataCache.getPhones(CircleMemberEditActivity.getEntryStore(activity)).size())
                            + (MemberDataCache.getContacts(CircleMemberEditActivity.getEntryStore(activity)) == null ? 0 : MemberDataCache.getContacts(CircleMemberEditActivity.getEntryStore(activity)).size());
                    // Same one-based free-type search as kind 0, over the contact label list and
                    // the getEmails map.
                    if(MemberDataCache.getEmails(CircleMemberEditActivity.getEntryStore(activity)) != null) {

                        TreeSet<Integer> usedIndexes = new TreeSet<Integer>();
                        for(int i = 1; i < CircleMemberEditActivity.getContactLabels(activity).length; i++){
                            usedIndexes.add(i);
                        }

                        for(java.util.Map.Entry<String, ContactRecord> entry : MemberDataCache.getEmails(CircleMemberEditActivity.getEntryStore(activity)).entrySet()) {
                            usedIndexes.remove(entry.getValue().getType());
                        }

                        if(usedIndexes.size() > 0) {
                            Integer availableIndex = usedIndexes.first();
                            newName = new ContactRecord(availableIndex, null);
                            fieldLabel.setText(CircleMemberEditActivity.getContactLabels(activity)[availableIndex -1]);
                        } else {
                            // Nothing left use the custom label
                            newName = new ContactRecord(0, null);
                            fieldLabel.setText(CircleMemberEditActivity.getContactLabels(activity)[CircleMemberEditActivity.getContactLabels(activity).length - 1]);
                        }
                    } else {
                        // First ContactRecord
                        newName = new ContactRecord(1, null);
                        fieldLabel.setText(CircleMemberEditActivity.getContactLabels(activity)[0]);
                        // The map is created before the put after this branch.
                        MemberDataCache.setEmails(CircleMemberEditActivity.getEntryStore(activity), new HashMap<String, ContactRecord>());
                    }
                    fieldLabel.setTag(Integer.valueOf(3));
                    addBtn.setTag(Integer.valueOf(3));
                    MemberDataCache.getEmails(CircleMemberEditActivity.getEntryStore(activity)).put(rowId, newName);
                    break;
                case 4:
                    // This type uses its own row layout
                    row = (LinearLayout) mInflater.inflate(R.layout.circle_member_begin_edit_item_list, null);
                    // The row built before the switch is dropped; its views, key and listeners are
                    // redone on the new layout so the tags and map entry below belong to the row
                    // that is added.
                    removeBtn = (ImageView) row.findViewById(R.id.member_delete_item_btn);
                    fieldLabel = (TextView) row.findViewById(R.id.type_choose);
                    addBtn = (ImageView) row.findViewById(R.id.member_delete_item_btn);
                    // A fresh UUID replaces the earlier one, which was set only on the dropped
                    // row.
                    rowId = UUID.randomUUID().toString();
                    row.setTag(rowId);

                    fieldLabel.setOnClickListener(activity);
                    addBtn.setOnClickListener(activity);

                    NamedCallRecord newPhoto;
                    // Kind 4 is placed after kinds 0 to 3.
                    addedTo = (MemberDataCache.getPhotos(CircleMemberEditActivity.getEntryStore(activity)) == null ? 0 : MemberDataCache.getPhotos(CircleMemberEditActivity.getEntryStore(activity)).size())
                            + (MemberDataCache.getEmails(CircleMemberEditActivity.getEntryStore(activity)) == null ? 0 : MemberDataCache.getEmails(CircleMemberEditActivity.getEntryStore(activity)).size())
                            + (MemberDataCache.getSessions(CircleMemberEditActivity.getEntryStore(activity)) == null ? 0 : MemberDataCache.getSessions(CircleMemberEditActivity.getEntryStore(activity)).size())
                            + (MemberDataCache.getPhones(CircleMemberEditActivity.getEntryStore(activity)) == null ? 0 : MemberDataCache.getPhones(CircleMemberEditActivity.getEntryStore(activity)).size())
                            + (MemberDataCache.getContacts(CircleMemberEditActivity.getEntryStore(activity)) == null ? 0 : MemberDataCache.getContacts(CircleMemberEditActivity.getEntryStore(activity)).size());
                    // Same one-based free-type search as kind 0, over the address label list and
                    // the getPhotos map.
                    if(MemberDataCache.getPhotos(CircleMemberEditActivity.getEntryStore(activity)) != null) {


                        TreeSet<Integer> usedIndexes = new TreeSet<Integer>();
                        for(int i = 1; i < CircleMemberEditActivity.getAddressLabels(activity).length; i++){
                            usedIndexes.add(i);
                        }

                        for(java.util.Map.Entry<String, NamedCallRecord> entry : MemberDataCache.getPhotos(CircleMemberEditActivity.getEntryStore(activity)).entrySet()) {
                            usedIndexes.remove(entry.getValue().getType());
                        }

                        if(usedIndexes.size() > 0) {
                            Integer availableIndex = usedIndexes.first();
                            newPhoto = new NamedCallRecord(availableIndex, null, null);
                            fieldLabel.setText(CircleMemberEditActivity.getAddressLabels(activity)[availableIndex -1]);
                        } else {
                            // Nothing left use the custom label
                            newPhoto = new NamedCallRecord(0, null, null);
                            fieldLabel.setText(CircleMemberEditActivity.getAddressLabels(activity)[CircleMemberEditActivity.getAddressLabels(activity).length - 1]);
                        }
                    } else {
                        // First kind-4 record: type 1 and labels[0], with a new map created for
                        // it.
                        newPhoto = new NamedCallRecord(1, null, null);
                        fieldLabel.setText(CircleMemberEditActivity.getAddressLabels(activity)[0]);
                        MemberDataCache.setPhotos(CircleMemberEditActivity.getEntryStore(activity), new HashMap<String, NamedCallRecord>());
                    }
                    fieldLabel.setTag(Integer.valueOf(4));
                    addBtn.setTag(Integer.valueOf(4));
                    MemberDataCache.getPhotos(CircleMemberEditActivity.getEntryStore(activity)).put(rowId, newPhoto);
                    break;
                case 5:
                    // The entry is not typed into; it is filled through its click and focus listeners
                    EditText dateEntry = (EditText) row.findViewById(R.id.member_item_edit);
                    dateEntry.setHint("\u8bf7\u9009\u62e9");
                    // Focus is cleared before both focus flags are turned off, so the entry cannot
                    // take focus from a tap either.
                    dateEntry.clearFocus();
                    dateEntry.setFocusable(false);
                    dateEntry.setFocusableInTouchMode(false);
                    // Both listeners are given this listener and the entry itself.
                    dateEntry.setOnClickListener(new DatePickerClickListener2(this, dateEntry));
                    dateEntry.setOnFocusChangeListener(new DatePickerFocusListener2(this, dateEntry));

                    NamedItem newDate;
                    // Kind 5 is placed after kinds 0 to 4.
                    addedTo = (MemberDataCache.getIds(CircleMemberEditActivity.getEntryStore(activity)) == null ? 0 : MemberDataCache.getIds(CircleMemberEditActivity.getEntryStore(activity)).size())
                            + (MemberDataCache.getPhotos(CircleMemberEditActivity.getEntryStore(activity)) == null ? 0 : MemberDataCache.getPhotos(CircleMemberEditActivity.getEntryStore(activity)).size())
                            + (MemberDataCache.getEmails(CircleMemberEditActivity.getEntryStore(activity)) == null ? 0 : MemberDataCache.getEmails(CircleMemberEditActivity.getEntryStore(activity)).size())
                            + (MemberDataCache.getSessions(CircleMemberEditActivity.getEntryStore(activity)) == null ? 0 : MemberDataCache.getSessions(CircleMemberEditActivity.getEntryStore(activity)).size())
                            + (MemberDataCache.getPhones(CircleMemberEditActivity.getEntryStore(activity)) == null ? 0 : MemberDataCache.getPhones(CircleMemberEditActivity.getEntryStore(activity)).size())
                            + (MemberDataCache.getContacts(CircleMemberEditActivity.getEntryStore(activity)) == null ? 0 : MemberDataCache.getContacts(CircleMemberEditActivity.getEntryStore(activity)).size());
                    // Unlike the other kinds, an empty map also goes to the else branch, which
                    // replaces it with a new empty map.
                    if(MemberDataCache.getIds(CircleMemberEditActivity.getEntryStore(activity)) != null && MemberDataCache.getIds(CircleMemberEditActivity.getEntryStore(activity)).size() > 0) {

                        TreeSet<Integer> usedIndexes = new TreeSet<Integer>();
                        for(int i = 1; i < CircleMemberEditActivity.getDateLabels(activity).length; i++){
                            usedIndexes.add(i);
                        }

                        for(java.util.Map.Entry<String, NamedItem> entry : MemberDataCache.getIds(CircleMemberEditActivity.getEntryStore(activity)).entrySet()) {
                            usedIndexes.remove(entry.getValue().getType());
                        }

                        if(usedIndexes.size() > 0) {
                            Integer availableIndex = usedIndexes.first();
                            newDate = new NamedItem(availableIndex, null);
                            fieldLabel.setText(CircleMemberEditActivity.getDateLabels(activity)[availableIndex -1]);
                        } else {
                            // Nothing left use the custom label
                            newDate = new NamedItem(0, null);
                            fieldLabel.setText(CircleMemberEditActivity.getDateLabels(activity)[CircleMemberEditActivity.getDateLabels(activity).length - 1]);
                        }
                    } else {
                        // The first date defaults to type 3, shown as labels[2] by the same
                        // type-minus-one rule, not type 1.
                        newDate = new NamedItem(3, null);
                        fieldLabel.setText(CircleMemberEditActivity.getDateLabels(activity)[2]);
                        MemberDataCache.setIds(CircleMemberEditActivity.getEntryStore(activity), new HashMap<String, NamedItem>());
                    }

                    fieldLabel.setTag(Integer.valueOf(5));
                    addBtn.setTag(Integer.valueOf(5));
                    MemberDataCache.getIds(CircleMemberEditActivity.getEntryStore(activity)).put(rowId, newDate);
                    break;
                case 6:
                    // Groups are placed after kinds 0 to 5, plus one slot when the entry store's
                    // name is non-null.
                    addedTo = (MemberDataCache.getGroups(CircleMemberEditActivity.getEntryStore(activity)) == null ? 0 : MemberDataCache.getGroups(CircleMemberEditActivity.getEntryStore(activity)).size())
                            + (CircleMemberEditActivity.getEntryStore(activity).name == null ? 0 : 1)
                            + (MemberDataCache.getIds(CircleMemberEditActivity.getEntryStore(activity)) == null ? 0 : MemberDataCache.getIds(CircleMemberEditActivity.getEntryStore(activity)).size())
                            + (MemberDataCache.getPhotos(CircleMemberEditActivity.getEntryStore(activity)) == null ? 0 : MemberDataCache.getPhotos(CircleMemberEditActivity.getEntryStore(activity)).size())
                            + (MemberDataCache.getEmails(CircleMemberEditActivity.getEntryStore(activity)) == null ? 0 : MemberDataCache.getEmails(CircleMemberEditActivity.getEntryStore(activity)).size())
                            + (MemberDataCache.getSessions(CircleMemberEditActivity.getEntryStore(activity)) == null ? 0 : MemberDataCache.getSessions(CircleMemberEditActivity.getEntryStore(activity)).size())
                            + (MemberDataCache.getPhones(CircleMemberEditActivity.getEntryStore(activity)) == null ? 0 : MemberDataCache.getPhones(CircleMemberEditActivity.getEntryStore(activity)).size())
                            + (MemberDataCache.getContacts(CircleMemberEditActivity.getEntryStore(activity)) == null ? 0 : MemberDataCache.getContacts(CircleMemberEditActivity.getEntryStore(activity)).size());
                    // An existing map is kept; groups get no type search and each new group record
                    // is built with a null argument.
                    if(MemberDataCache.getGroups(CircleMemberEditActivity.getEntryStore(activity)) == null) {
                        MemberDataCache.setGroups(CircleMemberEditActivity.getEntryStore(activity), new HashMap<String, NamedEntry>());
                    }
                    NamedEntry newGroup = new NamedEntry(null);
                    // The label is a fixed string resource, not an entry from a label list.
                    fieldLabel.setText(R.string.group);
                    fieldLabel.setTag(Integer.valueOf(6));
                    addBtn.setTag(Integer.valueOf(6));
                    // Group rows show no button at the id member_delete_item_btn.
                    removeBtn.setVisibility(View.INVISIBLE);
                    MemberDataCache.getGroups(CircleMemberEditActivity.getEntryStore(activity)).put(rowId, newGroup);
                    break;
            }
            // addedTo is still -1 only when which matched no case, and then the row is not added.
            if(addedTo != -1) {
                CircleMemberEditActivity.getMemberContainer(activity).addView(row, addedTo);
            }
        }
    }
}
