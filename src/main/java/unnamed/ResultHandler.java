/*
 * Delivers image-load results from a CircleImageLoader on the thread that created this handler.
 * Message 1 notifies the owner's listener, if one is set; any other value shows a failure toast.
 */
package unnamed;

import com.brinofen.phone.R;

import android.os.Handler;
import android.os.Message;

final class ResultHandler extends Handler {

    final CircleImageLoader owner;

	ResultHandler(CircleImageLoader loader) {
        super();
		owner = loader;
	}

	@Override
	public void handleMessage(Message message) {
        if(message.what == 1) {
            if (owner.listener != null) {
                owner.listener.onImageLoaded();
            }
        } else {
            ToastUtil.showToast(R.string.set_head_pic_failed);
        }
	}
}
