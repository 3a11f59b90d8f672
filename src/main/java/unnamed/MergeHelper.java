package unnamed;

import android.content.Intent;
import android.view.View;

import com.brinofen.phone.activity.AutoMergeContactActivity;

import java.util.List;

/**
 * Select button of a similar group (tag = list position): the group becomes the current one and a
 * contact built from all its contacts (first non-blank name, the union of every data list) opens
 * in the editor as a custom merge, for result 300.
 */
public class MergeHelper implements View.OnClickListener {

    final AutoMergeContactActivity activity;

    public MergeHelper(AutoMergeContactActivity activity, ContactMergeListener tag) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        int position = (Integer) view.getTag();
        MergeGroup group = (MergeGroup) AutoMergeContactActivity.getDuplicateGroups(activity).get(position);
        AutoMergeContactActivity.setCurrentGroup(activity, group);
        if (group.similar == null || group.similar.size() == 0) {
            return;
        }
        Contact2 merged = new Contact2();
        List phones = null, emails = null, ims = null, addresses = null, orgs = null, notes = null, events = null, groups = null;
        for (Contact2 contact : group.similar) {
            if (merged.getDisplayName() == null || merged.getDisplayName().trim().length() == 0) {
                merged.setDisplayName(contact.getDisplayName());
            }
            if (merged.getPhoto() == null) {
                merged.setPhoto(contact.getPhoto());
            }
            if (merged.getWebsite() == null) {
                merged.setWebsite(contact.getWebsite());
            }
            phones = AutoMergeContactActivity.mergeLists(activity, phones, contact.getPhones());
            emails = AutoMergeContactActivity.mergeLists(activity, emails, contact.getEmails());
            ims = AutoMergeContactActivity.mergeLists(activity, ims, contact.getIms());
            addresses = AutoMergeContactActivity.mergeLists(activity, addresses, contact.getAddresses());
            orgs = AutoMergeContactActivity.mergeLists(activity, orgs, contact.getOrganizations());
            notes = AutoMergeContactActivity.mergeLists(activity, notes, contact.getNotes());
            events = AutoMergeContactActivity.mergeLists(activity, events, contact.getEvents());
            groups = AutoMergeContactActivity.mergeLists(activity, groups, contact.getGroups());
        }
        // The first contact of the group is the one the editor saves into; the others are
        // deleted once the editor reports the merge as done.
        Contact2 first = group.similar.get(0);
        merged.setRawContactId(first.getRawContactId());
        merged.setCcid(first.getCcid());
        merged.setPhones(phones);
        merged.setEmails(emails);
        merged.setIms(ims);
        merged.setAddresses(addresses);
        merged.setOrganizations(orgs);
        merged.setNotes(notes);
        merged.setEvents(events);
        merged.setGroups(groups);
        Intent intent = new Intent("com.brinofen.phone.intent.BrinofenIntent.ACTION_CUSTOM_MERGE_CONTACTS");
        intent.putExtra("com.brinofen.phone.intent.BrinofenIntent.ACTION_CUSTOM_MERGE_CONTACTS", merged);
        activity.startActivityForResult(intent, 300);
    }
}
