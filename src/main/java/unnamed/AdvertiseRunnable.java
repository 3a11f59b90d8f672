/*
 * Advances the advertise view's current page by one, wrapping past the last image, then sends an
 * empty message to the view's handler, holding the view pager's lock for both steps.
 */
package unnamed;

import android.os.Message;

import com.brinofen.phone.views.AdvertiseView;

public class AdvertiseRunnable implements Runnable {
	final AdvertiseView advertiseView;
	
	public AdvertiseRunnable(AdvertiseView advertiseView) {
		this.advertiseView = advertiseView;
	}
	@Override
	public void run() {
        synchronized (advertiseView.viewPager) {
        	if(advertiseView.imageViews != null) {
        		// With 3 images, index 2 becomes (2 + 1) % 3 = 0. When imageViews is null the
        		// index stays put, but the message below is still sent.
        		advertiseView.currentItem = (advertiseView.currentItem + 1) % advertiseView.imageViews.size();
        	}
        	Message msg = advertiseView.handler.obtainMessage();
        	msg.sendToTarget();
        }
	}
}
