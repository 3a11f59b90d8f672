/*
 * Animation listener that, when its animation ends, changes the page of the owning
 * ScreenDisplaySmsView, then starts a second animation on its content view and makes it visible.
 */
package unnamed;

import android.view.View;
import android.view.animation.Animation;

final class ViewAnimationListener
        implements Animation.AnimationListener {

    final ScreenDisplaySmsView owner;
    final int visibility;
    final Animation animation;

    ViewAnimationListener(ScreenDisplaySmsView screendisplaysmsview, int i, Animation animation1) {
        super();
        owner = screendisplaysmsview;
        visibility = i;
        animation = animation1;
    }

    /**
     * A visibility of 2 shows the page at the owner's position and 1 the page two back; any other
     * value leaves the page alone.
     */
    public void onAnimationEnd(Animation animation1) {
        if (visibility == 2)
            ScreenDisplaySmsView.showPage(owner, owner.position);
        else if (visibility == 1)
            ScreenDisplaySmsView.showPage(owner, owner.position - 2);
        owner.contentView.startAnimation(animation);
        owner.contentView.setVisibility(View.VISIBLE);
    }

    public void onAnimationRepeat(Animation animation1) {
    }

    public void onAnimationStart(Animation animation1) {
    }
}
