package unnamed;

import android.content.DialogInterface;

import com.brinofen.phone.activity.ContactActivity;

/**
 * OK of the delete contact dialog: the raw contact is deleted from the store and from the
 * in-memory contact list, then the contact screens reload.
 */
public final class DeleteContactListener implements DialogInterface.OnClickListener {

    final ContactActivity activity;
    final Contact contact;

    public DeleteContactListener(ContactActivity activity, Contact contact) {
        this.activity = activity;
        this.contact = contact;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        try {
            ContactDao.getInstance().deleteRawContact(contact.getRawContactId());
            CircleList contacts = TaskManager2.getInstance().getResult();
            if (contacts != null) {
                contacts.remove(contact);
            }
            activity.sendBroadcast("com.brinofen.phone.intent.BrinofenIntent.ACCOUT_INIT_CONTACTS");
        } catch (BaseException e) {
            e.printStackTrace();
        }
    }
}
