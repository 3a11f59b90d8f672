/*
 * Warns the user, through the activity's toast, once the typed text reaches a byte limit; the text
 * is not trimmed or blocked, so it can grow past the limit.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;

import com.brinofen.phone.activity.CreateCircleStepOneActivity;

/**
 * 用于创建圈圈时输入框控制
 */
public class ByteLimitTextWatcher implements TextWatcher {
	private int maxBytes = 0;
	final CreateCircleStepOneActivity activity;

	public ByteLimitTextWatcher(CreateCircleStepOneActivity createCircleStepOneActivity, int maxBytes) {
		this.activity = createCircleStepOneActivity;
		this.maxBytes = maxBytes;
	}

	@Override
	public void afterTextChanged(Editable editable) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		try {
			// Bytes are counted in GB2312, where a Chinese character takes two bytes and an ASCII
			// letter one, so with maxBytes 20, ten Chinese characters trigger the toast. Any
			// exception here is only logged.
			if (s != null && s.toString().getBytes("GB2312").length >= maxBytes) {
				this.activity.showToast("达到输入上限啦!");
			}
		} catch (Exception e) {
			AppLog.e("text watcher error!");
		}

	}

}
