/*
 * Builds, off the UI thread, the contact list a ContactActivity shows, then pushes it into the
 * activity's views. loadContacts copies the application session and drops entries without numbers.
 * It then reshapes the list by the activity's mode: it splits multi-number contacts, filters by
 * group or circle membership, and prunes the stored selection maps to keys still on screen.
 * applyResults runs afterwards on the UI thread through onPostExecute. It hands the lists to the
 * activity, reruns any typed search, and sets the header, empty view, confirm and select-all
 * buttons, hints and letter indexes. loadContacts must fill the task's list fields before
 * applyResults reads them.
 */
package unnamed;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.brinofen.phone.PhoneApplication;
import com.brinofen.phone.R;
import com.brinofen.phone.activity.ContactActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Raw AsyncTask: doInBackground delegates to loadContacts and onPostExecute to applyResults, so
 * the work result always travels as null and the real output lives in the fields.
 */
public class ContactLoadTask extends AsyncTask {

    /**
     * Activity whose mode, current group, selection maps and views drive both the loading and the
     * display.
     */
    final ContactActivity activity;
    /**
     * Set only in mode 1, as a second reference to groupContacts; applyResults hands it to
     * setAllGroups.
     */
    ArrayList recipientList;
    /**
     * Working list: first the session contacts that pass the number filter, then replaced by the
     * list the current mode builds.
     */
    ArrayList contacts;
    /**
     * Contacts of type "1" or "2" in mode 1; the constructor creates it early only for mode 1 with
     * photos shown, and applyResults reads it for the group list and its hint count.
     */
    ArrayList groupContacts;
    /**
     * List the mode builds; it starts as the same list as contacts, and once loadContacts gets
     * past its destroyed check it ends as the same list again in every mode.
     */
    ArrayList results;
    /**
     * Session snapshot; it stays null when the session is missing, which applyResults reads as
     * nothing to show.
     */
    CircleList contactList;

    /**
     * The mode is checked here once, but loadContacts rereads it, and in mode 1 it replaces the
     * group list made here with a new one.
     */
    public ContactLoadTask(ContactActivity contactactivity) {
        super();
        results = new ArrayList();
        contacts = new ArrayList();
        activity = contactactivity;
        if(ContactActivity.getMode(activity) == 1 && AppConfig.showPhotos)
            groupContacts = new ArrayList();
    }

    protected void onPreExecute() {
    }

