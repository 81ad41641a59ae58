package com.lordalix.huionkeydial.adapter;

import android.content.Context;
import android.view.View;

import com.lordalix.huionkeydial.view.KDK70View;

import java.util.List;

/**
 * Pager adapter over a fixed list of pages (the welcome guide), the same as the K70 panel's.
 */
public class HomePageAdapter extends KDK70View.KDK70PagerAdapter {

    public HomePageAdapter(Context context, List<View> views) {
        // The pages are copied into an array, so later changes to the list do not reach the pager.
        super(views.toArray(new View[0]));
    }
}
