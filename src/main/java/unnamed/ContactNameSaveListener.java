/*
 * Dialog button handler that renames the current contact group to the trimmed text typed by the
 * user. Empty text only shows a toast. Otherwise the group is renamed through ContactDao, a
 * success toast is shown, the in-memory group gets the new name, the title bar is redrawn with it
 * and the dialog is cancelled.
 */
package unnamed;

import com.brinofen.phone.R;

import android.content.DialogInterface;
import android.widget.EditText;

import com.brinofen.phone.activity.ContactActivity;

final class ContactNameSaveListener implements DialogInterface.OnClickListener {
    final PopupActionListener owner;
    final EditText         input;
    
    ContactNameSaveListener(PopupActionListener owner, EditText input) {
        this.owner = owner;
        this.input = input;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which) {
        try {
            String groupName = input.getText().toString().trim();
            if (groupName.length() == 0) {
                owner.activity.showToast(owner.activity.getString(R.string.toast_group_name_empty));
            } else {
                ContactDao.getInstance().renameGroup(ContactActivity.getCurrentGroup(owner.activity).getId(), groupName);
                owner.activity.showToast(owner.activity.getString(R.string.toast_rename_group_ok));
                // The in-memory name changes only after the DAO call returns; a BaseException
                // skips this line, so the shown name stays the old one and a failure toast
                // appears.
                ContactActivity.getCurrentGroup(owner.activity).setName(groupName);
                owner.activity.handleTitleDisplay(R.drawable.title_icon, ContactActivity.getCurrentGroup(owner.activity).getName(),
                                        R.drawable.btn_back_n);
                dialog.cancel();
            }
        } catch (BaseException e) {
            e.printStackTrace();
            owner.activity.showToast(owner.activity.getString(R.string.toast_rename_group_failed));
            dialog.cancel();
        }
    }
}
