/*
 * Shows the contacts of the group named in the dataId extra. onCreate reads the name and sets the
 * title, then fetches that group's contacts from NumberFormatter. It builds one row per non-null
 * entry in the same rounded-block style, with dividers between rows. Each row has its own
 * NumberItemClickListener, and the static getContacts exposes the list to other classes. The
 * activity's own onClick does nothing.
 */
package com.brinofen.phone.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

import com.brinofen.phone.R;

import unnamed.AppConfig;
import unnamed.NumberItemClickListener;
import unnamed.DensityUtil;
import unnamed.Document;
import unnamed.KeyValue;
import unnamed.NumberFormatter;

public class NumberFindGroupDetailActivity extends BaseActivity implements OnClickListener {
	private String groupName;
	/**
	 * Each entry's key is shown as the number and its value as the name. Null entries are skipped.
	 */
	private ArrayList contacts;
	private LinearLayout listContainer;

	/**
	 * Returns the field itself, so callers see the same list the rows were built from.
	 */
	public static ArrayList getContacts(NumberFindGroupDetailActivity activity) {
		return activity.contacts;
	}

	private void initViews() {
		listContainer = (LinearLayout) findViewById(R.id.user_list);
	}

	/**
	 * Missing extras or a non-String dataId call finish, but the method still returns, so onCreate
	 * goes on with a null groupName. Without a dataId extra at all, nothing happens and no title
	 * is set.
	 */
	private void loadGroupName(Bundle savedInstanceState) {
		Intent intent = getIntent();
		if (intent.hasExtra("dataId")) {
			Bundle extras = intent.getExtras();
			if (extras == null) {
				finish();
			} else {
				Object value = extras.get("dataId");
				if (value == null || !(value instanceof String)) {
					finish();
				} else {
					groupName = (String) value;
					handleTitleDisplay(null, R.drawable.maintitle, groupName, null, -1);
				}
			}
		}
	}

	private void showContacts() {
		// With a null or empty list, nothing is rebuilt and any earlier rows stay.
		if (contacts != null && contacts.size() > 0) {
			// Clearing first makes a repeat call rebuild the list instead of appending to it.
			listContainer.removeAllViews();
			LayoutInflater layoutInflater = getLayoutInflater();
			int cou = 0;
			// Nulls are subtracted so the last visible row is known. For [a, null, b] shownCount
			// is 2, a gets the top background and a divider, and b gets the bottom background.
			int shownCount = contacts.size() - Collections.frequency(contacts, null);
			for (Iterator it = contacts.iterator(); it.hasNext();) {
				KeyValue keyValue = (KeyValue) it.next();
				if (keyValue != null) {
					View itemView = layoutInflater.inflate(R.layout.group_member_item, null);
					if (cou == 0) {
						itemView.setBackgroundResource(R.drawable.quad_color_block_top_bg);
					}
					itemView.setLayoutParams(new RelativeLayout.LayoutParams(
									getResources().getDisplayMetrics().widthPixels
													- DensityUtil.dipToPx(this, 31),
									DensityUtil.dipToPx(this, 50)));
					TextView contactNameTv = (TextView) itemView.findViewById(R.id.contact_name_tv);
					contactNameTv.setText(keyValue.getValue());
					TextView contactNumberTv = (TextView) itemView.findViewById(R.id.contact_number_tv);
					contactNumberTv.setText(keyValue.getKey());
					ImageView contactOperateIv = (ImageView) itemView.findViewById(R.id.contact_operate_ic);
					contactOperateIv.setImageBitmap(AppConfig.getBitmap("icon_dial_reply_up"));
					// The id is the visible row index cou, not the list index, and the two differ
					// once the list holds nulls.
					itemView.setId(cou);
					itemView.setOnClickListener(new NumberItemClickListener(this, itemView));
					listContainer.addView(itemView);
					cou++;
					if (cou == shownCount) {
						itemView.setBackgroundResource(R.drawable.quad_color_block_bottom_bg);
					} else {
						View itemLineView = layoutInflater.inflate(R.layout.msg_change_list_divider, null);
						RelativeLayout.LayoutParams itemLineViewLayoutParams = new RelativeLayout.LayoutParams(
										getResources().getDisplayMetrics().widthPixels
														- DensityUtil.dipToPx(this, 33),
										RelativeLayout.LayoutParams.WRAP_CONTENT);
						itemLineView.setLayoutParams(itemLineViewLayoutParams);
						listContainer.addView(itemLineView);
					}
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.group_member_list);
		initViews();
		loadGroupName(savedInstanceState);
		contacts = NumberFormatter.getGroupContacts(groupName);
		showContacts();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onUpdateUI(Document doc) {
	}

}
