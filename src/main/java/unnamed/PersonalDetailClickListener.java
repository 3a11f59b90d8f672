/*
 * Handles choices from the personal detail editor's option dialogs in two modes, chosen by whether
 * the activity has a current row. With a current row, the choice retypes that row: the entry in
 * the matching ProfileCache map gets the new type and the label gets the chosen text, or the last
 * option opens a free-text dialog. With no current row, the choice is a section number: a row view
 * is inflated with a random UUID key, a record with the lowest unused type goes into that
 * section's map, and the view is inserted at the end of its section in the item container.
 * Sections keep a fixed order, so each insert position is the sum of the map sizes up to and
 * including its own.
 */
package unnamed;

import com.brinofen.phone.R;

import static com.brinofen.phone.activity.PersonalDetailEditActivity.getAttrOptions;
import static com.brinofen.phone.activity.PersonalDetailEditActivity.getCurrentRow;
import static com.brinofen.phone.activity.PersonalDetailEditActivity.getFieldCache;
import static com.brinofen.phone.activity.PersonalDetailEditActivity.getHeightOptions;
import static com.brinofen.phone.activity.PersonalDetailEditActivity.getHobbyOptions;
import static com.brinofen.phone.activity.PersonalDetailEditActivity.getIndustryOptions;
import static com.brinofen.phone.activity.PersonalDetailEditActivity.getItemContainer;
import static com.brinofen.phone.activity.PersonalDetailEditActivity.getLayoutInflater3;
import static com.brinofen.phone.activity.PersonalDetailEditActivity.getPhotoOptions;
import static com.brinofen.phone.activity.PersonalDetailEditActivity.getRelationOptions;
import static com.brinofen.phone.activity.PersonalDetailEditActivity.setCurrentRow;
import static unnamed.ProfileCache.getCountMap;
import static unnamed.ProfileCache.getExtraMap;
import static unnamed.ProfileCache.getFriendMap;
import static unnamed.ProfileCache.getGroupMap;
import static unnamed.ProfileCache.getImageMap;
import static unnamed.ProfileCache.getTagMap;
import static unnamed.ProfileCache.getUserMap;
import static unnamed.ProfileCache.setCountMap;
import static unnamed.ProfileCache.setExtraMap;
import static unnamed.ProfileCache.setFriendMap;
import static unnamed.ProfileCache.setGroupMap;
import static unnamed.ProfileCache.setImageMap;
import static unnamed.ProfileCache.setTagMap;
import static unnamed.ProfileCache.setUserMap;

import android.app.AlertDialog.Builder;
import android.app.Dialog;
import android.content.DialogInterface;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinofen.phone.activity.PersonalDetailEditActivity;

import java.util.HashMap;
import java.util.Map.Entry;
import java.util.TreeSet;
import java.util.UUID;

public class PersonalDetailClickListener implements DialogInterface.OnClickListener{
	
	/**
	 * The activity owns the current row, option arrays, field cache and item container, and this
	 * listener reads and changes all of them through its static accessors.
	 */
	final PersonalDetailEditActivity activity;
	
	private PersonalDetailClickListener(PersonalDetailEditActivity activity){
		this.activity = activity;
	}
	
	/**
	 * The helper argument is not stored; construction only binds the activity.
	 */
	public PersonalDetailClickListener(PersonalDetailEditActivity activity, DetailEditHelper ignored){
		this(activity);
	}
	
	/**
	 * Opened when the last, custom option is picked. OK hands the EditText to
	 * EditTextConfirmListener, Cancel only dismisses, and the current row is left set while this
	 * dialog is open.
	 */
	private void showInputDialog(){
		Builder builder = new Builder(activity);
		builder.setTitle(activity.getString(R.string.personal_edit_desc_input_hobby));
		EditText editInput = new EditText(activity);
		editInput.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		builder.setView(editInput);
		builder.setPositiveButton(R.string.button_ok, new EditTextConfirmListener(this, editInput));
		builder.setNegativeButton(R.string.button_cancel, null);
		Dialog dialog = builder.create();
		dialog.show();
	}
	
