/*
 * Supplies a fixed five-page guide to a ViewPager. Pages 0 to 3 are inflated from one layout, each
 * with its own background image, and the last page is the view passed to the constructor. Pages
 * are added to the container when instantiated and removed when destroyed, and identity matching
 * ties each returned object to its view.
 */
package com.brinofen.phone.adapter;

import com.brinofen.phone.R;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/*
 * 最后一页显示传入的View
 * */
public class ViewPagerAdapter extends PagerAdapter {
    /**
     * Must stay one more than the number of image branches so that index 4 reaches lastView.
     */
    private int count=5;
    private LayoutInflater inflater;
    private View lastView;//最后一个选项的view

    public ViewPagerAdapter(Context context,View view) {
        inflater = LayoutInflater.from(context);
        lastView=view;
    }
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view;
        view = inflater.inflate(R.layout.layout_splash_guide_page, null, false);
        ImageView iv_iamge=(ImageView)view.findViewById(R.id.iv_iamge);

        if (position == 0) {
            iv_iamge.setBackgroundResource(R.drawable.splash_guidebg_1);
        } else if (position == 1) {
            iv_iamge.setBackgroundResource(R.drawable.splash_guidebg_2);
        } else if (position == 2) {
            iv_iamge.setBackgroundResource(R.drawable.splash_guidebg_3);
        } else if (position == 3) {
            iv_iamge.setBackgroundResource(R.drawable.splash_guidebg_4);
        } else if (position == 4) {
            // The same lastView instance is returned every time, so destroyItem must have detached
            // it before the pager adds it again.
            view = lastView;
        }

        container.addView(view);
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
