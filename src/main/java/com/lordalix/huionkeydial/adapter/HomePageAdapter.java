package com.lordalix.huionkeydial.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

/**
 * Pager adapter over a fixed list of pages (the welcome guide). The same view objects are reused,
 * not rebuilt.
 */
public class HomePageAdapter extends PagerAdapter {
    private List<View> views;

    public HomePageAdapter(Context context, List<View> views) {
        this.views = views;
    }

    @Override
    public int getCount() {
        return views != null ? views.size() : 0;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = views.get(position);
        // The parent check avoids adding a view twice when the pager instantiates the same page
        // again.
        if (view.getParent() != container)
            container.addView(view);
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Positions outside the list go to the base class.
        if (views == null || views.size() <= position)
            super.destroyItem(container, position, object);
        else {
            View view = views.get(position);
            if (view.getParent() == container)
                container.removeView(view);
        }
    }
}