    /**
     * Runs on the worker thread and always returns null. It leaves its output in contacts,
     * results, groupContacts, recipientList and contactList for applyResults, and updates the
     * activity's selection maps. Each branch test rereads the mode through
     * ContactActivity.getMode.
     */
    protected Void loadContacts(Void params[]) {
        StringBuilder stringbuilder;
        // Checked first so a task that outlives its activity does no work; applyResults repeats
        // the check.
        if (ContactActivity.isActivityDestroyed(activity)) {
            return null;
        }
        // Reuses the list when present so a repeated run starts empty.
        if (contacts != null) {
            contacts.clear();
        } else {
            contacts = new ArrayList();
        }
        if (results != null) {
            results.clear();
        }
        // From here results is an alias of contacts. Modes that build their own result list
        // reassign results before filling it, so clearing the old contacts list later does not
        // wipe the new rows.
        results = contacts;
        contactList = PhoneApplication.getInstance().getSession();
        // Without a session the method stops with an empty list and contactList null, which makes
        // applyResults show the header and disable the buttons.
        if (contactList == null) {
            return null;
        }
        // Contacts without numbers are dropped unless the contacts_num_null setting is on. Mode 5
        // showing group -1 or -2 is the exception and keeps every session entry.
        if (!AppConfig.contactsNumNull && (5 != ContactActivity.getMode(activity)
                || -1L != ContactActivity.getCurrentGroup(activity).getId() && -2L != ContactActivity.getCurrentGroup(activity).getId())) {
            // The session is fetched again, and in both branches its entries are copied into
            // contacts rather than the session list being kept, so later clears of contacts leave
            // the session untouched.
            contactList = PhoneApplication.getInstance().getSession();
            Iterator contactIterator = contactList.iterator();
            do {
                if (!contactIterator.hasNext()) {
                    break;
                }
                Contact contact = (Contact) contactIterator.next();
                // Both null and empty number lists are skipped; of three contacts with 2, 0 and
                // null numbers, only the first is kept.
                if (contact.getNumbers() != null && contact.getNumbers().size() != 0) {
                    contacts.add(contact);
                }
            }
            while (true);
        } else {
            // Copies references only, so entries without numbers stay in the list on this path.
            contacts.addAll(contactList);
        }
        // Mode 1: contacts stays whole, and a second list of type "1" or "2" contacts feeds the
        // group tab.
        if (ContactActivity.getMode(activity) == 1) {
            groupContacts = new ArrayList();
            // recipientList and groupContacts point to one list, so setGroups and setAllGroups in
            // applyResults receive the same data.
            recipientList = groupContacts;
            for (int i = 0; i < contacts.size(); i++) {
                Contact contact = (Contact) contacts.get(i);
                String s = contact.getContactType();
                // Comparing from the literal side means a null contact type does not throw; such
                // contacts are simply left out.
                if ("1".equals(s) || "2".equals(s)) {
                    groupContacts.add(contact);
                }
            }

        } else if (ContactActivity.getMode(activity) == 2) {
            // Mode 2: each contact/number pair becomes its own row, and the SMS selection is keyed
            // by rawContactId, a space, and the number content.
            Intent intent = activity.getIntent();
            HashMap selectedKeys = null;
            StringBuilder keyBuilder = new StringBuilder();
            if (intent != null) {
                try {
                    // Preselected recipients are read from the application extras and removed
                    // straight away, so a later reload does not apply them again.
                    ArrayList preselected = (ArrayList) PhoneApplication.getInstance()
                            .getExtra("com.brinofen.phone.intent.BrinofenIntent.ACTION_SELECT_SMS_RECEIVER");
                    PhoneApplication.getInstance()
                            .removeExtra("com.brinofen.phone.intent.BrinofenIntent.ACTION_SELECT_SMS_RECEIVER");
                    // Seeding happens only when nothing is selected yet. Each preselected contact
                    // with a number adds the key of its first number, e.g. raw id 12 with number
                    // content 100 gives "12 100". In this case selectedKeys stays null, so no
                    // pruning happens below.
                    if (preselected != null && ContactActivity.getSelectedSmsKeys(activity).size() == 0) {
                        for (Iterator preselectedIterator = preselected.iterator(); preselectedIterator.hasNext(); ) {
                            Contact contact = (Contact) preselectedIterator.next();
                            if (contact != null && contact.getNumbers() != null && contact.getNumbers().size() > 0) {
                                keyBuilder.setLength(0);
                                ContactActivity.getSelectedSmsKeys(activity).put(
                                        keyBuilder.append(contact.getRawContactId()).append(" ")
                                        .append(contact.getNumbers().get(0).getContent())
                                        .toString(), true);
                            }
                        }
                    } else if (ContactActivity.getSelectedSmsKeys(activity).size() > 0) {
                        // An existing selection gets a fresh map that collects only the keys still
                        // shown, and this map replaces the stored selection after the loop.
                        selectedKeys = new HashMap();
                    }
                } catch (Exception exception) {
                    // A failure while reading the extras turns pruning off for this run, so the
                    // stored keys are kept as they are.
                    selectedKeys = null;
                    exception.printStackTrace();
                }
            } else {
                // With no intent there is nothing to seed and pruning is off.
                selectedKeys = null;
            }
            // A new list, so clearing the old contacts list after the loop keeps the rows built
            // here.
            results = new ArrayList();
            int j = 0;
            while (j < contacts.size()) {
                Contact contact = (Contact) contacts.get(j);
                List list = contact.getNumbers();
                // Contacts with no numbers produce no row in this mode.
                if (list != null && list.size() != 0) {
                    if (list.size() == 1) {
                        HashMap keys = selectedKeys;
                        // Single-number contacts are added as they are, not copied.
                        results.add(contact);
                        if (keys != null) {
                            keyBuilder.setLength(0);
                            String message = keyBuilder.append(contact.getRawContactId()).append(" ").append(contact.getNumbers().get(0).getContent()).toString();
                            // A key carries over only when it maps to true; keys mapped to false
                            // or missing are dropped.
                            if (ContactActivity.getSelectedSmsKeys(activity).get(message) != null && ((Boolean) ContactActivity.getSelectedSmsKeys(activity).get(message)).booleanValue()) {
                                keys.put(message, true);
                            }
                            selectedKeys = keys;
                        }
                    } else {
                        // one entry per number, each copy holding a single number
                        int index = 0;
                        while (index < list.size()) {
                            MessageEntry smsInfo = (MessageEntry) list.get(index);
                            // The copy takes every shown field of the source apart from numbers,
                            // so rows differ only in their one number and selection keys stay per
                            // number; numbers A and B give rows keyed "id A" and "id B".
                            Contact copy = new Contact();
                            copy.setRawContactId(contact.getRawContactId());
                            copy.setDisplayName(contact.getDisplayName());
                            copy.setPinyinWords(contact.getPinyinWords());
                            copy.setPhotoUri(contact.getPhotoUri());
                            List singleNumber = new ArrayList();
                            singleNumber.add(smsInfo);
                            copy.setNumbers(singleNumber);
                            copy.setNote(contact.getNote());
                            copy.setRawId(contact.getRawId());
                            copy.setPhotoId(contact.getPhotoId());
                            copy.setCreatedTime(contact.getCreatedTime());
                            copy.setAccountName(contact.getAccountName());
                            copy.setAccountType(contact.getAccountType());
                            copy.setContactType(contact.getContactType());
                            copy.setSource(contact.getSource());
                            results.add(copy);
                            if (selectedKeys != null) {
                                keyBuilder.setLength(0);
                                String message = keyBuilder.append(copy.getRawContactId()).append(" ").append(copy.getNumbers().get(0).getContent()).toString();
                                if (ContactActivity.getSelectedSmsKeys(activity).get(message) != null && ((Boolean) ContactActivity.getSelectedSmsKeys(activity).get(message)).booleanValue()) {
                                    selectedKeys.put(message, true);
                                }
                            }
                            index++;
                        }
                    }
                }
                j++;
            }

            // Replaces the stored selection with the pruned one. Stored keys "12 100" and "13
            // 200", with only contact 12 still listed, leave just "12 100". The map is copied into
            // the existing selection object, then emptied itself.
            HashMap map = selectedKeys;
            if (map != null) {
                ContactActivity.getSelectedSmsKeys(activity).clear();
                ContactActivity.getSelectedSmsKeys(activity).putAll(map);
                map.clear();
            }
            // The old list is emptied; results already holds the new rows, so nothing shown is
            // lost.
            if (contacts != null) {
                contacts.clear();
                contacts = null;
            }
            contacts = results;
        } else if (ContactActivity.getMode(activity) == 5) {
            // Mode 5 shows one group. Ids -1 and -2 pick contacts by their first or second special
            // group items; any other id picks contacts by group records whose name equals the id
            // as text.
            results = new ArrayList();
            int y = 0;
            if (ContactActivity.getCurrentGroup(activity).getId() == -1L) {
                while (y < contacts.size()) {
                    Contact contact = (Contact) contacts.get(y);
                    if (contact.getFirstSpecialGroupItems() != null && contact.getFirstSpecialGroupItems().size() > 0) {
                        results.add(contact);
                    }
                    y++;
                }
            } else if (ContactActivity.getCurrentGroup(activity).getId() == -2L) {
                while (y < contacts.size()) {
                    Contact contact = (Contact) contacts.get(y);
                    if (contact.getSecondSpecialGroupItems() != null && contact.getSecondSpecialGroupItems().size() > 0) {
                        results.add(contact);
                    }
                    y++;
                }
            } else {
                try {
                    // The group is reloaded by id before matching. On failure a toast is shown and
                    // the old group object is kept, so its id is still used.
                    ContactActivity.setCurrentGroup(activity, ContactDao.getInstance().getGroupById(String.valueOf(ContactActivity.getCurrentGroup(activity).getId())));
                } catch (BaseException exception) {
                    activity.showToast(activity.getString(R.string.operation_failed));
                    exception.printStackTrace();
                }
                // Records are matched by name against the id in text form, e.g. 42L becomes "42".
                String groupId = (new StringBuilder()).append(ContactActivity.getCurrentGroup(activity).getId()).toString();
                while (y < contacts.size()) {
                    Contact contact = (Contact) contacts.get(y);
                    ArrayList records = contact.getGroupRecords();
                    if (records != null && records.size() > 0) {
                        Iterator recordIterator = records.iterator();
                        do {
                            if (!recordIterator.hasNext()) {
                                break;
                            }
                            NamedRecord namedrecord = (NamedRecord) recordIterator.next();
                            // The first match adds the contact and stops, so a contact with two
                            // matching records still appears once.
                            if (groupId.equals(namedrecord.getName())) {
                                results.add(contact);
                                break;
                            }
                        }
                        while (true);
                    }
                    y++;
                }
            }
            contacts = results;
        } else if (ContactActivity.getMode(activity) == 6) {
            // Mode 6 lists the contacts not in the current group, including those with no group
            // records; unlike modes 5 and 7, the group is not reloaded from ContactDao first.
            HashMap hashmap = null;
            // A pruning map is made only when some ids are selected; otherwise the empty selection
            // is left alone.
            if (ContactActivity.getSelectedGroupIds(activity).size() > 0) {
                hashmap = new HashMap();
            }
            results = new ArrayList();
            int count = contacts.size();
            String s = (new StringBuilder()).append(ContactActivity.getCurrentGroup(activity).getId()).toString();
            int index = 0;
            while (index < count) {
                Contact contact = (Contact) contacts.get(index);
                ArrayList records = contact.getGroupRecords();
                if (records != null && records.size() > 0) {
                    boolean inGroup = false;
                    Iterator recordIterator = records.iterator();
                    // All records are scanned without breaking; one matching name is enough to
                    // exclude the contact.
                    while (recordIterator.hasNext()) {
                        NamedRecord namedrecord = (NamedRecord) recordIterator.next();
                        if (s.equals(namedrecord.getName())) {
                            inGroup = true;
                        }
                    }
                    if (!inGroup) {
                        results.add(contact);
                        // Selected ids of contacts still listed carry over; ids of excluded
                        // contacts are lost when the map replaces the selection below.
                        if (hashmap != null && ContactActivity.getSelectedGroupIds(activity).get(contact.getRawContactId()) != null
                                && ((Boolean) ContactActivity.getSelectedGroupIds(activity).get(contact.getRawContactId())).booleanValue()) {
                            hashmap.put(contact.getRawContactId(), true);
                        }
                    }
                } else {
                    results.add(contact);
                    if (hashmap != null && ContactActivity.getSelectedGroupIds(activity).get(contact.getRawContactId()) != null
                            && ((Boolean) ContactActivity.getSelectedGroupIds(activity).get(contact.getRawContactId())).booleanValue()) {
                        hashmap.put(contact.getRawContactId(), true);
                    }
                }
                index++;
            }
            if (contacts != null) {
                contacts.clear();
                contacts = null;
            }
            contacts = results;
            if (hashmap != null) {
                ContactActivity.getSelectedGroupIds(activity).clear();
                ContactActivity.getSelectedGroupIds(activity).putAll(hashmap);
                hashmap.clear();
            }
        } else if (ContactActivity.getMode(activity) == 7) {
            // Mode 7 is the reverse of mode 6. After reloading the current group, it keeps only
            // contacts with a record named after the group id, and prunes the selection to them.
            HashMap selectedIds = null;
            if (ContactActivity.getSelectedGroupIds(activity).size() > 0) {
                selectedIds = new HashMap();
            }
            try {
                // A failed reload shows the failure toast and goes on with the group object
                // already held.
                ContactActivity.setCurrentGroup(activity, ContactDao.getInstance().getGroupById(String.valueOf(ContactActivity.getCurrentGroup(activity).getId())));
            } catch (BaseException basee) {
                activity.showToast(activity.getString(R.string.operation_failed));
                basee.printStackTrace();
            }
            results = new ArrayList();
            Contact contact = null;
            int count = contacts.size();
            String groupId = (new StringBuilder()).append(ContactActivity.getCurrentGroup(activity).getId()).toString();
            for (int index = 0; index < count; index++) {
                contact = (Contact) contacts.get(index);
                List records = contact.getGroupRecords();
                if (records != null && records.size() > 0) {
                    Iterator recordIterator = records.iterator();
                    do {
                        if (!recordIterator.hasNext()) {
                            break;
                        }
                        NamedRecord namedrecord = (NamedRecord) recordIterator.next();
                        if (groupId.equals(namedrecord.getName())) {
                            results.add(contact);
                            if (selectedIds != null) {
                                if (ContactActivity.getSelectedGroupIds(activity).get(contact.getRawContactId()) != null && ((Boolean) ContactActivity.getSelectedGroupIds(activity).get(contact.getRawContactId())).booleanValue()) {
                                    selectedIds.put(contact.getRawContactId(), true);
                                }
                            }
                            // Stops at the first matching record so each contact is added once.
                            break;
                        }
                    }
                    while (true);
                }
            }
            if (contacts != null) {
                contacts.clear();
                contacts = null;
            }
            contacts = results;
            if (selectedIds != null) {
                ContactActivity.getSelectedGroupIds(activity).clear();
                ContactActivity.getSelectedGroupIds(activity).putAll(selectedIds);
                selectedIds.clear();
            }
        } else if (ContactActivity.getMode(activity) == 3) {
            // Mode 3 keeps the list as is, since results still aliases contacts. It only drops
            // selected ids whose contacts are gone; ids 4 and 9 selected, with only 4 listed,
            // leave just 4.
            if (ContactActivity.getSelectedGroupIds(activity).size() > 0) {
                HashMap selectedIds = new HashMap();
                Iterator contactIterator = contacts.iterator();
                do {
                    if (!contactIterator.hasNext()) {
                        break;
                    }
                    Contact con = (Contact) contactIterator.next();
                    if (ContactActivity.getSelectedGroupIds(activity).get(con.getRawContactId()) != null && ((Boolean) ContactActivity.getSelectedGroupIds(activity).get(con.getRawContactId())).booleanValue()) {
                        selectedIds.put(con.getRawContactId(), true);
                    }
                }
                while (true);
                ContactActivity.getSelectedGroupIds(activity).clear();
                ContactActivity.getSelectedGroupIds(activity).putAll(selectedIds);
                selectedIds.clear();
            }
        } else if (ContactActivity.getMode(activity) == 8) {

            // Mode 8 builds one row per distinct valid number. The circle id comes from the intent
            // extras and is stored as the activity's search keyword.
            Intent intent1 = activity.getIntent();
            ArrayList addedNumbers = new ArrayList();
            List circleContacts = null;
            ArrayList excludedNumbers = null;
            try {
                // The circle's contacts arrive once through the application extras and are removed
                // after reading.
                circleContacts = (List) PhoneApplication.getInstance().getExtra("circle_simple_contact_lsit");
                PhoneApplication.getInstance().removeExtra("circle_simple_contact_lsit");
                if (intent1 != null) {
                    Bundle kv = intent1.getExtras();
                    if (kv != null) {
                        // Bundle.getString returns null for a missing key, which clears the
                        // keyword and changes which exclusion source is used below.
                        String circleId = kv.getString("cricleId");
                        ContactActivity.setSearchKeyword(activity, circleId);
                    }
                }

                // numbers already in the circle and the user's own number are left out
                if ((ContactActivity.getSearchKeyword(activity) != null) && circleContacts == null) {
                    // Keyword only: excluded numbers are the member numbers loaded for that
                    // circle. Circle list only: the first number of each listed contact. Both: the
                    // two combined. Neither: excludedNumbers stays null and nothing is excluded,
                    // not even the user's own number.
                    excludedNumbers = AccountDataDao.getInstance().loadMemberMdns(ContactActivity.getSearchKeyword(activity));
                } else if (ContactActivity.getSearchKeyword(activity) == null && circleContacts != null) {
                    if (0 == 0) {
                        excludedNumbers = new ArrayList();
                    }

                    for (Contact circleContact : (List<Contact>) circleContacts) {
                        excludedNumbers.add(circleContact.getNumbers().get(0).getContent());
                    }
                } else if (ContactActivity.getSearchKeyword(activity) != null && circleContacts != null) {
                    if (0 == 0) {
                        excludedNumbers = new ArrayList();
                    }
                    for (Contact con : (List<Contact>) circleContacts) {
                        excludedNumbers.add(con.getNumbers().get(0).getContent());
                    }
                    excludedNumbers.addAll(AccountDataDao.getInstance().loadMemberMdns(ContactActivity.getSearchKeyword(activity)));
                }
                if (excludedNumbers != null) {
                    // The user's own number joins the list, so existingCount includes it; two
                    // member numbers give a count of 3.
                    excludedNumbers.add(AppConfig.getUserInfo().getPhoneNumber());
                    ContactActivity.setExistingCount(activity, excludedNumbers.size());
                }
                results = new ArrayList();

                // addedNumbers persists across all contacts, so a number shared by two contacts
                // appears once, under the first contact met.
                for (Contact contact : (ArrayList<Contact>) contacts) {
                    List numbers = contact.getNumbers();
                    String number;
                    if (numbers == null || numbers.size() == 0) {
                        continue;
                    }
                    if (numbers.size() == 1) {
                        Contact copy = new Contact();
                        number = contact.getNumbers().get(0).getContent();
                        // The single number must pass PhoneNumberChecker, must not have been added
                        // yet, and must not be excluded; an empty exclusion list excludes nothing.
                        if (PhoneNumberChecker.isValidNumber(number) && !(addedNumbers.contains(number))
                                && (excludedNumbers == null || excludedNumbers.size() <= 0 || !(excludedNumbers.contains(number)))) {
                            copy.setRawContactId(contact.getRawContactId());
                            copy.setDisplayName(contact.getDisplayName());
                            copy.setPinyinWords(contact.getPinyinWords());
                            copy.setPhotoUri(contact.getPhotoUri());
                            ArrayList entries = new ArrayList();
                            // The number list is copied into a new list, so the row does not share
                            // the source contact's list object.
                            entries.addAll(contact.getNumbers());
                            copy.setNumbers((List) (entries));
                            copy.setNote(contact.getNote());
                            copy.setRawId(contact.getRawId());
                            copy.setPhotoId(contact.getPhotoId());
                            copy.setCreatedTime(contact.getCreatedTime());
                            copy.setAccountName(contact.getAccountName());
                            copy.setAccountType(contact.getAccountType());
                            copy.setContactType(contact.getContactType());
                            copy.setSource(contact.getSource());
                            results.add(copy);
                            addedNumbers.add(number);
                        }
                    } else
                        for (MessageEntry smsInfo : (List<MessageEntry>) numbers) {
                        // Multi-number contacts get one copy per passing number, each holding just
                        // that entry; numbers A (invalid), B and B again yield one row, for B.
                        number = smsInfo.getContent();
                        if (!PhoneNumberChecker.isValidNumber(number) || addedNumbers.contains(number)
                                || (excludedNumbers != null && excludedNumbers.size() > 0 && excludedNumbers.contains(number))) {
                            continue;
                        }
                        Contact copy = new Contact();
                        copy.setRawContactId(contact.getRawContactId());
                        copy.setDisplayName(contact.getDisplayName());
                        copy.setPinyinWords(contact.getPinyinWords());
                        copy.setPhotoUri(contact.getPhotoUri());
                        ArrayList entries = new ArrayList();
                        entries.add(smsInfo);
                        copy.setNumbers((List) (entries));
                        copy.setNote(contact.getNote());
                        copy.setRawId(contact.getRawId());
                        copy.setPhotoId(contact.getPhotoId());
                        copy.setCreatedTime(contact.getCreatedTime());
                        copy.setAccountName(contact.getAccountName());
                        copy.setAccountType(contact.getAccountType());
                        copy.setContactType(contact.getContactType());
                        copy.setSource(contact.getSource());
                        results.add(copy);
                        addedNumbers.add(number);
                    }
                }
                if (addedNumbers != null && addedNumbers.size() > 0) {
                    addedNumbers.clear();
                }
            } catch (Exception exception1) {
                exception1.printStackTrace();
            }
            // Any failure above is only printed, and results keeps the rows added so far. If the
            // failure comes before results is replaced, results still aliases contacts, so this
            // clear leaves an empty list.
            if (contacts != null) {
                contacts.clear();
                contacts = null;
            }
            contacts = results;
            // Pruning runs after the rows exist, using mode 2's "rawContactId number" key; every
            // row holds at least one number, so get(0) has an entry. Unlike mode 2, the activity's
            // map is swapped for the new one rather than refilled.
            if (ContactActivity.getSelectedSmsKeys(activity).size() > 0) {
                HashMap selectedKeys = new HashMap();
                stringbuilder = new StringBuilder();
                Iterator contactIterator = contacts.iterator();
                do {
                    if (!contactIterator.hasNext()) {
                        break;
                    }
                    Contact con1 = (Contact) contactIterator.next();
                    stringbuilder.setLength(0);
                    String key = stringbuilder.append(con1.getRawContactId()).append(" ").append(con1.getNumbers().get(0).getContent()).toString();
                    if (ContactActivity.getSelectedSmsKeys(activity).get(key) != null && ((Boolean) ContactActivity.getSelectedSmsKeys(activity).get(key)).booleanValue()) {
                        selectedKeys.put(key, true);
                    }
                }
                while (true);
                ContactActivity.getSelectedSmsKeys(activity).clear();
                ContactActivity.setSelectedSmsKeys(activity, selectedKeys);
            }
        }
        return null;
    }

