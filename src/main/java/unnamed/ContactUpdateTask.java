/*
 * Applies a batch of edited contacts from PersonContactUpdateMessageActivity to the stored
 * contacts off the UI thread. onPreExecute shows progress, doInBackground merges each member of
 * the activity's documentList with its stored Contact2 and saves it, and onPostExecute reports the
 * count. The background pass shares state with the activity: it reads documentList, mutates the
 * listed members and removes each saved member's entry from contactMap. Entries left in contactMap
 * afterwards are the ones this pass did not save, and they are handed back to the activity's
 * updateContacts when not every member was saved.
 */
package unnamed;

import com.brinofen.phone.R;

import android.os.AsyncTask;

import com.brinofen.phone.activity.PersonContactUpdateMessageActivity;

import java.util.ArrayList;
import java.util.Iterator;

public final class ContactUpdateTask extends AsyncTask {
    final PersonContactUpdateMessageActivity activity;

    public ContactUpdateTask(final PersonContactUpdateMessageActivity activity) {
        this.activity = activity;
    }

    /**
     * Returns how many members were saved. Members that are null or have no stored contact are
     * skipped without counting. Any exception ends the loop and is logged, and the count reached
     * so far is returned, so members after the failing one are left untouched.
     */
    protected Integer updateContacts(Void... params) {
        int count = 0;
        try {
            if (this.activity.documentList != null) {
                Iterator iterator = this.activity.documentList.iterator();
                count = 0;
                while (iterator.hasNext()) {
                    ContactMember contact = (ContactMember) iterator.next();
                    if (contact != null) {
                        Contact2 entry = ContactDao.getInstance().getContact(contact.getRawContactId());
                        if (entry != null) {
                            if (entry.getPhones() != null) {
                                // The merged list starts as a copy of the member's own phones, or
                                // an empty list. The member's list is therefore not modified while
                                // contains is tested against it below.
                                ArrayList list = contact.getPhones() == null ? new ArrayList<>() : new ArrayList<>(contact.getPhones());
                                // Adds the stored numbers this update does not already list,
                                // copied into new MessageEntry objects, to the update's numbers.
                                for (MessageEntry number : entry.getPhones()) {
                                    if (number != null && number.getContent() != null
                                            && (contact.getPhones() == null || !contact.getPhones().contains(number))) {
                                        list.add(new MessageEntry(number.getType(), number.getContent()));
                                    }
                                }
                                contact.setPhones(list);
                            }
                            // When the edited number differs from the stored one, the phone list
                            // built above is replaced by a new list. That list holds at most the
                            // previous edited number as a type 2 entry, added only if no existing
                            // phone entry already has that content. The member then takes the
                            // stored number. Example: phones [A], number B and stored number C
                            // give phones [B] and number C.
                            if (contact.getNumber() != null && entry.getNumber() != null
                                    && !contact.getNumber().equals(entry.getNumber())) {
                                ArrayList list = new ArrayList<>();
                                if (contact.getPhones() != null) {
                                    // keep the old number unless the contact already lists it
                                    boolean found = false;
                                    Iterator numberIterator = contact.getPhones().iterator();
                                    while (numberIterator.hasNext()) {
                                        MessageEntry number = (MessageEntry) numberIterator.next();
                                        if (number != null && number.getContent().equals(contact.getNumber())) {
                                            found = true;
                                            break;
                                        }
                                    }
                                    if (!found) {
                                        list.add(new MessageEntry(2, contact.getNumber()));
                                    }
                                } else {
                                    list.add(new MessageEntry(2, contact.getNumber()));
                                }
                                contact.setPhones(list);
                                contact.setNumber(entry.getNumber());
                            }
                            // Runs for every member that has a stored contact, whether or not its
                            // number changed.
                            AccountDataDao.getInstance().resetMemberStatus(contact.getOldPhone());
                            // A stored ccid is copied onto the member. Otherwise a ccid is built
                            // from DateFormatter's prefix plus the raw contact id, and it is also
                            // written as a data row under the ccid field.
                            if (entry.getCcid() != null) {
                                contact.setCcid(entry.getCcid());
                            } else {
                                contact.setCcid(DateFormatter.getCcidPrefix() + entry.getRawContactId());
                                ContactDao.getInstance().insertData(entry.getRawContactId(), "com.brinofen.phone.contact.field/ccid", contact.getCcid());
                            }
                            ContactDao.getInstance().saveContact(contact);
                            count++;
                            // Removing the saved member's raw contact id here is what leaves only
                            // unsaved entries in contactMap for the retry in showResult.
                            this.activity.contactMap.remove(Long.valueOf(entry.getRawContactId()));
                        }
                    }
                }
            }
        } catch (Exception e) {
            Logger.info("error : " + e.getMessage());
            e.printStackTrace();
        }
        return count;
    }

    /**
     * Runs on the UI thread with the background count. A null count or a missing documentList
     * shows the failure toast and returns. If every listed member was saved, the activity
     * finishes; otherwise the retry is started and any exception it throws is swallowed. Either
     * way, a toast reports the saved and remaining counts, with remaining clamped at 0: 3 saved of
     * 5 gives 3 and 2.
     */
    protected void showResult(Integer num) {
        if (num == null || this.activity.documentList == null) {
            this.activity.showToast(this.activity.getString(R.string.update_contact_failed));
            return;
        }
        if (num.intValue() == this.activity.documentList.size()) {
            Logger.info("update contact count :" + num + " ,all contact for update is :" + this.activity.documentList.size());
            this.activity.finish();
        } else {
            Logger.info("update failed :" + num + " ,all contact for update is :" + this.activity.documentList.size());
            try {
                PersonContactUpdateMessageActivity.updateContacts(this.activity, this.activity.contactMap);
            } catch (Exception e) {
            }
        }
        int size = this.activity.documentList.size() - num.intValue();
        if (size < 0) {
            size = 0;
        }
        this.activity.showToast(this.activity.getString(R.string.update_contact_resume, new Object[]{num, Integer.valueOf(size)}));
    }

    @Override
    protected void onPreExecute() {
        this.activity.showConnectionProgress(0, "正在更新...");
    }

    @Override
    protected Object doInBackground(Object[] params) {
        // Calls updateContacts with no arguments, so its varargs array is empty. The int result is
        // boxed into the Integer that onPostExecute receives.
        return updateContacts();
    }

    @Override
    protected void onPostExecute(Object result) {
        showResult((Integer) result);
    }
}
