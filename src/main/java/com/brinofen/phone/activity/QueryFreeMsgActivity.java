/*
 * Shows the user's free SMS points, gift points, call charge and how many calls the points cover.
 * setupViews renders the validity line from the stored "FREESMSNUM" field, asks the server for
 * point info and draws the statistics with zero defaults. onUpdateUI later fills the three string
 * fields from the "800005" reply and redraws. Returning from the free-point screen can also add
 * points kept in the "gift" config entry.
 */
package com.brinofen.phone.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinofen.phone.R;

import unnamed.AccountDataDao;
import unnamed.AppConfig;
import unnamed.ContactEntry;
import unnamed.Document;
import unnamed.Logger;
import unnamed.ServerRequests;
import unnamed.StringUtils;

public class QueryFreeMsgActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * The three fields hold numeric strings from the server. Null or empty is read as 0; any other
	 * text goes to Float.parseFloat.
	 */
	private String freeSmsPoints;
	private String giftPoints;
	private String callCharge;

	/**
	 * Rebuilds four text views from the three fields, reusing one builder that is cleared of text
	 * and spans between views. Each highlight starts at a fixed character offset and ends a fixed
	 * count before the string's end. The format string resources must therefore keep those prefix
	 * and suffix lengths.
	 */
	private void refreshStatistics() {
		SpannableStringBuilder builder = new SpannableStringBuilder();

		/**
		 * 免费点数
		 */
		float freeSmsPointsNumber = StringUtils.isEmpty(this.freeSmsPoints) ? 0.0F
				: Float.parseFloat(this.freeSmsPoints);
		/**
		 * 赠送点数
		 */
		float giftPointsNumber = StringUtils.isEmpty(this.giftPoints) ? 0.0F
				: Float.parseFloat(this.giftPoints);
		/**
		 * 号码费用
		 */
		float callChargeNumber = StringUtils.isEmpty(this.callCharge) ? 0.0F
				: Float.parseFloat(this.callCharge);

		String text = null;

		TextView msgText = (TextView) findViewById(R.id.query_free_msg);
		text = String.format(getString(R.string.query_free_msg_tips),
				freeSmsPointsNumber);
		builder.append(text);
		builder.setSpan(new ForegroundColorSpan(getResources().getColor(
				R.color.free_msg_point)), 8, text.length() - 2,
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		msgText.setText(builder);

		builder.clear();// 清除当前文字
		builder.clearSpans();// 移除span

		msgText = (TextView) findViewById(R.id.phone_charge);
		// Gift points are rounded to two decimals: 3.456 becomes 345.6, rounds to 346, and divides
		// back to 3.46.
		text = String.format(getString(R.string.phone_charge_tips),
				(float) Math.round(giftPointsNumber * 100) / 100);
		builder.append(text);
		builder.setSpan(new ForegroundColorSpan(getResources().getColor(
				R.color.free_msg_point)), 8, text.length() - 2,
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		msgText.setText(builder);

		builder.clear();// 清除当前文字
		builder.clearSpans();// 移除span

		msgText = (TextView) findViewById(R.id.gift_charge);
		// Calls covered is total points divided by the call charge, truncated. With 10 free and 2
		// gift points at a charge of 0.5, this shows 24. A zero charge shows 0 instead of
		// dividing.
		text = callChargeNumber == 0.0F ? String.format(
				getString(R.string.gift_charge_tips), 0) : String.format(
				getString(R.string.gift_charge_tips), (int) ((freeSmsPointsNumber + giftPointsNumber) / callChargeNumber));
		builder.append(text);
		builder.setSpan(new ForegroundColorSpan(getResources().getColor(
				R.color.free_msg_point)), 8, text.length() - 3,
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		msgText.setText(builder);

		builder.clear();// 清除当前文字
		builder.clearSpans();// 移除span

		msgText = (TextView) findViewById(R.id.notice_msg);
		text = String.format(getString(R.string.notice_msg_tips),
				callChargeNumber);
		msgText.setText(text);
	}

	private void setupViews() {
		ImageView adView = (ImageView) findViewById(R.id.ad_image);
		adView.setOnClickListener(this);

		TextView linkView = (TextView) findViewById(R.id.link_number);
		linkView.setOnClickListener(this);

		SpannableStringBuilder builder = new SpannableStringBuilder();

		// The validity line comes from locally stored registration data, not the server reply, and
		// falls back to 0 when empty.
		String freeMsgNumber = AccountDataDao.getInstance().getUserRegField(
				"FREESMSNUM");

		TextView msgView = (TextView) findViewById(R.id.free_msg_info);

		String text = null;
		if (!StringUtils.isEmpty(freeMsgNumber)) {
			text = String.format(
					getString(R.string.query_free_term_of_validity_msg_tips),
					freeMsgNumber);
		} else {
			text = String.format(
					getString(R.string.query_free_term_of_validity_msg_tips),
					0);
		}
		builder.append(text);
		builder.setSpan(new ForegroundColorSpan(getResources().getColor(
				R.color.free_msg_point)), 9, text.length() - 2,
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		msgView.setText(builder);
		builder.clear();// 清除当前文字
		builder.clearSpans();// 移除span

		// The reply arrives later in onUpdateUI, so refreshStatistics runs now to show zeros until
		// then.
		ServerRequests.getInstance().queryPointsInfo(this);

		refreshStatistics();
	}

	/**
	 * Request codes are not checked; only resultCode picks the branch. 0 (RESULT_CANCELED) may add
	 * pending gift points, and -1 (RESULT_OK) with data asks the server again. Exceptions are
	 * logged so the super call still runs.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		try {
			if (resultCode == 0) {
				String points = AppConfig.getConfig("gift");
				if (StringUtils.isEmpty(points)) {
					return;
				}

				// The "gift" entry has the form "<points>_<flag>", and a flag of "1" means those
				// points were already added, so each batch is added once. Example: "5_0" with
				// giftPoints "3" is rewritten to "5_1", and giftPoints becomes "8.0".
				String array[] = points.split("_");

				if (array == null || array.length < 2) {
					return;
				}

				if ("1".equals(array[1])) {
					return;
				}

				AppConfig.setConfig("gift", array[0] + "_1");
				StringBuilder builder = new StringBuilder();
				// 赠送的点数
				float giftPoin = StringUtils.isEmpty(this.giftPoints) ? 0.0F : Float
						.parseFloat(this.giftPoints);
				// 我刚获取的点数
				float gettedPoin = Float
						.parseFloat(StringUtils.isEmpty(array[0]) ? "0" : array[0]);
				// 刷新赠送点数数据
				this.giftPoints = builder.append(giftPoin + gettedPoin)
						.append("").toString();
				refreshStatistics();
			}

			if (resultCode == -1) {
				if (data == null) {
					return;
				}
				ServerRequests.getInstance().queryPointsInfo(this);
			}
		} catch (Exception e) {
			Logger.error(e.toString());
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Opens the free-point screen with request code 0, whose result is handled in
		// onActivityResult.
		if (id == R.id.ad_image) {
			Intent intent = new Intent(
					"com.brinofen.phone.intent.BrinofenIntent.ACTION_GET_FREE_POINT");
			intent.putExtra("account", true);
			startActivityForResult(intent, 0);
			return;
		}
		if (id == R.id.link_number) {
			startAction("com.brinofen.phone.intent.BrinofenIntent.ACTION_SOFT_HELP");
			return;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.query_freemsg_layout);
		handleTitleDisplay(null, R.drawable.selector_title_back,
				getString(R.string.query_free_msg), null, -1);
		setupViews();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		this.freeSmsPoints = null;
		this.giftPoints = null;
		this.callCharge = null;
	}

	@Override
	protected void onUpdateUI(Document doc) {
		// The reply's fields are reused: avatar carries gift points, email the call charge and
		// number the free SMS points.
		String docName = doc.getName();
		if ("800005".equals(docName)) {
			ContactEntry entry = (ContactEntry) doc;
			String balanceData = entry.getAvatar();
			this.giftPoints = balanceData;
			/**
			 * 号码费用
			 */
			this.callCharge = entry.getEmail();
			
			AppConfig.getUserInfo().setCallCharge(callCharge);
			
			// The stored "CALLCHARGE" field is written only when the new charge is non-null and
			// differs from it.
			String type = AccountDataDao.getInstance().getUserRegField("CALLCHARGE");
			if (callCharge != null && !callCharge.equals(type)) {
				AccountDataDao.getInstance().updateUserRegField("CALLCHARGE", callCharge);
			}
			
			this.freeSmsPoints = entry.getNumber();
			refreshStatistics();
			return;
		}
	}
}
