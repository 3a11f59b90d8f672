/*
 * Builds the user's personal card from the edit screen's rows on a background thread, then uploads
 * it or reports failure on the UI thread. The constructor marks the activity as submitting,
 * onPreExecute shows progress, doInBackground fills the card and returns one of three result
 * codes, and onPostExecute passes that code to handleResult. All state lives on the activity and
 * is reached through its static accessors: the card, the row container, the nickname field, and
 * the field cache whose maps supply one entry per row tag.
 */
package unnamed;

import com.brinofen.phone.R;

import android.os.AsyncTask;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.brinofen.phone.activity.PersonalDetailEditActivity;

public class SavePersonalInfoTask extends AsyncTask<Void, Void, Integer> {
    /**
     * Activity whose card, views and field cache this task reads and writes; it is also the
     * context for the toasts and the upload.
     */
    final PersonalDetailEditActivity activity;

    /**
     * The submitting flag is raised at construction, before execute, so it is already set while
     * the task waits to start; only the two failure paths in handleResult clear it.
     */
    public SavePersonalInfoTask(PersonalDetailEditActivity personalDetailEditActivity) {
        this.activity = personalDetailEditActivity;
        PersonalDetailEditActivity.setSubmitting(personalDetailEditActivity,true);
    }

    protected Integer doInBackground(Void... params) {

        try {
            // The trimmed nickname is written to the card for both new and existing cards.
            String displayName = PersonalDetailEditActivity.getNicknameEdit(activity).getText().toString().trim();
            boolean isNewAccount=false;
            // With no card yet, a fresh CallItem is installed and flagged as new, which skips the
            // clearing below.
            if (PersonalDetailEditActivity.getPersonalCard(activity) == null) {
                Logger.error("account == null");
                isNewAccount=true;
                PersonalDetailEditActivity.setPersonalCard(activity,new CallItem());
            }
            PersonalDetailEditActivity.getPersonalCard(activity).setNickname(displayName);
            // An existing card has each non-null list emptied and its age range and photo reset,
            // so the rows read next replace the old entries rather than appending to them.
            if(!isNewAccount){
                if (PersonalDetailEditActivity.getPersonalCard(activity).getNotes() != null) {
                    PersonalDetailEditActivity.getPersonalCard(activity).getNotes().clear();
                }
                if (PersonalDetailEditActivity.getPersonalCard(activity).getEmails() != null) {
                    PersonalDetailEditActivity.getPersonalCard(activity).getEmails().clear();
                }

                if (PersonalDetailEditActivity.getPersonalCard(activity).getOrganizations() != null) {
                    PersonalDetailEditActivity.getPersonalCard(activity).getOrganizations().clear();
                }
                if (PersonalDetailEditActivity.getPersonalCard(activity).getEvents() != null) {
                    PersonalDetailEditActivity.getPersonalCard(activity).getEvents().clear();
                }
                if (PersonalDetailEditActivity.getPersonalCard(activity).getAddresses() != null) {
                    PersonalDetailEditActivity.getPersonalCard(activity).getAddresses().clear();
                }
                if (PersonalDetailEditActivity.getPersonalCard(activity).getIms() != null) {
                    PersonalDetailEditActivity.getPersonalCard(activity).getIms().clear();
                }
                if (PersonalDetailEditActivity.getPersonalCard(activity).getPhones() != null) {
                    PersonalDetailEditActivity.getPersonalCard(activity).getPhones().clear();
                }
                PersonalDetailEditActivity.getPersonalCard(activity).setAgeRange(null);
                PersonalDetailEditActivity.getPersonalCard(activity).setPhoto((byte[])null);
            }

            // Each row is a LinearLayout tagged with a String key into the field cache, and its
            // R.id.addition_type child carries an Integer field type; other tag types fail the cast and end
            // the save with RETURN_ERROR.
            int childCount = PersonalDetailEditActivity.getItemContainer(activity).getChildCount();
            for (int i = 0; i < childCount; ++i) {
                LinearLayout childView = (LinearLayout)PersonalDetailEditActivity.getItemContainer(activity).getChildAt(i);
                String tag = (String)childView.getTag();
                View userView = childView.findViewById(R.id.addition_type);
                int fieldType = (Integer)userView.getTag();
                String content = ((EditText) childView.findViewById(R.id.addition_edit_context)).getText().toString().trim();

                // Rows with blank text add nothing, except type 4, which the else branch handles.
                // Each case looks up its entry by the row tag in one of the cache's maps, writes
                // the text into it and adds it to the card. Any exception from a lookup or setter
                // falls to the catch and ends the save with RETURN_ERROR.
                if(content!=null && content.length()>0){
                    switch (fieldType) {
                        case 0:
                            MessageEntry history = ProfileCache.getUserMap(PersonalDetailEditActivity.getFieldCache(activity)).get(tag);
                            history.setContent(content);
                            PersonalDetailEditActivity.getPersonalCard(activity).addPhone(history);
                            break;
                        case 1:
                            TextRecord2 email = ProfileCache.getFriendMap(PersonalDetailEditActivity.getFieldCache(activity)).get(tag);
                            //添加电话
                            email.setText(content);
                            // The check runs after the text is set, so a failing value returns
                            // RETURN_PHONE_INVALID with the card partly rebuilt: entries from
                            // earlier rows are already added and later rows are never read.
                            if(!PhoneNumberChecker.isValidNumber(email.getText())){
                                return RETURN_PHONE_INVALID;
                            }
                            PersonalDetailEditActivity.getPersonalCard(activity).addEmail(email);
                            break;
                        case 2:
                            SmsMessage2 address = ProfileCache.getImageMap(PersonalDetailEditActivity.getFieldCache(activity)).get(tag);
                            address.setText(content);
                            PersonalDetailEditActivity.getPersonalCard(activity).addIm(address);
                            break;
                        case 3:
                            ContactRecord contactRecord = ProfileCache.getTagMap(PersonalDetailEditActivity.getFieldCache(activity)).get(tag);
                            // Type 3 writes the same text to both the name and the phone number of
                            // the record.
                            contactRecord.setName(content);
                            contactRecord.setPhoneNumber(content);
                            PersonalDetailEditActivity.getPersonalCard(activity).addAddress(contactRecord);
                            break;
                        case 6:
                            NamedEntry port = ProfileCache.getGroupMap(PersonalDetailEditActivity.getFieldCache(activity)).get(tag);
                            port.setName(content);
                            PersonalDetailEditActivity.getPersonalCard(activity).addRemark(port);
                            break;
                        case 5:
                            NamedItem industry = ProfileCache.getExtraMap(PersonalDetailEditActivity.getFieldCache(activity)).get(tag);
                            industry.setName(content);
                            PersonalDetailEditActivity.getPersonalCard(activity).addEvent(industry);
                            break;
                        // Type 4 rows have a second field, R.id.addition_edit_context1: the value becomes the
                        // nickname and the position text the number, or an empty string when it is
                        // blank.
                        case 4:
                            EditText positionEdit = (EditText)childView.findViewById(R.id.addition_edit_context1);
                            NamedCallRecord phone = ProfileCache.getCountMap(PersonalDetailEditActivity.getFieldCache(activity)).get(tag);
                            phone.setNickname(content);
                            String position = positionEdit.getText().toString().trim();
                            Logger.debug("position:"+position);
                            if (position != null && position.length()>0) {
                                phone.setNumber(position);
                            } else {
                                phone.setNumber("");
                            }
                            PersonalDetailEditActivity.getPersonalCard(activity).addOrg(phone);
                            break;
                        // Any other field type is skipped without error.
                        default:
                            break;
                    }

                }else {
                    // A type 4 row with a blank value still counts when its second field has text.
                    // For example, value "" and position "Dev" adds an entry with nickname "" and
                    // number "Dev", while both blank adds nothing.
                    if (fieldType == 4) {
                        EditText positionEdit = (EditText)childView.findViewById(R.id.addition_edit_context1);
                        String position = positionEdit.getText().toString().trim();
                        if (!StringUtils.isEmpty(position)) {
                            NamedCallRecord phone = ProfileCache.getCountMap(PersonalDetailEditActivity.getFieldCache(activity)).get(tag);
                            phone.setNickname("");
                            phone.setNumber(position);
                            PersonalDetailEditActivity.getPersonalCard(activity).addOrg(phone);
                        }
                    }
                }
            }
            // After the rows, the card always gets the signed-in user's id as its account number,
            // plus a further phone entry built from 2 and that id, even when no phone row was
            // filled.
            PersonalDetailEditActivity.getPersonalCard(activity).setAccountNum(AppConfig.getUserInfo().getUserId());
            PersonalDetailEditActivity.getPersonalCard(activity).addPhone(new MessageEntry(2, AppConfig.getUserInfo().getUserId()));
            // Cache data is attached as the photo, and the photo tag set to "1", only when present.
            if(PersonalDetailEditActivity.getFieldCache(activity).data != null) {
                PersonalDetailEditActivity.getPersonalCard(activity).setPhoto(PersonalDetailEditActivity.getFieldCache(activity).data);
                PersonalDetailEditActivity.getPersonalCard(activity).setSortKey("1");

            }
        }catch (Exception e) {
            Logger.error(e.toString());
            // Any exception above is logged and mapped to RETURN_ERROR; the card may already be
            // partly changed when this happens.
            return RETURN_ERROR;
        }
        return RETURN_SUCCESS;
    }
    /**
     * Runs on the UI thread. On success the progress and submitting flag are left as they are for
     * the upload; an invalid phone clears both and re-enables the submit button so the user can
     * correct it; an error does the same and shows a failure toast.
     */
    protected void handleResult(Integer result) {
        // The result is always one of the three constants, since doInBackground has no other
        // return; the switch unboxes it.
        switch (result) {
            case RETURN_SUCCESS:
                // The upload gets the same card object that doInBackground filled in.
                ServerRequests.getInstance().uploadUserInfo(activity, PersonalDetailEditActivity.getPersonalCard(activity));
                break;
            case RETURN_PHONE_INVALID:
                activity.closeConnectionProgress();
                PersonalDetailEditActivity.setSubmitting(activity, false);
                PersonalDetailEditActivity.getSubmitButton(activity).setEnabled(true);
                activity.showToast(activity.getString(R.string.service_error_phone_invalid));
                break;
            case RETURN_ERROR:
                activity.closeConnectionProgress();
                PersonalDetailEditActivity.setSubmitting(activity, false);
                PersonalDetailEditActivity.getSubmitButton(activity).setEnabled(true);
                activity.showToast(activity.getString(R.string.network_signin_failed));
                break;
        }

    }

    /**
     * Result codes returned by doInBackground and dispatched by handleResult: zero for a built
     * card, negatives for the two failures.
     */
    static final int RETURN_SUCCESS=0;
    static final int RETURN_ERROR=-1;
    static final int RETURN_PHONE_INVALID=-2;


    @Override
    protected void onPostExecute(Integer result) {
        // Runs on the UI thread with the background result, so all reporting happens in
        // handleResult.
        handleResult(result);
    }

    @Override
    protected void onPreExecute() {
        // Shows the activity's connection progress before the background work starts; handleResult
        // closes it only on failure.
        activity.showConnectionProgress(2, "save_personalinfo");
    }
}
