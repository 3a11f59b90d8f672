/*
 * Saves the edit-contact form into two objects. One is the activity's own contact object, which is
 * written to the contact store; the other is a lightweight Contact that replaces or joins the
 * in-memory session list. Form rows are read one by one: each row's tag picks an entry from the
 * activity's registry, and its label tag chooses which list of the contact that row fills. Phone
 * numbers also set the session entry's type and photo flag and are reported to a service before
 * the store write. onPreExecute shows progress, saveContact runs on the worker thread, and
 * showSaveResult closes progress and reports the code.
 */
package unnamed;

import android.os.AsyncTask;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.brinofen.phone.PhoneApplication;
import com.brinofen.phone.R;
import com.brinofen.phone.activity.EditContactActivity;

import java.util.ArrayList;

/**
 * Saves the contact form off the UI thread. Result codes: 0 saved, -1 the insert failed, -2 the
 * contact store threw, -3 an email row failed validation.
 */
public class SaveContactTask extends AsyncTask<Void, Void, Integer>{
	final EditContactActivity activity;
	public SaveContactTask(EditContactActivity activity){
		this.activity = activity;
	}
	@Override
	protected void onPreExecute() {
		activity.showConnectionProgress(2, activity.getString(R.string.waiting));	
	}
	@Override
	protected Integer doInBackground(Void... params) {
		return saveContact();
	}
	@Override
	protected void onPostExecute(Integer result) {
		showSaveResult(result);
		
	}
	protected Integer saveContact(){
		// Decides between insert and update, and whether an error path resets the activity's
		// contact.
		boolean isNewContact = false;
		
        String saveName = EditContactActivity.getNameEditText(activity).getText().toString().trim();
        // Collects only name, phones, emails, IMs, groups and the flags from phone states;
        // addresses, kind-4 entries, events and remarks go only into the activity's contact.
        Contact locctInfo = new Contact();
        if( EditContactActivity.getContact(activity) == null){//新建
        	// A new contact starts as an empty Contact2 on the activity, and the error paths below
        	// set it back to null so a retry is again treated as new.
        	EditContactActivity.setContact(activity,new Contact2());
        	isNewContact = true;
        }else{
        	locctInfo.setRawContactId(EditContactActivity.getContact(activity).getRawContactId());
        	// An existing contact without a ccid gets one built from a timestamp followed by its
        	// raw contact id, written to the store at once; a write failure is only printed and
        	// saving continues.
        	if( EditContactActivity.getContact(activity).getCcid() == null){
        		//生成一个ccid放在数据库里
        		String ccid = DateFormatter.getTimestamp() + EditContactActivity.getContact(activity).getRawContactId();
        		EditContactActivity.getContact(activity).setCcid(ccid);
        		try {
        			ContactDao.getInstance().insertData(EditContactActivity.getContact(activity).getRawContactId(),
        					"com.brinofen.phone.contact.field/ccid", ccid);
        		} catch (BaseException e) {
        			e.printStackTrace();
        		}
        	}
        }
        EditContactActivity.getContact(activity).setDisplayName(saveName);
        locctInfo.setDisplayName(saveName);
        //编辑已有联系人时先清空原有数据,再按界面重新填充
        if (isNewContact == false) {
			if (EditContactActivity.getContact(activity).getPhones() != null) {
				EditContactActivity.getContact(activity).getPhones().clear();
			}
			if (EditContactActivity.getContact(activity).getEmails() != null) {
				EditContactActivity.getContact(activity).getEmails().clear();
			}
			if (EditContactActivity.getContact(activity).getIms() != null) {
				EditContactActivity.getContact(activity).getIms().clear();
			}
			if (EditContactActivity.getContact(activity).getAddresses() != null) {
				EditContactActivity.getContact(activity).getAddresses().clear();
			}
			if (EditContactActivity.getContact(activity).getOrganizations() != null) {
				EditContactActivity.getContact(activity).getOrganizations().clear();
			}
			if (EditContactActivity.getContact(activity).getEvents() != null) {
				EditContactActivity.getContact(activity).getEvents().clear();
			}
			if (EditContactActivity.getContact(activity).getNotes() != null) {
				EditContactActivity.getContact(activity).getNotes().clear();
			}
			EditContactActivity.getContact(activity).setWebsite(null);
			EditContactActivity.getContact(activity).setPhoto((byte[]) null);
			if (EditContactActivity.getContact(activity).getGroups() != null){
				EditContactActivity.getContact(activity).getGroups().clear();
			}
		}
        // Each child is a LinearLayout whose tag is the key into the registry indexes and whose
        // label view's tag is the integer row kind switched on below.
        int count = EditContactActivity.getRowContainer(activity).getChildCount();
        String name;
        String value;
        for(int loop = 0; loop < count; ++loop)
        {
            LinearLayout layout = (LinearLayout)EditContactActivity.getRowContainer(activity).getChildAt(loop);
            name = (String)layout.getTag();
            int emailType = (Integer)layout.findViewById(R.id.contact_label).getTag();
            value = ((EditText)layout.findViewById(R.id.contact_info)).getText().toString().trim();
            //按type不同进行保存
            if(value != null && value.length() > 0)
            {
                switch(emailType) {
	                case 0:
	                  // Kind 0 is the only kind that creates its entry when the key is missing,
	                  // using the second of the activity's name types; the session copy gets a new
	                  // MessageEntry, not the same object.
	                  MessageEntry member = (MessageEntry) ContactEditState.getNameIndex(EditContactActivity.getRegistry(activity)).get(name);
	                	if(member == null){
	              	      	member = new MessageEntry(value,EditContactActivity.getNameTypes(activity)[1]);
	              	     }else{
	              	    	 member.setContent(value);
	              	     }
	                	locctInfo.addPhone(new MessageEntry(member.getType(), member.getContent()));
	                	EditContactActivity.getContact(activity).addPhone(member);
	                  break;
	                case 1:
	                	TextRecord2 email = (TextRecord2) ContactEditState.getPhoneIndex(EditContactActivity.getRegistry(activity)).get(name);
	                	email.setText(value);
	                	//邮箱验证
	                	if(!ValidateUtil.isEmail(email.getText()))
	                	{
	                	    if (isNewContact) {
	                	        EditContactActivity.setContact(activity, null);
	                	    }
	                	    return -3;
	                	}
	                	EditContactActivity.getContact(activity).addEmail(email);
	                	locctInfo.addEmail(new TextRecord2(email.getType(), email.getText()));
	                   
	                break;
	                case 2:
	                	SmsMessage2 addr = (SmsMessage2) ContactEditState.getNoteIndex(EditContactActivity.getRegistry(activity)).get(name);
	                	addr.setText(value);
                        EditContactActivity.getContact(activity).addIm(addr);
                        locctInfo.addIm(new SmsMessage2(addr.getType(), addr.getText()));
	                break;
	                case 3:
	                	ContactRecord nameItem = (ContactRecord) ContactEditState.getAddressIndex(EditContactActivity.getRegistry(activity)).get(name);
	                	nameItem.setPhoneNumber(value);
                        EditContactActivity.getContact(activity).addAddress(nameItem);
	                break;
	                case 4:
		                  EditText etNickname = (EditText)layout.findViewById(R.id.im_protocol);
	                	  NamedCallRecord entry = (NamedCallRecord) ContactEditState.getImIndex(EditContactActivity.getRegistry(activity)).get(name);
	                	  entry.setNumber(value);
	                	  String nickName = etNickname.getText().toString().trim();
		            	  // An empty nickname is stored as an empty string, so a nickname from an
		            	  // earlier edit does not linger.
		            	  if (nickName != null && nickName.length() > 0) {
		            		  entry.setNickname(nickName);
		            	  } else {
		            		  entry.setNickname("");
		            	  }
		            	  EditContactActivity.getContact(activity).addOrg(entry);
	                	
	                	
	                break;
	                case 5:
	              	 NamedItem extraFieldItem = (NamedItem) ContactEditState.getOrgIndex(EditContactActivity.getRegistry(activity)).get(name);
	              	extraFieldItem.setName(value);
                 	 EditContactActivity.getContact(activity).addEvent(extraFieldItem);
	                break;
                case 6:
                	NamedEntry entity = (NamedEntry) ContactEditState.getEmailIndex(EditContactActivity.getRegistry(activity)).get(name);
               	 entity.setName(value);
                	 EditContactActivity.getContact(activity).addRemark(entity);
                    break;
                }
            }else if(emailType == 4){
          	  EditText etNickname = (EditText)layout.findViewById(R.id.im_protocol);
          	  String nickName = etNickname.getText().toString().trim();
          	  if (!StringUtil.isEmpty(nickName)) {
          		  NamedCallRecord entry = (NamedCallRecord) ContactEditState.getImIndex(EditContactActivity.getRegistry(activity)).get(name);
              		  entry.setNumber("");
              		  entry.setNickname(nickName);
                	  EditContactActivity.getContact(activity).addOrg(entry);
          		  }
            }
        }
       // The photo is set only when the form holds photo data.
       if(EditContactActivity.getRegistry(activity).photoData != null){
    	   EditContactActivity.getContact(activity).setPhoto(EditContactActivity.getRegistry(activity).photoData);
       }
       // Groups chosen in the form go to both objects; when the registry has none, neither object
       // gets groups set here.
       if (ContactEditState.getContacts(EditContactActivity.getRegistry(activity)) != null) {
    	   EditContactActivity.getContact(activity).setGroups(ContactEditState.getContacts(EditContactActivity.getRegistry(activity)));
    	   locctInfo.setGroups(ContactEditState.getContacts(EditContactActivity.getRegistry(activity)));
       }
       int statePhone = 1;
       ArrayList<MessageEntry>  listPhone = EditContactActivity.getContact(activity).getPhones();
       // Only entries passing the phone check are looked up and reported. A state title of "2"
       // wins over "1": states "1" then "2" give "2", and "2" then "1" also give "2", because "1"
       // is applied only while the type is not yet "2". An address of "1" sets the photo flag.
       if(listPhone != null && listPhone.size() > 0){
    	   StringBuilder sb = new StringBuilder();
    	   for(MessageEntry memb : listPhone){
    		   String phone = memb.getContent();
    		   if(PhoneNumberChecker.isPhoneNumber(phone)){
    			   sb.append(memb.getContent()).append(" ");
	    		   MessageInfo contactState = AccountDataDao.getInstance().getContactStateByPhone(phone);
	    		   if (contactState != null && locctInfo != null) {
	                   if ("2".equals(contactState.getTitle())) {
	                	   locctInfo.setContactType("2");
	                   } else if ("1".equals(contactState.getTitle()) && !"2".equals(locctInfo.getContactType())) {
	                	   locctInfo.setContactType("1");
	                   }
	                   if("1".equals(contactState.getAddress()))
	                	   locctInfo.setPhotoFlag("1");
	               }
    		   }
    	   }
    	   // Numbers are joined with spaces and split back into an array; if none passed the
    	   // check, the array holds one empty string.
    	   activity.doSendContactsStatusByService(statePhone, sb.toString().split(" "));
       }
        int resultOp;
        try {
        	if(isNewContact){//插入联系人
        		long result = ContactDao.getInstance().insertContact(EditContactActivity.getContact(activity));
        		// A result of -1 counts as failure: the activity's contact is reset to null and
        		// the session list is left untouched.
        		if(result != -1){
        			locctInfo.setRawContactId(result);
        			// The session copy takes the new raw id and its stored photo id, then its
        			// pinyin and contact states are loaded before it is added and the list is
        			// re-sorted.
        			locctInfo.setPhotoId(ContactDao.getInstance().getPhotoDataId(result));
               	 	ContactDao.getInstance().fillPinyin(locctInfo);
        			//默认联系人状态记录
                 	AccountDataDao.getInstance().loadContactStates(locctInfo);
                 	CircleList contactList = PhoneApplication.getInstance().getSession();
                 	contactList.add(locctInfo);
                 	contactList.sortByComparator();
                 	activity.sendBroadcast("com.brinofen.phone.intent.BrinofenIntent.ACCOUT_INIT_CONTACTS");
        		}else{
        			EditContactActivity.setContact(activity, null);
        			return -1;
        		}
        	}else{//编辑联系人
        		ContactDao.getInstance().saveContact(EditContactActivity.getContact(activity));
        		ContactDao.getInstance().fillPinyin(locctInfo);
        		CircleList contactList = PhoneApplication.getInstance().getSession();
        		 long rawId =  locctInfo.getRawContactId();
        		 locctInfo.setPhotoId(ContactDao.getInstance().getPhotoDataId(rawId));
               // The old session entry is found by raw id and removed before the rebuilt one is
               // added, so the list keeps one entry for this contact.
               Contact findInfo = contactList.findById(rawId);
    		   contactList.remove(findInfo);
    		   AccountDataDao.getInstance().loadContactStates(locctInfo);
    		   contactList.add(locctInfo);
    		   contactList.sortByComparator();
    		   activity.sendBroadcast("com.brinofen.phone.intent.BrinofenIntent.ACCOUT_INIT_CONTACTS");
        	}
        	resultOp = 0;
		} catch (BaseException e) {
			e.printStackTrace();
			resultOp = -2;
		}
        
        return resultOp;
	}
	
	protected void showSaveResult(Integer result){
		activity.closeConnectionProgress();
		// Only -2 and 0 close the screen; -1 and -3 leave the form open for correction. A save in
		// mode 4 also sets a result for the caller before finishing.
		switch (result) {
		//保存失败
		case -1:
			activity.showToast(activity.getString(R.string.savecontactfail));
			break;
		case -2:
			activity.showToast(activity.getString(R.string.save_permission_fail));
			activity.finish();
			break;
		case -3:
			activity.showToast(activity.getString(R.string.error_mail));
			break;
		case 0:
			activity.showToast(activity.getString(R.string.savecontactsuccess));
			if(EditContactActivity.getMode(activity) == 4)
				  activity.setResult(301);
			  activity.finish();
			break;
		}
	}
}
