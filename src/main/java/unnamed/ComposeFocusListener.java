/*
 * Focus listener for the compose field of SMSDetailListActivity. When the field gains focus
 * outside SMS mode and the free-SMS bar exists, it shows the free-SMS notice.
 */
package unnamed;

import android.view.View;

import com.brinofen.phone.activity.SMSDetailListActivity;

/**
 * 功能: compose编辑栏焦点监听
 */
public final class ComposeFocusListener implements View.OnFocusChangeListener {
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
	public ComposeFocusListener(final SMSDetailListActivity sMSDetailListActivity) {
		activity = sMSDetailListActivity;
	}

	@Override
	public void onFocusChange(final View view, final boolean hasFocus) {
		// 获取焦点
		if (hasFocus && !SMSDetailListActivity.isSms(activity) && SMSDetailListActivity.getFreeSmsBar(activity) != null) {
			SMSDetailListActivity.showFreeSmsNoticeFor(activity);
		}
	}

}
