/*
 * Builds the number location lookup screen: a number field whose edits go to a
 * NumberLocationTextWatcher, and a second field for the location. The watcher and a
 * NumberLocationHandler are both built with this activity when the instance is created. They reach
 * the two private fields and the handler only through the static getters. Both exist before
 * onCreate, and the field getters return null until initViews has run.
 */
package com.brinofen.phone.activity;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextWatcher;
import android.widget.EditText;

import com.brinofen.phone.R;

import unnamed.Document;
import unnamed.NumberLocationHandler;
import unnamed.NumberLocationTextWatcher;

public class NumberLocationFindActivity extends BaseActivity {
	private EditText phoneNumberEditText;
	private EditText numberLocationEditText;
	private final TextWatcher dialNumberTextWatcher = new NumberLocationTextWatcher(this);
	private Handler mHandler = new NumberLocationHandler(this);

	public static EditText getNumberLocationEditText(NumberLocationFindActivity activity) {
		return activity.numberLocationEditText;
	}

	private void initViews() {
		phoneNumberEditText = (EditText) findViewById(R.id.city_code);
		phoneNumberEditText.addTextChangedListener(dialNumberTextWatcher);
		numberLocationEditText = (EditText) findViewById(R.id.phone_number_area);
	}

	public static Handler getHandler(NumberLocationFindActivity activity) {
		return activity.mHandler;
	}

	public static EditText getPhoneNumberEditText(NumberLocationFindActivity activity) {
		return activity.phoneNumberEditText;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.put_city_code);
		initViews();
		handleTitleDisplay(null, R.drawable.maintitle, getString(R.string.number_location_find),
						null, -1);
	}

	@Override
	protected void onUpdateUI(Document doc) {
	}

}