    /**
     * Worker-thread entry point; all the work is in loadContacts.
     */
    protected Object doInBackground(Object params[]) {
        return loadContacts((Void[]) params);
    }




    /**
     * Runs on the UI thread after loadContacts and reads only what that method left in the fields
     * and in the activity.
     */
    protected void applyResults(Void result) {
        if (ContactActivity.isActivityDestroyed(activity)) {
            return;
        }
        // Missing session: the header is shown (0 is View.VISIBLE), the confirm label is formatted
        // with a count of 0 and disabled, select-all is disabled, and nothing else is updated.
        if (contactList == null) {
            ContactActivity.getHeaderLayout(activity).setVisibility(0);
            if (ContactActivity.getConfirmButton(activity) != null) {
                ContactActivity.getConfirmButton(activity).setText(String.format(ContactActivity.getTitleFormat(activity), new Object[]{Integer.valueOf(0)}));
                ContactActivity.getConfirmButton(activity).setEnabled(false);
            }
            if (ContactActivity.getSelectAllButton(activity) != null) {
                ContactActivity.getSelectAllButton(activity).setEnabled(false);
            }
            return;
        }
        // 8 is View.GONE. The lists go to the activity before the section index is rebuilt from
        // them.
        ContactActivity.getHeaderLayout(activity).setVisibility(8);
        ContactActivity.setContacts(activity, contacts);
        ContactActivity.setGroups(activity, groupContacts);
        ContactActivity.updateSectionIndex(activity);
        String s;
        // With typed search text, the new list is searched again rather than shown whole, and the
        // contacts selection is marked locked, which also keeps the letter index hidden below;
        // whitespace-only text counts as empty.
        if (ContactActivity.getSearchInput(activity) != null
                && (s = ContactActivity.getSearchInput(activity).getText().toString().trim()).length() > 0) {
            ContactActivity.setContactsSelectionLocked(activity, true);
            ServerRequests.getInstance().searchContactsWithSchedule(activity, s, ContactActivity.getContacts(activity), new ArrayList());
            ContactActivity.getSearchIcon(activity).setVisibility(0);
        } else {
            // results is the same list as contacts here, so the full list matches what setContacts
            // received.
            ContactActivity.setAllContacts(activity, (List) results);
            ContactActivity.getContactAdapter(activity).notifyDataSetChanged();
        }
        // Mode 1 with photos repeats the search-or-show step for the group tab, using
        // recipientList, which is groupContacts.
        if (ContactActivity.getMode(activity) == 1 && AppConfig.showPhotos) {
            String groupSearchText;
            if (ContactActivity.getGroupSearchInput(activity) != null
                    && (groupSearchText = ContactActivity.getGroupSearchInput(activity).getText().toString().trim()).length() > 0) {
                ContactActivity.setGroupsSelectionLocked(activity, true);
                ServerRequests.getInstance().searchContactsByGroup(activity, groupSearchText, ContactActivity.getGroups(activity), new ArrayList());
                ContactActivity.getHeaderSearchIcon(activity).setVisibility(0);
            } else {
                ContactActivity.setAllGroups(activity, (List) recipientList);
                ContactActivity.getGroupAdapter(activity).notifyDataSetChanged();
            }
        }
        LinearLayout linearlayout = (LinearLayout) activity
                .findViewById(R.id.radio_search_group);
        // Empty result: in mode 5 with a real group, not -1 or -2, the radio_search_group bar
        // appears and its iv_radio click goes to the activity. Mode 5 with -1 or -2 changes
        // nothing here. Any other mode hides the header and shows the empty view.
        if (contacts.size() == 0) {
            if (ContactActivity.getMode(activity) == 5) {
                if (-1L != ContactActivity.getCurrentGroup(activity).getId()
                        && -2L != ContactActivity.getCurrentGroup(activity).getId()) {
                    linearlayout.setVisibility(View.VISIBLE);
                    linearlayout.findViewById(R.id.iv_radio).setOnClickListener(activity);
                }
            } else {
                ContactActivity.getHeaderLayout(activity).setVisibility(8);
                ContactActivity.getEmptyView(activity).setVisibility(0);
            }
        } else {
            if (ContactActivity.getMode(activity) == 5) {
                linearlayout.setVisibility(View.GONE);
            }
            // The empty view stays visible only when the group tab is selected and the group list
            // is non-null and empty.
            if (ContactActivity.isContactsTabSelected(activity)
                    || ContactActivity.getGroups(activity) == null
                    || ContactActivity.getGroups(activity).size() != 0) {
                ContactActivity.getEmptyView(activity).setVisibility(8);
            } else {
                ContactActivity.getEmptyView(activity).setVisibility(0);
            }
            // Modes 2 and 8 count SMS keys, every other mode selected group ids; the count fills
            // the activity's title format.
            if (ContactActivity.getConfirmButton(activity) != null) {
                if (2 == ContactActivity.getMode(activity)
                        || 8 == ContactActivity.getMode(activity)) {
                    ContactActivity.getConfirmButton(activity).setText(String.format(ContactActivity.getTitleFormat(activity),
                            new Object[]{Integer.valueOf(ContactActivity.getSelectedSmsKeys(activity).size())}));
                } else {
                    ContactActivity.getConfirmButton(activity).setText(String.format(ContactActivity.getTitleFormat(activity),
                            new Object[]{Integer.valueOf(ContactActivity.getSelectedGroupIds(activity).size())}));
                }
                ContactActivity.getConfirmButton(activity).setEnabled(true);
            }
            if (ContactActivity.getSelectAllButton(activity) != null) {
                if (2 == ContactActivity.getMode(activity)
                        || 8 == ContactActivity.getMode(activity)) {
                    // In mode 2 the select-all button is hidden when the SMS flag is off and
                    // AppConfig.getSimIndex() is below the contact count.
                    if (ContactActivity.getMode(activity) == 2) {
                        if (!ContactActivity.isShowSmsFlag(activity) && AppConfig
                                .getSimIndex() < ContactActivity.getContacts(activity).size()) {
                            ContactActivity.getSelectAllButton(activity).setVisibility(View.GONE);
                        } else {
                            ContactActivity.getSelectAllButton(activity).setVisibility(View.VISIBLE);
                            // The label turns to deselect-all when at least one key is selected
                            // and the count reaches the row count, e.g. 5 of 5; with no keys
                            // selected it stays select-all.
                            if (ContactActivity.getSelectedSmsKeys(activity).size() != 0
                                    && ContactActivity.getSelectedSmsKeys(activity).size() >= ContactActivity
                                    .getContacts(activity).size()) {
                                ContactActivity.getSelectAllButton(activity).setText(ContactActivity.getDeselectAllText(activity));
                            } else {
                                ContactActivity.getSelectAllButton(activity).setText(ContactActivity.getSelectAllText(activity));
                            }
                        }
                    } else if (ContactActivity.getMode(activity) == 8) {
                        if (ContactActivity.getSelectedSmsKeys(activity).size() != 0
                                && ContactActivity.getSelectedSmsKeys(activity).size() >= ContactActivity
                                .getContacts(activity).size()) {
                            ContactActivity.getSelectAllButton(activity).setText(ContactActivity.getDeselectAllText(activity));
                        } else {
                            ContactActivity.getSelectAllButton(activity).setText(ContactActivity.getSelectAllText(activity));
                        }

                    }
                } else if (ContactActivity.getSelectedGroupIds(activity).size() != 0
                        && ContactActivity.getSelectedGroupIds(activity).size() >= ContactActivity
                        .getContacts(activity).size()) {
                    // Other modes apply the same rule to the selected group ids.
                    ContactActivity.getSelectAllButton(activity).setText(ContactActivity.getDeselectAllText(activity));
                } else {
                    ContactActivity.getSelectAllButton(activity).setText(ContactActivity.getSelectAllText(activity));
                }
                ContactActivity.getSelectAllButton(activity).setEnabled(true);
            }
        }
        if (ContactActivity.getSearchInput(activity) != null) {
            ContactActivity.getSearchInput(activity).setHint(activity.getString(R.string.contact_search_hint, new Object[]{Integer.valueOf(contacts.size())}));
        }
        if (ContactActivity.getGroupSearchInput(activity) != null) {
            // The group hint reads groupContacts.size(), so it relies on the list set in mode 1 or
            // by the constructor.
            ContactActivity.getGroupSearchInput(activity).setHint(activity.getString(R.string.contact_search_hint, new Object[]{Integer.valueOf(groupContacts.size())}));
        }
        // The contacts letter index appears only on the contacts tab, with more than 10 contacts
        // and no locked selection: 11 contacts show it, 10 hide it.
        if (ContactActivity.isContactsTabSelected(activity)) {
            if (ContactActivity.getContacts(activity) != null
                    && ContactActivity.getContacts(activity).size() > 10
                    && !ContactActivity.isContactsSelectionLocked(activity)) {
                ContactActivity.getContactLetterList(activity).setVisibility(View.VISIBLE);
            } else {
                ContactActivity.getContactLetterList(activity).setVisibility(View.GONE);
            }
        } else {
            ContactActivity.getContactLetterList(activity).setVisibility(View.GONE);
        }
        // The group letter index follows the same rule on the group tab in mode 1 with photos;
        // other modes leave it as it is.
        if (ContactActivity.getMode(activity) == 1 && AppConfig.showPhotos) {
            if (!ContactActivity.isContactsTabSelected(activity)) {
                if (ContactActivity.getGroups(activity) != null
                        && ContactActivity.getGroups(activity).size() > 10
                        && !ContactActivity.isGroupsSelectionLocked(activity)) {
                    ContactActivity.getGroupLetterList(activity).setVisibility(View.VISIBLE);
                } else {
                    ContactActivity.getGroupLetterList(activity).setVisibility(View.GONE);
                }
            } else {
                ContactActivity.getGroupLetterList(activity).setVisibility(View.GONE);
            }
        }
    }

    /**
     * result is always null, since loadContacts returns nothing else.
     */
    protected void onPostExecute(Object result) {
        applyResults((Void) result);
    }
}
