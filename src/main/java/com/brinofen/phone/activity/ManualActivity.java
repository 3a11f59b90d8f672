/*
 * Shows the bundled asset service_and_right.dat as HTML in a scrolling text view. onCreate reads
 * the asset into htmlContent and renders it once, and onDestroy drops the string. A read error is
 * only printed and leaves the view empty.
 */
package com.brinofen.phone.activity;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;

import com.brinofen.phone.R;

import unnamed.AppStorageUtils;
import unnamed.Document;

public class ManualActivity extends BaseActivity implements OnClickListener {
	private String htmlContent;

	/**
	 * Returns an empty string when the asset cannot be opened or read. The stream is closed in
	 * finally whether or not the read succeeded, and a failing close is only printed.
	 */
	private String loadAgreementText() {
		String agreementText = "";
		InputStream inputStream = null;
		try {
			inputStream = getAssets().open("service_and_right.dat");
			agreementText = AppStorageUtils.readStreamToString(inputStream);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return agreementText;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.manual_view);
		handleTitleDisplay(null, R.drawable.maintitle, getString(R.string.manual_text), null, -1);
		ScrollView textContainer = (ScrollView) findViewById(R.id.manual_scrollview);
		textContainer.setVerticalScrollBarEnabled(true);
		TextView textView = (TextView) findViewById(R.id.manual_content_tv);
		htmlContent = loadAgreementText();
		textView.setText(Html.fromHtml(htmlContent));
	}

	@Override
	protected void onDestroy() {
		htmlContent = null;
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		// Only the back button's id finishes the screen. Other clicks are ignored.
		if (R.id.manual_build_back_button == v.getId()) {
			finish();
		}
	}

	@Override
	protected void onUpdateUI(Document doc) {
	}

}
