/*
 * Text watcher for the compose field of SMSDetailListActivity. Before each change it stores the
 * text on the activity. During the change it copies the new text into the send controller, then
 * either updates the SMS character count or sets the length limit. After the change, outside SMS
 * mode, it cuts any text beyond that limit and refreshes the count.
 */
package unnamed;

import com.brinofen.phone.R;

import android.text.Editable;
import android.text.TextWatcher;

import com.brinofen.phone.activity.SMSDetailListActivity;

/**
 * 功能: compose内容输入监听器
 */
public final class ComposeTextWatcher implements TextWatcher {
	/**
	 * SMSDetailListActivity实例
	 */
	final SMSDetailListActivity activity;

	/**
	 * 构造函数
	 * 
	 * @param sMSDetailListActivity
	 *            SMSDetailListActivity
	 */
	public ComposeTextWatcher(final SMSDetailListActivity sMSDetailListActivity) {
		this.activity = sMSDetailListActivity;
	}

	@Override
	public void afterTextChanged(final Editable editable) {
		if (SMSDetailListActivity.isSms(activity)) {
			return;
		}
		int len = SMSDetailListActivity.getInputText(activity).length();
		if (len > SMSDetailListActivity.getMaxLength(activity)) {
			activity.showToast(R.string.too_long_send);
			// 截掉超出最大长度的部分
			editable.delete(SMSDetailListActivity.getMaxLength(activity), SMSDetailListActivity.getInputText(activity).length());
		}
		SMSDetailListActivity.refreshCharCountFor(activity);
	}

	@Override
	public void beforeTextChanged(final CharSequence text, final int start, final int count, final int after) {
		SMSDetailListActivity.setInputText(activity, text);
	}

	@Override
	public void onTextChanged(final CharSequence chars, final int start, final int before, final int count) {
		// 更新发送controller字符串
		if (SMSDetailListActivity.getSendController(activity) != null) {
			SMSDetailListActivity.getSendController(activity).setText(chars);
		}

		if (SMSDetailListActivity.isSms(activity)) {
			SMSDetailListActivity.updateCharCountFor(activity, chars, start, before, count);
		} else {
			// Outside SMS mode the limit halves when any multi-byte character is present: "hello"
			// allows 500 characters, while text with one such character allows 250.
			if (StringUtils.hasMultiByteChars(chars.toString())) {
				SMSDetailListActivity.setMaxLength(activity, 250);
			} else {
				// 更新长度
				SMSDetailListActivity.setMaxLength(activity, 500);
			}
		}
	}
}
