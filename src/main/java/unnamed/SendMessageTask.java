package unnamed;

import android.os.AsyncTask;

import java.util.List;

/**
 * AsyncTask whose result is 0 on success and -1 on a failed insert or any exception. Only the first
 * record passed in is used.
 */
class SendMessageTask extends AsyncTask {
    final MemberListAdapter2 owner;

    public SendMessageTask(MemberListAdapter2 owner) {
        this.owner = owner;
    }

    /**
     * Saves the member as a phone contact, fills the pinyin of a contact built from its numbers
     * and state, adds that contact to the TaskManager2 result, then marks the message read.
     */
    protected Integer doSend(MessageRecord... messageRecord) {
        try {
            MessageRecord firstMessage = messageRecord[0];
            String sender = firstMessage.getSender();
            DataRecord accountData = AccountDataDao.getInstance().loadMember(
                    sender, this.owner.selfNumber);
            if (ContactDao.getInstance().saveRecord(accountData) == -1) {
                return Integer.valueOf(-1);
            }

            Contact contact = new Contact();

            List ids = (List) accountData.getMessageEntries();

            contact.setNumbers(ids);
            int state = accountData.getState();
            contact.setState(state);

            ContactDao.getInstance().fillPinyin(contact);
            TaskManager2.getInstance().getResult().add(contact);
            firstMessage.setRead(true);
        } catch (Exception e) {
            e.printStackTrace();
            return Integer.valueOf(-1);
        }
        return Integer.valueOf(0);
    }

    /**
     * Runs on the UI thread: hides progress, refreshes the owner, and shows one of two toasts
     * depending on the result.
     */
    protected void onResult(Integer integer) {
        this.owner.hideProgress();
        this.owner.notifyDataSetChanged();

        if (integer.intValue() == -1) {
            ToastUtil.showToast(this.owner.getContext().getString(
                    2131427484));
        } else
            ToastUtil.showToast(this.owner.getContext().getString(
                    2131427483));
    }

    @Override
    protected Object doInBackground(Object[] oa) {
        return doSend((MessageRecord) oa[0]);
    }

    @Override
    protected void onPostExecute(Object o) {
        onResult((Integer) o);
    }

    @Override
    protected void onPreExecute() {
        this.owner.showProgress(SendMessageTask.class.getName());
    }
}
