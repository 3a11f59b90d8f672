/*
 * Moves the advertise view's pager to the view's currentItem whenever any message arrives. The
 * message code and payload are ignored, so currentItem must be set before the message is handled.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.brinofen.phone.views.AdvertiseView;

public final class AdvertiseHandler extends Handler {
    final AdvertiseView advertiseView;

    public AdvertiseHandler(AdvertiseView advertiseView) {
        this.advertiseView = advertiseView;
    }

    public void handleMessage(final Message msg) {
        this.advertiseView.viewPager.setCurrentItem(this.advertiseView.currentItem);
    }
}
