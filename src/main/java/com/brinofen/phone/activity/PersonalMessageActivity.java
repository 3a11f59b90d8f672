/*
 * Shows the user's personal messages, which are fetched from the server on every onResume and
 * arrive through onUpdateUI. There, response code "700011" switches the screen between the list
 * and an empty-state layout. While the screen waits, that layout shows a frame animation, started
 * from the loading icon's pre-draw callback. The title's right button deletes the stored dynamics
 * and empties the list in place. Errors post a PersonalMessageViewUpdater, which reaches the views
 * through the static getters, and onDestroy sets a flag so that late responses are ignored.
 */
package com.brinofen.phone.activity;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.brinofen.phone.R;

import java.sql.SQLException;
import java.util.List;

import unnamed.AccountDataDao;
import unnamed.AccountInfo;
import unnamed.ContentEntry;
import unnamed.Document;
import unnamed.MessageListAdapter;
import unnamed.PersonalMessageViewUpdater;
import unnamed.ServerRequests;

public class PersonalMessageActivity extends BaseActivity implements
		ViewTreeObserver.OnPreDrawListener {

	private LinearLayout emptyLayout;
	private ListView listView;
	public List messageList;
	private MessageListAdapter adapter;
	private ImageView loadingIcon;
	private TextView emptyText;
	private ContentEntry contactListResult;
	private AnimationDrawable loadingAnimation;
	/**
	 * Set first in onDestroy; onUpdateUI returns at once when it is true, because onDestroy nulls
	 * the views that onUpdateUI touches.
	 */
	private boolean destroyed = false;

	/**
	 * These static accessors let PersonalMessageViewUpdater, posted from onError, reach the
	 * private views.
	 */
	public static ListView getListView(PersonalMessageActivity activity) {
		return activity.listView;
	}

	public static LinearLayout getEmptyLayout(PersonalMessageActivity activity) {
		return activity.emptyLayout;
	}

	public static ImageView getLoadingIcon(PersonalMessageActivity activity) {
		return activity.loadingIcon;
	}

	public static TextView getEmptyText(PersonalMessageActivity activity) {
		return activity.emptyText;
	}

	@Override
	protected void handleTitleAction(int id) {
		// 2: 右侧按钮（清空），1: 左侧按钮（返回）
		if (2 == id) {
			// clearDynamics runs before the in-memory clear, so if it throws SQLException the list
			// and the screen stay as they were. Nothing happens when the list is null or already
			// empty.
			try {
				if (messageList != null && messageList.size() > 0) {
					AccountDataDao.getInstance().clearDynamics();
					messageList.clear();
					adapter.notifyDataSetChanged();
					emptyLayout.setVisibility(View.VISIBLE);
					loadingIcon.setVisibility(View.GONE);
					emptyText.setVisibility(View.VISIBLE);
					emptyText.setText(R.string.personal_message_null);
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
		} else if (1 == id) {
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_message);
		handleTitleDisplay(null, R.drawable.img_background,
				getString(R.string.title_personal_message),
				getString(R.string.btn_clear), R.drawable.btn_left_back_selector);
		emptyLayout = (LinearLayout) findViewById(R.id.personal_message_no_layout);
		loadingIcon = (ImageView) emptyLayout
				.findViewById(R.id.personal_no_message_loading_icon);
		// Registers this activity so that onPreDraw starts the loading animation when the icon is
		// about to be drawn.
		loadingIcon.getViewTreeObserver().addOnPreDrawListener(this);
		emptyText = (TextView) emptyLayout
				.findViewById(R.id.personal_no_message_text);
		loadingAnimation = (AnimationDrawable) loadingIcon.getBackground();
		listView = (ListView) findViewById(R.id.personal_listview);
		// The adapter is created here but is only set on the list in onUpdateUI, once a response
		// has items.
		adapter = new MessageListAdapter(this, null);
	}

	@Override
	protected void onDestroy() {
		destroyed = true;
		loadingAnimation = null;
		if (contactListResult != null) {
			contactListResult.release();
		}
		if(messageList!=null){
			// The raw list is cast element by element, so every item must be an AccountInfo or the
			// loop throws ClassCastException.
			for(AccountInfo info : (List<AccountInfo>)messageList){
				info.clear();
			}
		}
		emptyLayout = null;
		loadingIcon = null;
		emptyText = null;
		listView = null;
		adapter = null;
		super.onDestroy();
	}

	@Override
	public void onError(String code, Exception exception) {
		getHandler().post(new PersonalMessageViewUpdater(this));
		super.onError(code, exception);
	}

	@Override
	public boolean onPreDraw() {
		loadingAnimation.start();
		// Returning true lets the current draw pass go ahead.
		return true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The request is sent on every resume, so coming back to the screen reloads the list.
		ServerRequests.getInstance().getCircleDynamicInfo(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		System.out.println("stop");
	}

	@Override
	protected void onUpdateUI(Document information) {
		if (destroyed)
			return;
		if ("700011".equals(information.getCode())) {
			this.contactListResult = (ContentEntry) information;
			// An items list that is null or has size 0 shows the empty text instead of the list.
			if (contactListResult == null
					|| contactListResult.getInfo().getItems() == null
					|| contactListResult.getInfo().getItems().size() == 0) {
				listView.setVisibility(View.GONE);
				emptyLayout.setVisibility(View.VISIBLE);
				loadingIcon.setVisibility(View.GONE);
				emptyText.setVisibility(View.VISIBLE);
				emptyText.setText(R.string.personal_message_null);
			} else {
				emptyLayout.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
				// The field is replaced by the response's items before the adapter is attached and
				// notified.
				messageList = contactListResult.getInfo().getItems();
				listView.setAdapter(adapter);
				adapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	protected void releaseUIUpdated(Document information) {
	}

	@Override
	public void showConnectionProgress(int code, String message) {
	}

}