	@Override
	public void onClick(DialogInterface dialog, int index) {
		LinearLayout parent = null;
		if(getCurrentRow(activity) != null){
			// The row's tag is its UUID key into the section map, and the label's tag is the
			// section number set when the row was added.
			String key = (String) getCurrentRow(activity).getTag();
			TextView label = (TextView) getCurrentRow(activity).findViewById(R.id.addition_type);
			int labelType = (Integer) label.getTag();
			// Cases 0 to 5 match the sections below. A tag of 6, set on group rows, matches no
			// case, so an option picked for a group row changes nothing.
			switch(labelType){
			case 0:
				// Every option but the last is a fixed type stored 1-based. With four relation
				// options, index 0 to 2 sets type 1 to 3 and clears the current row, and index 3
				// opens the custom input dialog.
				if(index < getRelationOptions(activity).length-1){
					getUserMap(getFieldCache(activity)).get(key).setType(index+1);
					label.setText(getRelationOptions(activity)[index]);
					setCurrentRow(activity, null);
				}else{
					showInputDialog();
				}
				break;
			case 1:
				if(index < getAttrOptions(activity).length-1){
					getFriendMap(getFieldCache(activity)).get(key).setType(index+1);
					label.setText(getAttrOptions(activity)[index]);
					setCurrentRow(activity, null);
				}else{
					showInputDialog();
				}
				break;
			case 2:
				// Photo types are 0-based, matching the add branch below, so the chosen index is
				// stored unchanged.
				if(index < getPhotoOptions(activity).length-1){
					getImageMap(getFieldCache(activity)).get(key).setType(index);
					label.setText(getPhotoOptions(activity)[index]);
					setCurrentRow(activity, null);
				}else{
					showInputDialog();
				}
				break;
			case 3:
				if(index < getHobbyOptions(activity).length-1){
					getTagMap(getFieldCache(activity)).get(key).setType(index+1);
					label.setText(getHobbyOptions(activity)[index]);
					setCurrentRow(activity, null);
				}else{
					showInputDialog();
				}
				break;
			case 4:
				if(index < getIndustryOptions(activity).length-1){
					getCountMap(getFieldCache(activity)).get(key).setType(index+1);
					label.setText(getIndustryOptions(activity)[index]);
					setCurrentRow(activity, null);
				}else{
					showInputDialog();
				}
				break;
			case 5:
				if(index < getHeightOptions(activity).length-1){
					NamedItem item = getExtraMap(getFieldCache(activity)).get(key);
					item.setType(index+1);
					label.setText(getHeightOptions(activity)[index]);
					setCurrentRow(activity, null);
				}else{
					showInputDialog();
				}
				break;
			}
		}else{
			// Inflated before the switch, so every section except 4 shares this row, its key and
			// its listeners. The activity handles both label taps and remove taps.
			parent = (LinearLayout) getLayoutInflater3(activity).inflate(R.layout.personal_edit_contact_item_new, null);
			ImageView icon = (ImageView)parent.findViewById(R.id.personal_edit_row_image);
			TextView label = (TextView)parent.findViewById(R.id.addition_type);
			ImageView remove = (ImageView)parent.findViewById(R.id.btn_addition_del);
			// A fresh UUID per row keeps map keys distinct even when two rows share a type.
			String key = UUID.randomUUID().toString();
			parent.setTag(key);
			label.setOnClickListener(activity);
			remove.setOnClickListener(activity);
			// Stays -1 for an index outside 0 to 6, in which case no record is stored and no view
			// is added.
			int addIndex = -1;
			switch(index){
			case 0:
				// Relation rows come first in the container, so with 3 existing entries the new
				// row lands at position 3.
				int userUri = getUserMap(getFieldCache(activity))==null? 0 : getUserMap(getFieldCache(activity)).size();
				addIndex = userUri;
				MessageEntry newRecord = null;
				//查找空缺位置
				if(getUserMap(getFieldCache(activity)) != null){
					// Candidates are the fixed types 1 to length-1. Removing every type in use and
					// taking the smallest fills gaps first: with four options and types {1, 3} in
					// use, the record gets type 2 and label option 1. When all are taken, type 0
					// marks a custom entry shown with the last option's text.
					TreeSet<Integer> res = new TreeSet<Integer>();
					for(int i = 1; i < getRelationOptions(activity).length; i ++){
						res.add(i);
					}
					for(Entry<String, MessageEntry> entry : getUserMap(getFieldCache(activity)).entrySet()){
						res.remove(entry.getValue().getType());
					}
					if(res.size() > 0){
						Integer emptyIndex = res.first();
						newRecord = new MessageEntry(emptyIndex, null);
						label.setText(getRelationOptions(activity)[emptyIndex-1]);
					}else{//用户添加的项目
						newRecord = new MessageEntry(0, null);
						label.setText(getRelationOptions(activity)[getRelationOptions(activity).length-1]);
					}
				}else{
					//第一次添加
					newRecord = new MessageEntry(1, null);
					label.setText(getRelationOptions(activity)[0]);
					// The map is created only here, which keeps the put below from ever seeing a
					// null map.
					setUserMap(getFieldCache(activity), new HashMap<String, MessageEntry>());
				}
				// The section number tagged on the label and remove button is what the retyping
				// branch above reads as labelType.
				label.setTag(0);
				remove.setTag(0);
				EditText editor0 = (EditText)parent.findViewById(R.id.addition_edit_context);
				// Only relation rows switch their editor to the phone keypad.
				editor0.setInputType(InputType.TYPE_CLASS_PHONE);
				getUserMap(getFieldCache(activity)).put(key, newRecord);
			break;
			case 1:
				int friendUri = getFriendMap(getFieldCache(activity))==null? 0 : getFriendMap(getFieldCache(activity)).size();
				int userCount1 = getUserMap(getFieldCache(activity))==null? 0 : getUserMap(getFieldCache(activity)).size();
				// Friend rows follow all relation rows: 3 relation and 2 friend entries put the
				// new row at position 5.
				addIndex = userCount1 + friendUri;
				TextRecord2 friendRecord = null;
				//查找空缺位置
				if(getFriendMap(getFieldCache(activity)) != null){
					TreeSet<Integer> res = new TreeSet<Integer>();
					for(int i = 1; i < getAttrOptions(activity).length; i ++){
						res.add(i);
					}
					for(Entry<String, TextRecord2> entry : getFriendMap(getFieldCache(activity)).entrySet()){
						res.remove(entry.getValue().getType());
					}
					if(res.size() > 0){
						Integer emptyIndex = res.first();
						friendRecord = new TextRecord2(emptyIndex, null);
						label.setText(getAttrOptions(activity)[emptyIndex-1]);
					}else{//用户添加的项目
						friendRecord = new TextRecord2(0, null);
						label.setText(getAttrOptions(activity)[getAttrOptions(activity).length-1]);
					}
				}else{
					//第一次添加
					friendRecord = new TextRecord2(1, null);
					label.setText(getAttrOptions(activity)[0]);
					setFriendMap(getFieldCache(activity), new HashMap<String, TextRecord2>());
				}
				label.setTag(1);
				remove.setTag(1);
				getFriendMap(getFieldCache(activity)).put(key, friendRecord);
			break;
			case 2:
				int imageUri = getImageMap(getFieldCache(activity))==null? 0 : getImageMap(getFieldCache(activity)).size();
				int count2 = getFriendMap(getFieldCache(activity))==null? 0 : getFriendMap(getFieldCache(activity)).size();
				int userCount2 = getUserMap(getFieldCache(activity))==null? 0 : getUserMap(getFieldCache(activity)).size();
				addIndex = userCount2 + count2 + imageUri;
				SmsMessage2 imageRecord = null;
				//查找空缺位置
				if(getImageMap(getFieldCache(activity)) != null){
					TreeSet<Integer> res = new TreeSet<Integer>();
					// Photo types run from 0 to length-2 instead, so the label index is the type
					// itself and the custom fallback is -1 rather than 0.
					for(int i = 0; i < getPhotoOptions(activity).length-1; i ++){
						res.add(i);
					}
					for(Entry<String, SmsMessage2> entry : getImageMap(getFieldCache(activity)).entrySet()){
						res.remove(entry.getValue().getType());
					}
					if(res.size() > 0){
						Integer emptyIndex = res.first();
						imageRecord = new SmsMessage2(emptyIndex, null);
						label.setText(getPhotoOptions(activity)[emptyIndex]);
					}else{//用户添加的项目
						imageRecord = new SmsMessage2(-1, null);
						label.setText(getPhotoOptions(activity)[getPhotoOptions(activity).length-1]);
					}
				}else{
					//第一次添加
					imageRecord = new SmsMessage2(0, null);
					label.setText(getPhotoOptions(activity)[0]);
					// A first photo record takes type 0 and shows option 0.
					setImageMap(getFieldCache(activity), new HashMap<String, SmsMessage2>());
				}
				label.setTag(2);
				remove.setTag(2);
				getImageMap(getFieldCache(activity)).put(key, imageRecord);
			break;
			case 3:
				int hobbyUri = getTagMap(getFieldCache(activity))==null? 0 : getTagMap(getFieldCache(activity)).size();
				int count3 = getImageMap(getFieldCache(activity))==null? 0 : getImageMap(getFieldCache(activity)).size();
				int count4 = getFriendMap(getFieldCache(activity))==null? 0 : getFriendMap(getFieldCache(activity)).size();
				int userCount3 = getUserMap(getFieldCache(activity))==null? 0 : getUserMap(getFieldCache(activity)).size();
				// The hobby position counts relation, friend and photo entries before its own.
				addIndex = userCount3 + hobbyUri + count3 + count4;
				ContactRecord hobbyRecord = null;
				//查找空缺位置
				if(getTagMap(getFieldCache(activity)) != null){
					TreeSet<Integer> res = new TreeSet<Integer>();
					for(int i = 1; i < getHobbyOptions(activity).length; i ++){
						res.add(i);
					}
					for(Entry<String, ContactRecord> entry : getTagMap(getFieldCache(activity)).entrySet()){
						res.remove(entry.getValue().getType());
					}
					if(res.size() > 0){
						Integer emptyIndex = res.first();
						hobbyRecord = new ContactRecord(emptyIndex, null);
						label.setText(getHobbyOptions(activity)[emptyIndex-1]);
					}else{//用户添加的项目
						hobbyRecord = new ContactRecord(0, null);
						label.setText(getHobbyOptions(activity)[getHobbyOptions(activity).length-1]);
					}
				}else{
					//第一次添加
					hobbyRecord = new ContactRecord(1, null);
					label.setText(getHobbyOptions(activity)[0]);
					setTagMap(getFieldCache(activity), new HashMap<String, ContactRecord>());
				}
				label.setTag(3);
				remove.setTag(3);
				getTagMap(getFieldCache(activity)).put(key, hobbyRecord);
			break;
			case 4:
				// This section replaces the shared row with a different layout and wires its own
				// label, remove button and key. The views from the first inflation are neither
				// used nor added here.
				parent = (LinearLayout) getLayoutInflater3(activity).inflate(R.layout.personal_edit_contact_item_new_1, null);
				ImageView icon4 = (ImageView)parent.findViewById(R.id.personal_edit_row_image);
				TextView label4 = (TextView)parent.findViewById(R.id.addition_type);
				ImageView remove4 = (ImageView)parent.findViewById(R.id.btn_addition_del);
				String key4 = UUID.randomUUID().toString();
				parent.setTag(key4);
				label4.setOnClickListener(activity);
				remove4.setOnClickListener(activity);
				int imNote = getCountMap(getFieldCache(activity))==null? 0 : getCountMap(getFieldCache(activity)).size();
				int hobby4 = getTagMap(getFieldCache(activity))==null? 0 : getTagMap(getFieldCache(activity)).size();
				int image4 = getImageMap(getFieldCache(activity))==null? 0 : getImageMap(getFieldCache(activity)).size();
				int ofer4 = getFriendMap(getFieldCache(activity))==null? 0 : getFriendMap(getFieldCache(activity)).size();
				int userCount4 = getUserMap(getFieldCache(activity))==null? 0 : getUserMap(getFieldCache(activity)).size();
				// Counts the four earlier sections plus this section's own entries.
				addIndex = userCount4
				+hobby4+image4+ofer4+imNote;
				NamedCallRecord addressRecord = null;
				//查找空缺位置
				if(getCountMap(getFieldCache(activity)) != null){
					TreeSet<Integer> res = new TreeSet<Integer>();
					for(int i = 1; i < getIndustryOptions(activity).length; i ++){
						res.add(i);
					}
					for(Entry<String, NamedCallRecord> entry : getCountMap(getFieldCache(activity)).entrySet()){
						res.remove(entry.getValue().getType());
					}
					if(res.size() > 0){
						Integer emptyIndex = res.first();
						addressRecord = new NamedCallRecord(emptyIndex, null, null);
						label4.setText(getIndustryOptions(activity)[emptyIndex-1]);
					}else{//用户添加的项目
						addressRecord = new NamedCallRecord(0, null, null);
						label4.setText(getIndustryOptions(activity)[getIndustryOptions(activity).length-1]);
					}
				}else{
					//第一次添加
					addressRecord = new NamedCallRecord(1, null, null);
					label4.setText(getIndustryOptions(activity)[0]);
					setCountMap(getFieldCache(activity), new HashMap<String, NamedCallRecord>());
				}
				label4.setTag(4);
				remove4.setTag(4);
				getCountMap(getFieldCache(activity)).put(key4, addressRecord);
			break;
			case 5:
				// The value field cannot take focus, so it cannot be typed into. Clicks go to
				// DetailEditHelper and focus changes go to DatePickerFocusListener.
				EditText height = (EditText)parent.findViewById(R.id.addition_edit_context);
				height.setHint("请选择");
				height.clearFocus();
				height.setFocusable(false);
				height.setFocusableInTouchMode(false);
				height.setOnClickListener(new DetailEditHelper(activity, height));
				height.setOnFocusChangeListener(new DatePickerFocusListener(activity, height));
				int heightCount = getExtraMap(getFieldCache(activity))==null? 0 : getExtraMap(getFieldCache(activity)).size();
				int count4Fields = getCountMap(getFieldCache(activity))==null? 0 : getCountMap(getFieldCache(activity)).size();
				int fieldsTag5 = getTagMap(getFieldCache(activity))==null? 0 : getTagMap(getFieldCache(activity)).size();
				int offersCount5 = getFriendMap(getFieldCache(activity))==null? 0 : getFriendMap(getFieldCache(activity)).size();
				int imageCount5 = getImageMap(getFieldCache(activity))==null? 0 : getImageMap(getFieldCache(activity)).size();
				int userCount5 = getUserMap(getFieldCache(activity))==null? 0 : getUserMap(getFieldCache(activity)).size();
				addIndex = heightCount + count4Fields + fieldsTag5 + offersCount5 + imageCount5 + userCount5;
				NamedItem record = null;
				// Unlike the other sections, an existing but empty map also takes the first-time
				// path.
				if(getExtraMap(getFieldCache(activity)) != null
						&& getExtraMap(getFieldCache(activity)).size() > 0){
					//查找空缺位置
					TreeSet<Integer> res = new TreeSet<Integer>();
					for(int i = 1; i < getHeightOptions(activity).length; i ++){
						res.add(i);
					}
					for(Entry<String, NamedItem> entry : getExtraMap(getFieldCache(activity)).entrySet()){
						res.remove(entry.getValue().getType());
					}
					if(res.size() > 0){
						Integer emptyIndex = res.first();
						record = new NamedItem(emptyIndex, null);
						label.setText(getHeightOptions(activity)[emptyIndex-1]);
					}else{//用户添加的项目
						record = new NamedItem(0, null);
						label.setText(getHeightOptions(activity)[getHeightOptions(activity).length-1]);
					}
				}else{
					//第一次添加
					record = new NamedItem(3, null);
					// A first entry here starts at type 3, shown with option 2, instead of type 1.
					label.setText(getHeightOptions(activity)[2]);
					setExtraMap(getFieldCache(activity), new HashMap<String, NamedItem>());
				}
				label.setTag(5);
				remove.setTag(5);
				getExtraMap(getFieldCache(activity)).put(key, record);
			break;
			case 6://Group
				int groupCount = getGroupMap(getFieldCache(activity))==null? 0 : getGroupMap(getFieldCache(activity)).size();
				// One extra position is counted when the field cache has a key, so group rows sit
				// after that row as well as after the six other sections.
				int subject = (getFieldCache(activity).key == null? 0 : 1);
				int fileds = (getExtraMap(getFieldCache(activity))==null? 0 : getExtraMap(getFieldCache(activity)).size());
				int group = (getCountMap(getFieldCache(activity))==null? 0 : getCountMap(getFieldCache(activity)).size());
				int list = (getTagMap(getFieldCache(activity))==null? 0 : getTagMap(getFieldCache(activity)).size());
				int pager = (getImageMap(getFieldCache(activity))==null? 0 : getImageMap(getFieldCache(activity)).size());
				int offers = (getFriendMap(getFieldCache(activity))==null? 0 : getFriendMap(getFieldCache(activity)).size());
				int user = (getUserMap(getFieldCache(activity))==null? 0 : getUserMap(getFieldCache(activity)).size());
				addIndex = groupCount + subject + fileds + group + list + pager + offers + user;
				
				// Group entries carry no type, so there is no slot search, and every new group row
				// gets the same fixed label.
				if(getGroupMap(getFieldCache(activity)) == null){
					setGroupMap(getFieldCache(activity), new HashMap<String, NamedEntry>());
				}
				NamedEntry record6 = new NamedEntry(null);
				label.setText(R.string.personal_edit_entry_group_de);
				label.setTag(6);
				remove.setTag(6);
				// INVISIBLE hides the icon but keeps its space in the row layout.
				icon.setVisibility(View.INVISIBLE);
				getGroupMap(getFieldCache(activity)).put(key, record6);
			break;
			}
			if(addIndex != -1){
				// ViewGroup.addView rejects an index greater than its child count. These sums
				// therefore rely on the container holding one view per counted entry ahead of the
				// new row.
				getItemContainer(activity).addView(parent, addIndex);
			}
		}
	}
}
