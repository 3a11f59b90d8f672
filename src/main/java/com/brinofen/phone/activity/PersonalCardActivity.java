/*
 * Lets the user set a display name for their account card. onCreate requests the user's info from
 * the server, calls getRechargeable with null, and prefills the name from getDisplayNameByNumber
 * for the user's number. The info reply 600009 fills the field later only if it is still empty.
 * Saving uploads the name. Reply 600012 closes the progress and moves on to SwitchActivity, and an
 * error for 600012 only closes the progress. The later button, back and the update button all
 * leave this screen.
 */
package com.brinofen.phone.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;

import com.brinofen.phone.R;

import unnamed.AccountDataDao;
import unnamed.AppConfig;
import unnamed.CallItem;
import unnamed.Document;
import unnamed.Logger;
import unnamed.ServerRequests;
import unnamed.StringUtils;

public class PersonalCardActivity extends BaseActivity implements OnClickListener {
	boolean isSaving = false;
	EditText nameInput;

	private boolean hasName() {
		return !StringUtils.isEmpty(nameInput.getText());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.account_later:
				startAction(SwitchActivity.class);
				finish();
				break;
			case R.id.account_save:
				if (hasName()) {
					// Loads the stored account for the user's phone number. If there is none, it
					// creates one labeled with that number. The typed name is then set and
					// uploaded. Failures are logged and the progress is closed.
					showConnectionProgress(2, "save_account");
					try {
						CallItem accountData = AccountDataDao.getInstance().getAccount(
										AppConfig.getUserInfo().getPhoneNumber());
						if (accountData == null) {
							accountData = new CallItem();
							accountData.setLabel(AppConfig.getUserInfo().getPhoneNumber());
						}
						accountData.setDisplayName(nameInput.getText().toString());
						ServerRequests.getInstance().uploadUserInfo(this, accountData);
					} catch (Exception e) {
						Logger.e(e.toString());
						closeConnectionProgress();
					}
				} else {
					// An empty name sends nothing and only shows a message.
					showMessage(getString(R.string.account_name_empty));
				}
				break;
			case R.id.button_update:
				// Opens account settings with which_view set to "1" and closes this screen.
				startAction("com.brinofen.phone.intent.BrinofenIntent.ACTION_ACCOUT_SETTING", "which_view", "1");
				finish();
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.person_card_info);
		handleTitleDisplay(null, -1, getString(R.string.account_card),
						getString(R.string.account_success_title), R.drawable.quit_button_background);
		findViewById(R.id.account_save).setOnClickListener(this);
		findViewById(R.id.account_later).setOnClickListener(this);

		findViewById(R.id.button_update).setOnClickListener(this);
		nameInput = (EditText) findViewById(R.id.name_input);
		ServerRequests.getInstance().getUserInfo(this);
		ServerRequests.getInstance().getRechargeable(null);

		String name = getDisplayNameByNumber(AppConfig.getUserInfo().getPhoneNumber());
		if (name != null) {
			nameInput.setText(name);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		nameInput = null;
	}

	@Override
	public void onError(String action, Exception e) {
		// Only errors for action 600012, the same code whose success ends the save in onUpdateUI,
		// close the progress here. Other errors are ignored.
		if ("600012".equals(action)) {
			closeConnectionProgress();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back event goes to SwitchActivity. Repeats from a held key fall through
		// to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			startAction(SwitchActivity.class);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onUpdateUI(Document doc) {
		if ("600009".equals(doc.getName())) {
			// A name that was prefilled or typed is never overwritten by the server's value.
			if (!hasName()) {
				CallItem data = (CallItem) doc;
				nameInput.setText(data.getDisplayName());
			}
		} else if ("600012".equals(doc.getName())) {
			closeConnectionProgress();
			startAction(SwitchActivity.class);
			finish();
		}
	}

}
