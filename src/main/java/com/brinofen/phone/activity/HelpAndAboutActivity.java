/*
 * Shows the help and about screen and runs a version check when the user asks for one. Tapping the
 * version row checks the network and then asks the server for version info. The reply reaches
 * onUpdateUI, which stores the download address in url and then either toasts that the app is
 * current, opens an update prompt, or opens the address at once. Confirming that prompt comes back
 * through handleDialogOkEvent, which reads the same url, so the reply must have arrived before OK
 * can open anything.
 */
package com.brinofen.phone.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;
import android.widget.Toast;

import com.brinofen.phone.R;

import unnamed.ActiveActionResult;
import unnamed.Document;
import unnamed.NetworkUtils;
import unnamed.PhoneNumberChecker;
import unnamed.AppConfig;
import unnamed.ServerRequests;

public class HelpAndAboutActivity extends BaseActivity implements OnClickListener {

	@Override
	protected void handleDialogOkEvent(String action) {
		// Only the OK of the prompt raised in onUpdateUI under this action code opens the
		// download. OKs from other dialogs do nothing here.
		if ("600002".equals(action)) {
			openUrl(url);
		}
	}

	@Override
	protected void handleTitleAction(int id) {
		// Id 2 opens the help screen. Every other title action closes this one.
		if (2 == id) {
			startAction("com.brinofen.phone.intent.BrinofenIntent.ACTION_SOFT_HELP");
		} else {
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.item_version_update:
				// Without a connection no request is sent and only a toast appears. Otherwise the
				// answer arrives later in onUpdateUI.
				if (!NetworkUtils.isProxyConnected()) {
					showToast(getString(R.string.network_unavailable));
				} else {
					ServerRequests.getInstance().checkVersion(this);
				}
				break;
			case R.id.item_feedback:
				Intent i = new Intent("com.brinofen.phone.intent.BrinofenIntent.ACTION_WIZARD_VIEW");
				i.putExtra("personal_setting", true);
				startActivity(i);
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.helpandaboutlist);
		handleTitleDisplay(null, R.drawable.maintitle, getString(R.string.help_and_about),
							getString(R.string.help), R.drawable.quit_button_background);
		TextView productTextView = (TextView) findViewById(R.id.infor_content_textview);
		String text = getString(R.string.help_and_about_product);
		SpannableStringBuilder style = new SpannableStringBuilder(text);
		// Characters from index 9 to the end of the product text are colored, and the first nine
		// keep the default color. setSpan throws if the string is shorter than nine characters.
		style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.weird_red)), 9,
						text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		productTextView.setText(style);
		findViewById(R.id.item_version_update).setOnClickListener(this);
		findViewById(R.id.item_feedback).setOnClickListener(this);
	}

	@Override
	protected void onUpdateUI(Document doc) {
		// Only the reply named 101012 is handled, and the cast on the next line relies on that
		// name.
		if (doc.getName().equals("101012")) {
			ActiveActionResult versionInfoResult = (ActiveActionResult) doc;
			// The address is stored before the update type is checked, so the prompt path and type
			// 2 both use it.
			url = versionInfoResult.getDownloadUrl();
			// Type 0 toasts that the app is current, type 1 compares versions first, and type 2
			// opens the address with no prompt. Any other value does nothing.
			if ("0".equals(versionInfoResult.getUpdateType())) {
				showToast(getString(R.string.version_latest_info), Toast.LENGTH_SHORT);
			} else if ("1".equals(versionInfoResult.getUpdateType())) {
				// the update is offered when the server's version is newer than this one (AppConfig.getUserName() is the version name)
				if (!PhoneNumberChecker.isNewerVersion(AppConfig.getUserName(), versionInfoResult.getVersion())) {
					showToast(getString(R.string.version_latest_info));
				} else {
					// The message is the formatted new-version line followed by the description,
					// or by nothing when the server sent none.
					StringBuffer messageBuffer = new StringBuffer();
					messageBuffer.append(String.format(getString(R.string.new_version_message), versionInfoResult.getVersion()));
					messageBuffer.append(versionInfoResult.getDescription() == null ? "" : versionInfoResult.getDescription());
					// The action code 600002 links this dialog to handleDialogOkEvent.
					showMessage("600002", R.drawable.toast, getString(R.string.update_prompt), messageBuffer.toString(),
								getString(R.string.update_update), getString(R.string.update_cancel));
				}
			} else if ("2".equals(versionInfoResult.getUpdateType())) {
				openUrl(url);
			}
		}
	}
}
