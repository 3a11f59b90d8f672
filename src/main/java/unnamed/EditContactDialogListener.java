/*
 * Handles a pick from a contact-editing list dialog in one of two modes, chosen by whether the
 * activity has a current row. With a current row, the pick sets the type on that row's record in
 * the matching per-kind map of the activity's ContactEditState registry and relabels the row. The
 * last item of each label list instead opens a free-text name dialog. Without a current row, the
 * pick adds a new row of kind 0 to 6. The row is keyed by a random UUID, its record gets a default
 * type and is stored under that key, and the row is inserted at a position counted from the
 * records already held in the maps.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinofen.phone.R;
import com.brinofen.phone.activity.EditContactActivity;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeSet;
import java.util.UUID;

public class EditContactDialogListener implements DialogInterface.OnClickListener {
	
	final EditContactActivity activity;
	
	private EditContactDialogListener(EditContactActivity activity) {
		this.activity = activity;
	}

	/**
	 * The tag argument is not stored; this constructor only delegates to the private one.
	 */
	public EditContactDialogListener(EditContactActivity activity, EditContactAccessTag tag) {
		this(activity);
	}

	/**
	 * Shows a dialog with one full-width EditText. OK hands that field and this listener to
	 * NameInputOkListener, and Cancel hands this listener to NameInputCancelListener. The
	 * activity's current row is left set here.
	 */
	private void showNameInputDialog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
   	    builder.setTitle(activity.getString(R.string.input_label_name));
	    EditText editNameText = new EditText(activity);
	    editNameText.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
	    builder.setView(editNameText);
	    builder.setPositiveButton(
				R.string.ok_button,
				new NameInputOkListener(this, editNameText));
		builder.setNegativeButton(R.string.cancel_button,
				new NameInputCancelListener(this));
		AlertDialog dialog = builder.create();
		dialog.show();
	}
	
	/**
	 * which is the index of the chosen item in the dialog's list.
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The row's tag is its UUID key into the per-kind map. The contact_label view's integer tag
		// (0–6) says which map and which label list apply.
		if(EditContactActivity.getCurrentRow(activity) != null){
			String key = (String)EditContactActivity.getCurrentRow(activity).getTag();
			TextView label = (TextView)EditContactActivity.getCurrentRow(activity).findViewById(R.id.contact_label);
			int tag = (Integer)label.getTag();
			// Each case looks up the record by the row's key and casts it to its kind's class; a
			// key that is not in the map yields null, and setType then throws a
			// NullPointerException.
			switch (tag) {
			case 0:
				// Every item but the last stores type which + 1. With 5 name labels, items 0–3
				// give types 1–4 and item 4 opens the free-text dialog. Clearing the current row
				// sends the next click back to add mode.
				if(which < EditContactActivity.getNameTypes(activity).length - 1){
					((MessageEntry) ContactEditState.getNameIndex(EditContactActivity.getRegistry(activity)).get(key)).setType(which + 1);
					label.setText(EditContactActivity.getNameTypes(activity)[which]);
					EditContactActivity.setCurrentRow(activity, null);
				}else{
					showNameInputDialog();
				}
				break;
			case 1:
				if(which < EditContactActivity.getPhoneTypes(activity).length - 1){
					((TextRecord2) ContactEditState.getPhoneIndex(EditContactActivity.getRegistry(activity)).get(key)).setType(which + 1);
					label.setText(EditContactActivity.getPhoneTypes(activity)[which]);
					EditContactActivity.setCurrentRow(activity, null);
				}else{
					showNameInputDialog();
				}
				break;
			case 2:
				// Kind 2 stores which itself rather than which + 1, so its types start at 0, the
				// same numbering the add path uses for this kind.
				if(which < EditContactActivity.getEmailTypes(activity).length -1){
					((SmsMessage2) ContactEditState.getNoteIndex(EditContactActivity.getRegistry(activity)).get(key)).setType(which);
					label.setText(EditContactActivity.getEmailTypes(activity)[which]);
					EditContactActivity.setCurrentRow(activity, null);
				}else{
					showNameInputDialog();
				}
				break;
			case 3:
				if(which < EditContactActivity.getAddressTypes(activity).length -1){
					((ContactRecord) ContactEditState.getAddressIndex(EditContactActivity.getRegistry(activity)).get(key)).setType(which+1);
					label.setText(EditContactActivity.getAddressTypes(activity)[which]);
					EditContactActivity.setCurrentRow(activity, null);
				}else{
					showNameInputDialog();
				}
				break;
			case 4:
				if(which < EditContactActivity.getImTypes(activity).length - 1){
					((NamedCallRecord) ContactEditState.getImIndex(EditContactActivity.getRegistry(activity)).get(key)).setType(which+1);
					label.setText(EditContactActivity.getImTypes(activity)[which]);
					EditContactActivity.setCurrentRow(activity, null);
				}else{
					showNameInputDialog();
				}
				break;
			case 5:
				// Kind 5 records come from the org map but take their labels from the date-type
				// list, the same pairing the add path uses.
				if(which < EditContactActivity.getDateTypes(activity).length - 1){
					((NamedItem) ContactEditState.getOrgIndex(EditContactActivity.getRegistry(activity)).get(key)).setType(which+1);
					label.setText(EditContactActivity.getDateTypes(activity)[which]);
					EditContactActivity.setCurrentRow(activity, null);
				}else{
					showNameInputDialog();
				}
				break;
			// Kind 6 rows and unknown tags change nothing, and the current row stays set.
			default:
				break;
			}
		}else{
			// index stays -1 only when which is outside 0–6, and then the inflated row is never
			// added.
			int index = -1;
			//add a new row
			LinearLayout newRow = (LinearLayout)EditContactActivity.getInflater(activity).inflate(R.layout.contact_normal_row, null);
			ImageView newIcon = (ImageView)newRow.findViewById(R.id.community_member_contact_item_icon);
			TextView newLabel = (TextView)newRow.findViewById(R.id.contact_label);
			ImageView newRemoveIcon = (ImageView)newRow.findViewById(R.id.contact_minus);
			
			// The same UUID keys both the row view and its record, which is how relabel mode finds
			// the record from the row tag.
			String key = UUID.randomUUID().toString();
			newRow.setTag(key);
			//setEvent for the new row
			newLabel.setOnClickListener(activity);
			newRemoveIcon.setOnClickListener(activity);
			
			switch (which) {
				case 0:
					// The index is the number of name records so far, so with 2 names the new row
					// is inserted at position 2.
					index = ContactEditState.getNameIndex(EditContactActivity.getRegistry(activity)) == null ? 0 : ContactEditState.getNameIndex(EditContactActivity.getRegistry(activity)).size();
					MessageEntry nameRecord = null;
					if (ContactEditState.getNameIndex(EditContactActivity.getRegistry(activity)) != null) {
						// Default type is the lowest one not yet used. Candidates run from 1 to
						// one less than the label count: with 4 labels and types {1, 3} used, type 2 and
						// labels[1] are picked.
						TreeSet<Integer> set = new TreeSet<Integer>();
						for (int i = 1; i < EditContactActivity.getNameTypes(activity).length; i++) {
							set.add(i);
						}
						Iterator itr = ContactEditState.getNameIndex(EditContactActivity.getRegistry(activity)).entrySet().iterator();
						while (itr.hasNext()) {
							Map.Entry entry = (Map.Entry) itr.next();
							set.remove(((MessageEntry) entry.getValue()).getType());
						}
						if (set.size() > 0) {
							Integer minValue = set.first();
							nameRecord = new MessageEntry(minValue, null);
							newLabel.setText(EditContactActivity.getNameTypes(activity)[minValue-1]);
						}else{
							nameRecord = new MessageEntry(0, null);
							newLabel.setText(EditContactActivity.getNameTypes(activity)[EditContactActivity.getNameTypes(activity).length-1]);
						}
					}else{
						// A first name row defaults to type 2 and labels[1], not to the lowest
						// type. Creating the map here is what lets the put at the end of the case
						// succeed.
						nameRecord = new MessageEntry(2, null);
						newLabel.setText(EditContactActivity.getNameTypes(activity)[1]);
						ContactEditState.setNameIndex(EditContactActivity.getRegistry(activity), new HashMap<String, MessageEntry>());
					}
					newLabel.setTag(0);
					newRemoveIcon.setTag(0);
					EditText nameEdit = (EditText)newRow.findViewById(R.id.contact_info);
					nameEdit.setInputType(InputType.TYPE_CLASS_PHONE);
					ContactEditState.getNameIndex(EditContactActivity.getRegistry(activity)).put(key, nameRecord);
				break;		
				case 1:
					TextRecord2 phRecord = null;
					int phBase = 0;
					// The index adds the name and phone counts, so with 1 name and 2 phones the
					// new phone row lands at position 3. Each later kind adds its own map to the
					// same running sum.
					phBase += ContactEditState.getNameIndex(EditContactActivity.getRegistry(activity)) == null ? 0 : ContactEditState.getNameIndex(EditContactActivity.getRegistry(activity)).size();
					phBase += ContactEditState.getPhoneIndex(EditContactActivity.getRegistry(activity)) == null ? 0 : ContactEditState.getPhoneIndex(EditContactActivity.getRegistry(activity)).size();
					
					index = phBase;
					if (ContactEditState.getPhoneIndex(EditContactActivity.getRegistry(activity)) != null) {
						TreeSet<Integer> set = new TreeSet<Integer>();
						for (int i = 1; i < EditContactActivity.getPhoneTypes(activity).length; i++) {
							set.add(i);
						}
						Iterator itr = ContactEditState.getPhoneIndex(EditContactActivity.getRegistry(activity)).entrySet().iterator();
						while (itr.hasNext()) {
							Map.Entry entry = (Map.Entry) itr.next();
							set.remove(((TextRecord2) entry.getValue()).getType());
						}
						if (set.size() > 0) {
							Integer minValue = set.first();
							phRecord = new TextRecord2(minValue, null);
							newLabel.setText(EditContactActivity.getPhoneTypes(activity)[minValue-1]);
						}else{
							phRecord = new TextRecord2(0, null);
							newLabel.setText(EditContactActivity.getPhoneTypes(activity)[EditContactActivity.getPhoneTypes(activity).length-1]);
						}
					}else{
						// A first phone row defaults to type 1 and labels[0].
						phRecord = new TextRecord2(1, null);
						newLabel.setText(EditContactActivity.getPhoneTypes(activity)[0]);
						ContactEditState.setPhoneIndex(EditContactActivity.getRegistry(activity), new HashMap<String, TextRecord2>());
					}
					newLabel.setTag(1);
					newRemoveIcon.setTag(1);
					ContactEditState.getPhoneIndex(EditContactActivity.getRegistry(activity)).put(key, phRecord);
				break;
				case 2:
					SmsMessage2 orgRecord = null;
					int orgBase = 0;
					orgBase += ContactEditState.getNameIndex(EditContactActivity.getRegistry(activity)) == null ? 0 : ContactEditState.getNameIndex(EditContactActivity.getRegistry(activity)).size();
					orgBase += ContactEditState.getPhoneIndex(EditContactActivity.getRegistry(activity)) == null ? 0 : ContactEditState.getPhoneIndex(EditContactActivity.getRegistry(activity)).size();
					orgBase += ContactEditState.getNoteIndex(EditContactActivity.getRegistry(activity)) == null ? 0 : ContactEditState.getNoteIndex(EditContactActivity.getRegistry(activity)).size();
					
					index = orgBase;
					if (ContactEditState.getNoteIndex(EditContactActivity.getRegistry(activity)) != null) {
						TreeSet<Integer> set = new TreeSet<Integer>();
						// Kind 2 draws candidates from 0 to length - 2 and labels with
						// labels[type] directly, not labels[type - 1]. When all of them are taken,
						// the record gets -1 and the last label.
						for (int i = 0; i < EditContactActivity.getEmailTypes(activity).length - 1; i++) {
							set.add(i);
						}
						Iterator itr = ContactEditState.getNoteIndex(EditContactActivity.getRegistry(activity)).entrySet().iterator();
						while (itr.hasNext()) {
							Map.Entry entry = (Map.Entry) itr.next();
							set.remove(((SmsMessage2) entry.getValue()).getType());
						}
						if (set.size() > 0) {
							Integer minValue = set.first();
							orgRecord = new SmsMessage2(minValue, null);
							newLabel.setText(EditContactActivity.getEmailTypes(activity)[minValue]);
						}else{
							orgRecord = new SmsMessage2(-1, null);
							newLabel.setText(EditContactActivity.getEmailTypes(activity)[EditContactActivity.getEmailTypes(activity).length-1]);
						}
					}else{
						// A first row of this kind gets type 0 and labels[0], matching the
						// numbering from 0.
						orgRecord = new SmsMessage2(0, null);
						newLabel.setText(EditContactActivity.getEmailTypes(activity)[0]);
						ContactEditState.setNoteIndex(EditContactActivity.getRegistry(activity), new HashMap<String, SmsMessage2>());
					}
					newLabel.setTag(2);
					newRemoveIcon.setTag(2);
					ContactEditState.getNoteIndex(EditContactActivity.getRegistry(activity)).put(key, orgRecord);
				break;		
				case 3:
					ContactRecord majorRecord = null;
					
					int majorBase = 0;
					majorBase += ContactEditState.getNameIndex(EditContactActivity.getRegistry(activity)) == null ? 0 : ContactEditState.getNameIndex(EditContactActivity.getRegistry(activity)).size();
					majorBase += ContactEditState.getPhoneIndex(EditContactActivity.getRegistry(activity)) == null ? 0 : ContactEditState.getPhoneIndex(EditContactActivity.getRegistry(activity)).size();
					majorBase += ContactEditState.getNoteIndex(EditContactActivity.getRegistry(activity)) == null ? 0 : ContactEditState.getNoteIndex(EditContactActivity.getRegistry(activity)).size();
					majorBase += ContactEditState.getAddressIndex(EditContactActivity.getRegistry(activity)) == null ? 0 : ContactEditState.getAddressIndex(EditContactActivity.getRegistry(activity)).size();
					
					index = majorBase;
					if (ContactEditState.getAddressIndex(EditContactActivity.getRegistry(activity)) != null) {
						TreeSet<Integer> set = new TreeSet<Integer>();
						for (int i = 1; i < EditContactActivity.getAddressTypes(activity).length; i++) {
							set.add(i);
						}
						Iterator itr = ContactEditState.getAddressIndex(EditContactActivity.getRegistry(activity)).entrySet().iterator();
						while (itr.hasNext()) {
							Map.Entry entry = (Map.Entry) itr.next();
							set.remove(((ContactRecord) entry.getValue()).getType());
						}
						if (set.size() > 0) {
							Integer minValue = set.first();
							majorRecord = new ContactRecord(minValue, null);
							newLabel.setText(EditContactActivity.getAddressTypes(activity)[minValue-1]);
						}else{
							majorRecord = new ContactRecord(0, null);
							newLabel.setText(EditContactActivity.getAddressTypes(activity)[EditContactActivity.getAddressTypes(activity).length-1]);
						}
					}else{
						// A first address row defaults to type 1 and labels[0].
						majorRecord = new ContactRecord(1, null);
						newLabel.setText(EditContactActivity.getAddressTypes(activity)[0]);
						ContactEditState.setAddressIndex(EditContactActivity.getRegistry(activity), new HashMap<String, ContactRecord>());
					}
					newLabel.setTag(3);
					newRemoveIcon.setTag(3);
					ContactEditState.getAddressIndex(EditContactActivity.getRegistry(activity)).put(key, majorRecord);
				break;
				case 4:
					// Kind 4 replaces the row with a two-field layout and a new UUID. From here
					// on, only imLabel, imRemoveIcon and imKey are used, and the row, views and
					// key made above no longer reach the container.
					newRow = (LinearLayout)EditContactActivity.getInflater(activity).inflate(R.layout.contact_normal_double_row, null);
					ImageView imIcon = (ImageView)newRow.findViewById(R.id.community_member_contact_item_icon);
					TextView imLabel = (TextView)newRow.findViewById(R.id.contact_label);
					ImageView imRemoveIcon = (ImageView)newRow.findViewById(R.id.contact_minus);
					
					String imKey = UUID.randomUUID().toString();
					newRow.setTag(imKey);
					//setEvent for the new row
					imLabel.setOnClickListener(activity);
					imRemoveIcon.setOnClickListener(activity);
					
					NamedCallRecord imRecord = null;
					
					int imBase = 0;
					// Besides the im count, this sum covers the name, phone, note and address
					// counts, so with 1 of each and 1 im record the index is 5.
					imBase += ContactEditState.getNameIndex(EditContactActivity.getRegistry(activity)) == null ? 0 : ContactEditState.getNameIndex(EditContactActivity.getRegistry(activity)).size();
					imBase += ContactEditState.getPhoneIndex(EditContactActivity.getRegistry(activity)) == null ? 0 : ContactEditState.getPhoneIndex(EditContactActivity.getRegistry(activity)).size();
					imBase += ContactEditState.getNoteIndex(EditContactActivity.getRegistry(activity)) == null ? 0 : ContactEditState.getNoteIndex(EditContactActivity.getRegistry(activity)).size();
					imBase += ContactEditState.getAddressIndex(EditContactActivity.getRegistry(activity)) == null ? 0 : ContactEditState.getAddressIndex(EditContactActivity.getRegistry(activity)).size();
					imBase += ContactEditState.getImIndex(EditContactActivity.getRegistry(activity)) == null ? 0 : ContactEditState.getImIndex(EditContactActivity.getRegistry(activity)).size();
					
					index = imBase;
					if (ContactEditState.getImIndex(EditContactActivity.getRegistry(activity)) != null) {
						TreeSet<Integer> set = new TreeSet<Integer>();
						for (int i = 1; i < EditContactActivity.getImTypes(activity).length; i++) {
							set.add(i);
						}
						Iterator itr = ContactEditState.getImIndex(EditContactActivity.getRegistry(activity)).entrySet().iterator();
						while (itr.hasNext()) {
							Map.Entry entry = (Map.Entry) itr.next();
							set.remove(((NamedCallRecord) entry.getValue()).getType());
						}
						if (set.size() > 0) {
							Integer minValue = set.first();
							imRecord = new NamedCallRecord(minValue, null, null);
							imLabel.setText(EditContactActivity.getImTypes(activity)[minValue-1]);
						}else{
							imRecord = new NamedCallRecord(0, null, null);
							imLabel.setText(EditContactActivity.getImTypes(activity)[EditContactActivity.getImTypes(activity).length-1]);
						}
					}else{
						// A first im row defaults to type 1 and labels[0]. The record takes two
						// extra null fields rather than one.
						imRecord = new NamedCallRecord(1, null, null);
						imLabel.setText(EditContactActivity.getImTypes(activity)[0]);
						ContactEditState.setImIndex(EditContactActivity.getRegistry(activity), new HashMap<String, NamedCallRecord>());
					}
					imLabel.setTag(4);
					imRemoveIcon.setTag(4);
					ContactEditState.getImIndex(EditContactActivity.getRegistry(activity)).put(imKey, imRecord);
				break;
				case 5:
					// The field cannot take typed input: focus is cleared and disabled, and clicks
					// and focus changes go to FieldClickListener and FieldFocusListener with this
					// listener and the field.
					EditText editText = (EditText)newRow.findViewById(R.id.contact_info);
					editText.setHint("请选择");
					editText.clearFocus();
					editText.setFocusable(false);
					editText.setFocusableInTouchMode(false);
					editText.setOnClickListener(new FieldClickListener(this, editText));
					editText.setOnFocusChangeListener(new FieldFocusListener(this, editText));
					
					NamedItem organizeRecord = null;
					
					int organizeBase = 0;
					organizeBase += ContactEditState.getNameIndex(EditContactActivity.getRegistry(activity)) == null ? 0 : ContactEditState.getNameIndex(EditContactActivity.getRegistry(activity)).size();
					organizeBase += ContactEditState.getPhoneIndex(EditContactActivity.getRegistry(activity)) == null ? 0 : ContactEditState.getPhoneIndex(EditContactActivity.getRegistry(activity)).size();
					organizeBase += ContactEditState.getNoteIndex(EditContactActivity.getRegistry(activity)) == null ? 0 : ContactEditState.getNoteIndex(EditContactActivity.getRegistry(activity)).size();
					organizeBase += ContactEditState.getAddressIndex(EditContactActivity.getRegistry(activity)) == null ? 0 : ContactEditState.getAddressIndex(EditContactActivity.getRegistry(activity)).size();
					organizeBase += ContactEditState.getImIndex(EditContactActivity.getRegistry(activity)) == null ? 0 : ContactEditState.getImIndex(EditContactActivity.getRegistry(activity)).size();
					organizeBase += ContactEditState.getOrgIndex(EditContactActivity.getRegistry(activity)) == null ? 0 : ContactEditState.getOrgIndex(EditContactActivity.getRegistry(activity)).size();
					
					index = organizeBase;
					// Unlike the other kinds, an org map that exists but is empty also takes the
					// fallback: type 3 with labels[2], and the empty map is replaced with a new
					// one.
					if (ContactEditState.getOrgIndex(EditContactActivity.getRegistry(activity)) != null
							&& ContactEditState.getOrgIndex(EditContactActivity.getRegistry(activity)).size() > 0) {
						TreeSet<Integer> set = new TreeSet<Integer>();
						for (int i = 1; i < EditContactActivity.getDateTypes(activity).length; i++) {
							set.add(i);
						}
						Iterator itr = ContactEditState.getOrgIndex(EditContactActivity.getRegistry(activity)).entrySet().iterator();
						while (itr.hasNext()) {
							Map.Entry entry = (Map.Entry) itr.next();
							set.remove(((NamedItem) entry.getValue()).getType());
						}
						if (set.size() > 0) {
							Integer minValue = set.first();
							organizeRecord = new NamedItem(minValue, null);
							newLabel.setText(EditContactActivity.getDateTypes(activity)[minValue-1]);
						}else{
							organizeRecord = new NamedItem(0, null);
							newLabel.setText(EditContactActivity.getDateTypes(activity)[EditContactActivity.getDateTypes(activity).length-1]);
						}
					}else{
						organizeRecord = new NamedItem(3, null);
						newLabel.setText(EditContactActivity.getDateTypes(activity)[2]);
						ContactEditState.setOrgIndex(EditContactActivity.getRegistry(activity), new HashMap<String, NamedItem>());
					}
					newLabel.setTag(5);
					newRemoveIcon.setTag(5);
					ContactEditState.getOrgIndex(EditContactActivity.getRegistry(activity)).put(key, organizeRecord);
				break;
				case 6:
					int noteBase = 0;
					// The kind-6 index sums the email map, one more when the registry's lookupKey
					// is non-null, and every other kind's map. With lookupKey set, 2 names, 1
					// phone and nothing else, the index is 4.
					noteBase += ContactEditState.getEmailIndex(EditContactActivity.getRegistry(activity)) == null ? 0 : ContactEditState.getEmailIndex(EditContactActivity.getRegistry(activity)).size();
					noteBase += EditContactActivity.getRegistry(activity).lookupKey == null ? 0 : 1;
					noteBase += ContactEditState.getOrgIndex(EditContactActivity.getRegistry(activity)) == null ? 0 : ContactEditState.getOrgIndex(EditContactActivity.getRegistry(activity)).size();
					noteBase += ContactEditState.getImIndex(EditContactActivity.getRegistry(activity)) == null ? 0 : ContactEditState.getImIndex(EditContactActivity.getRegistry(activity)).size();
					noteBase += ContactEditState.getAddressIndex(EditContactActivity.getRegistry(activity)) == null ? 0 : ContactEditState.getAddressIndex(EditContactActivity.getRegistry(activity)).size();
					noteBase += ContactEditState.getNoteIndex(EditContactActivity.getRegistry(activity)) == null ? 0 : ContactEditState.getNoteIndex(EditContactActivity.getRegistry(activity)).size();
					noteBase += ContactEditState.getPhoneIndex(EditContactActivity.getRegistry(activity)) == null ? 0 : ContactEditState.getPhoneIndex(EditContactActivity.getRegistry(activity)).size();
					noteBase += ContactEditState.getNameIndex(EditContactActivity.getRegistry(activity)) == null ? 0 : ContactEditState.getNameIndex(EditContactActivity.getRegistry(activity)).size();
					index = noteBase;
					if (ContactEditState.getEmailIndex(EditContactActivity.getRegistry(activity)) == null) {
						ContactEditState.setEmailIndex(EditContactActivity.getRegistry(activity), new HashMap<String, NamedEntry>());
					}
					// Kind 6 records carry no type, and the label comes from a fixed string
					// resource id. INVISIBLE hides the icon but keeps its layout space.
					NamedEntry noteRecord = new NamedEntry(null);
					newLabel.setText(2131427404);
					newLabel.setTag(6);
					newRemoveIcon.setTag(6);
					newIcon.setVisibility(View.INVISIBLE);
					ContactEditState.getEmailIndex(EditContactActivity.getRegistry(activity)).put(key, noteRecord);
				break;
				default:
				break;
			}
			// Only a which of 0–6 sets index, so for any other value no row is added.
			if (index != -1) {
				EditContactActivity.getRowContainer(activity).addView(newRow, index);
			}
		}
	}

}
