/*
 * Shows a caller-supplied list of ready-made views as ViewPager pages. Each page object is the
 * list element itself: it is added to the pager when shown and removed when dropped, so
 * isViewFromObject can match a page by identity.
 */
package com.brinofen.phone.adapter;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.ArrayList;

public class AdvertisementAdapter extends PagerAdapter{
    private ArrayList imageViews = null;

    public AdvertisementAdapter(ArrayList imageViews) {
        this.imageViews = imageViews;
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
    }

    @Override
    public int getCount() {
        // A null list yields zero pages, so the pager asks for none.
        return imageViews == null ? 0 : imageViews.size();
    }

    public ArrayList getImageViews() {
        return imageViews;
    }

    @Override
    public Object instantiateItem(View container, int position) {

        if (imageViews == null) {
            return null;
        }
        ((ViewPager) container).addView((View) imageViews.get(position));

        return imageViews.get(position);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * Swapping the list does not refresh the pager by itself; the new size is read only when the
     * pager next calls getCount.
     */
    public void setImageViews(ArrayList imageViews) {
        this.imageViews = null;
        this.imageViews = imageViews;
    }
}
