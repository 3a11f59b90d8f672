/*
 * Shows the actions for one circle, received as the serializable "circleInfo" extra: editing its
 * name or avatar, viewing its members, and deleting it after a confirmation dialog. When the
 * circle's company is "0" and it has no photo, a BitmapLoader fetches the image, and onImageLoaded
 * copies it into circleInfo as bytes. Both edit screens use request 200, after which the circle is
 * re-read from the database. A successful delete finishes with result code 100; title action 1
 * finishes with RESULT_OK, and the back key sets RESULT_OK before closing.
 */
package com.brinofen.phone.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.brinofen.phone.R;

import java.sql.SQLException;

import unnamed.AccountDataDao;
import unnamed.BitmapLoader;
import unnamed.BitmapUtil2;
import unnamed.CircleCallback;
import unnamed.ContactInfo;
import unnamed.Document;
import unnamed.NetworkUtils;
import unnamed.ServerRequests;
import unnamed.ToastUtil;

public class CircleInfoModifyActivity extends BaseActivity implements
		View.OnClickListener , CircleCallback {

	private ContactInfo circleInfo;

	private BitmapLoader imageLoader;

	@Override
	public void onImageLoaded() {

		// The loaded bitmap is looked up by the circle's email address; no bitmap means no photo
		// data is set.
		if (circleInfo != null&&imageLoader.getBitmap(circleInfo.getEmailAddress())!=null) {
			circleInfo.setPhotoData(BitmapUtil2
					.bitmapToBytes(imageLoader.getBitmap(circleInfo.getEmailAddress())));
		}
	}

	@Override
	protected void handleDialogOkEvent(String dialogId) {
		if (dialogId != null && dialogId.equals("700004")) {
			// The connection was checked before this dialog was shown; success comes back as
			// "700004" in onUpdateUI.
			ServerRequests.getInstance().removeCircle(this, this.circleInfo.getGroupId());
		
		}

	}

	@Override
	protected void handleReceiver(Context context, Intent intent) {
		if (intent != null
				&& intent.getAction().equals("com.brinofen.phone.intent.BrinofenIntent.ACTION_ACCOUNT_LOGOUT")) {
			this.finish();
		}
	}

	@Override
	protected void handleTitleAction(int action) {
		switch (action) {
		case 1:
			this.setResult(RESULT_OK);
			this.finish();
			break;
		case 2:
			// Without a connection the delete dialog is never shown.
			if (!NetworkUtils.isProxyConnected()) {
				ToastUtil.showToast(R.string.conn_unknown_host);
				return;
			}
			this.showMessage("700004", R.drawable.dialog_warning,
					this.getString(R.string.delete_circle_title),
					this.getString(R.string.delete_circle_hint),
					this.getText(R.string.dialog_sure), this.getText(R.string.cancel));
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.circle_modifyinfo_view:
			Intent edit = new Intent("com.brinofen.phone.intent.BrinofenIntent.ACTION_CIRCLE_STEP_ONE");
			// Passes only the group id under "cricleId", while the avatar step below receives the
			// whole circle.
			edit.putExtra("cricleId", circleInfo.getGroupId());
			startActivityForResult(edit, 200);

			break;
		case R.id.circle_member_view:
			startAction("com.brinofen.phone.intent.BrinofenIntent.ACTION_CRICLE_MEMBERS_VIEW",
					"circleInfo", circleInfo);

			break;
		case R.id.circle_avatar_view:
			Intent intent = new Intent("com.brinofen.phone.intent.BrinofenIntent.ACTION_CIRCLE_STEP_THREE");
			intent.putExtra("circleInfo", this.circleInfo);
			startActivityForResult(intent, 200);

			break;

		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// After the name or the avatar step, reloads the circle from the database and starts a new
		// loader when company is "0" and no photo is stored.
		if (requestCode == 200) {
			try {
				ContactInfo reloaded = AccountDataDao.getInstance().getCircleById(this.circleInfo.getGroupId());
				// If the database has no row for the id, the circle already held is kept.
				if (reloaded != null) {
					circleInfo = reloaded;
				}
				if (circleInfo != null
						&& circleInfo.getCompany().equals("0")
						&& (circleInfo.getPhotoData() == null )) {
					imageLoader = new BitmapLoader(
							this, this);
					imageLoader.loadBitmap(circleInfo);
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}

		} 
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.circle_info_modify_layout);
		Intent intent = this.getIntent();
		if (intent != null) {
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				this.circleInfo = (ContactInfo) bundle
						.getSerializable("circleInfo");// 小圈详情获取
			}
			// With no circle in the extras the screen closes at once, before any view or listener
			// is set up.
			if (this.circleInfo == null) {

				this.finish();
				return;
			}
			if (circleInfo != null
					&& circleInfo.getCompany().equals("0")
					&& (circleInfo.getPhotoData() == null )) {
				imageLoader = new BitmapLoader(
						this, this);
				imageLoader.loadBitmap(circleInfo);
			}
		}
		this.handleTitleDisplay(null, R.drawable.return_btn,
				this.getString(R.string.detailedInformation), null, -1);
		this.handleTitleDisplay(null, R.drawable.return_btn,
				this.getString(R.string.edit_circle_name),
				this.getString(R.string.delete_circle), R.drawable.add_person);

		findViewById(R.id.circle_modifyinfo_view).setOnClickListener(this);
		findViewById(R.id.circle_member_view).setOnClickListener(this);
		findViewById(R.id.circle_avatar_view).setOnClickListener(this);
		
		this.registerReceiver(new String[] { "com.brinofen.phone.intent.BrinofenIntent.ACTION_ACCOUNT_LOGOUT" });
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(this.circleInfo != null){
			this.circleInfo.release();
			circleInfo = null;
		}
		if (imageLoader != null) {
			imageLoader.clearCache();
			imageLoader = null;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Sets the result before the default back handling closes the activity.
			this.setResult(RESULT_OK);
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onUpdateUI(Document result) {
		if (result.getName().equals("700004")) {
			this.showToast(R.string.remove_circle_sucess);
			
			// Result code 100, unlike the RESULT_OK set by the title button and the back key.
			this.setResult(100);
			this.finish();
		}
	}

}
