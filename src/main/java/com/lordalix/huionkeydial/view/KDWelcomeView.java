/*
 * Shows a three-page onboarding pager. Each page is inflated from the same layout with its own
 * text and image. An overlay sits on top of the pager in a FrameLayout and holds three indicator
 * dots and a start button. Each page change highlights the matching dot; on the last page the dots
 * are hidden and the start button appears. Tapping start detaches the pager's listener and
 * adapter, stores "isFirst" as false in preferences, and calls the done listener once. Detaching
 * from the window performs the same pager teardown.
 */
package com.lordalix.huionkeydial.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.lordalix.huionkeydial.R;
import com.lordalix.huionkeydial.adapter.HomePageAdapter;
import com.lordalix.huionkeydial.utils.PreferencesUtil;

import java.util.ArrayList;
import java.util.List;

public class KDWelcomeView extends LinearLayout {
    /**
     * Set to null after done() is called, so the callback fires at most once.
     */
    private WelDoneListener listener;

    public KDWelcomeView(Context context, WelDoneListener listener) {
        super(context);
        this.listener = listener;
        // Builds everything from the constructor. The views list is declared below, but its
        // initializer runs before this body, so it is non-null here.
        initViewPage();
    }

    private ViewPager.OnPageChangeListener mPageChangeListener;

    private ViewPager mViewPager;

    private HomePageAdapter mPageAdapter;

    private final List<View> views = new ArrayList<>();

    private ImageView mImgIndicator1;
    private ImageView mImgIndicator2;
    private ImageView mImgIndicator3;
    private TextView beginTV;

    private void initViewPage() {
        Context context = this.getContext();

        mViewPager = new ViewPager(context);

        // All three pages come from one layout, so the ids page_tips and iv_picture are looked up
        // separately in each inflated copy.
        View page1View = View.inflate(context, R.layout.layout_page, null);
        View page2View = View.inflate(context, R.layout.layout_page, null);
        View page3View = View.inflate(context, R.layout.layout_page, null);

        TextView page1Tv = page1View.findViewById(R.id.page_tips);
        page1Tv.setText(R.string.guidance_1);
        ((ImageView) (page1View.findViewById(R.id.iv_picture))).setImageResource(R.mipmap.frame_22);

        TextView page2Tv = page2View.findViewById(R.id.page_tips);
        page2Tv.setText(R.string.guidance_2);
        ((ImageView) (page2View.findViewById(R.id.iv_picture))).setImageResource(R.mipmap.frame_23);

        TextView page3Tv = page3View.findViewById(R.id.page_tips);
        page3Tv.setText(R.string.guidance_3);
        ((ImageView) (page3View.findViewById(R.id.iv_picture))).setImageResource(R.mipmap.frame_24);

        views.add(page1View);
        views.add(page2View);
        views.add(page3View);

        mPageAdapter = new HomePageAdapter(context, views);
        // 监听
        mPageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            // Resets all three dots to the plain image and makes them visible, then applies the
            // state for the chosen page. Page 0 selects the first dot, page 1 the second, and page
            // 2 hides every dot and shows the start button instead. The third dot never gets the
            // selected image.
            public void onPageSelected(int i) {

                mImgIndicator1.setImageResource(R.drawable.bg_shape_indicator);
                mImgIndicator2.setImageResource(R.drawable.bg_shape_indicator);
                mImgIndicator3.setImageResource(R.drawable.bg_shape_indicator);

                mImgIndicator1.setVisibility(View.VISIBLE);
                mImgIndicator2.setVisibility(View.VISIBLE);
                mImgIndicator3.setVisibility(View.VISIBLE);

                beginTV.setVisibility(INVISIBLE);

                switch (i) {
                    case 0:
                        mImgIndicator1.setImageResource(R.drawable.bg_shape_indicator_sel);
                        break;
                    case 1:
                        mImgIndicator2.setImageResource(R.drawable.bg_shape_indicator_sel);
                        break;
                    case 2:
                        mImgIndicator1.setVisibility(INVISIBLE);
                        mImgIndicator2.setVisibility(INVISIBLE);
                        mImgIndicator3.setVisibility(INVISIBLE);
                        beginTV.setVisibility(VISIBLE);
                        break;
                }

            }
        };
        // The FrameLayout stacks the pager and the overlay in the same area; children added later
        // draw on top.
        FrameLayout vpParentView = new FrameLayout(context);
        vpParentView.setEnabled(false);

        FrameLayout.LayoutParams viewPagerLP = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        this.addView(vpParentView, viewPagerLP);

        mViewPager.addOnPageChangeListener(mPageChangeListener);
        mViewPager.setAdapter(mPageAdapter);
        // Page 0 is already current, so this call does not reach onPageSelected. That matters
        // because the indicator fields are only created later, in addIndicatorsOnFrameView.
        mViewPager.setCurrentItem(0);

        FrameLayout.LayoutParams vpLP = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        vpParentView.addView(mViewPager, vpLP);


        // Added after the pager, so the dots and the button draw above the pages.
        addIndicatorsOnFrameView(vpParentView);

    }

    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removing the listener and the adapter drops the pager's references to the page views and
        // to this view's callback.
        mViewPager.removeOnPageChangeListener(mPageChangeListener);
        mPageChangeListener = null;
        mViewPager.setAdapter(null);
        mPageAdapter = null;
    }

    /**
     * The overlay's height is split by weight. The top 40% is empty. The remaining 60% stacks a
     * 151dp spacer, an invisible text line, a 76dp spacer, and the 44dp row that holds the dots
     * and the start button.
     */
    private void addIndicatorsOnFrameView(FrameLayout vpRootView) {
        Context context = this.getContext();
        float density = getResources().getDisplayMetrics().density;

        LinearLayout verticalRootLl = new LinearLayout(context);
        verticalRootLl.setEnabled(false);
        verticalRootLl.setOrientation(LinearLayout.VERTICAL);

        vpRootView.addView(verticalRootLl, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));


        View topEmptyView = new View(context);
        LinearLayout.LayoutParams topEmptyViewLP = new LinearLayout.LayoutParams(0, 0);
        // Both children have 0 height, so the weights share all the space. On a 1000px-tall
        // overlay, the top gap gets 400px and the content column gets 600px.
        topEmptyViewLP.weight = 0.4f;

        verticalRootLl.addView(topEmptyView, topEmptyViewLP);

        LinearLayout horizontalRootLl = new LinearLayout(context);
        // Despite its name, this column stacks its children top to bottom.
        horizontalRootLl.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams hlp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
        hlp.gravity = Gravity.CENTER_HORIZONTAL;
        hlp.weight = 0.6f;
        verticalRootLl.addView(horizontalRootLl, hlp);

        View guideTopEmptyView = new View(context);
        LinearLayout.LayoutParams gtevLP = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (density * 151));

        horizontalRootLl.addView(guideTopEmptyView, gtevLP);
        TextView guidanceTv = new TextView(context);
        // INVISIBLE still takes layout space, so this bold guidance line pushes the dot row down
        // by its own height without being drawn.
        guidanceTv.setVisibility(View.INVISIBLE);
        guidanceTv.setText(R.string.guidance_1);
        guidanceTv.setTypeface(null, Typeface.BOLD);

        LinearLayout.LayoutParams guideLP = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        guideLP.topMargin = (int) (20 * density);
        horizontalRootLl.addView(guidanceTv, guideLP);

        View mediaTopEmptyView = new View(context);
        LinearLayout.LayoutParams metvLP = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (density * 76));
        horizontalRootLl.addView(mediaTopEmptyView, metvLP);

        RelativeLayout midRelativeRL = new RelativeLayout(context);
        int infoID = View.generateViewId();
        midRelativeRL.setId(infoID);
        RelativeLayout.LayoutParams midRelativeRLLP = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (density * 44));
        horizontalRootLl.addView(midRelativeRL, midRelativeRLLP);

        // Each dot's rules name the row's own id, which is not a sibling, so alignWithParent makes
        // the row itself the anchor. Every dot therefore spans the row's width, and its image is
        // centered within it.
        mImgIndicator2 = this.createImageView(R.drawable.bg_shape_indicator);
        RelativeLayout.LayoutParams imgLP2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        imgLP2.alignWithParent = true;
        imgLP2.addRule(RelativeLayout.CENTER_VERTICAL, infoID);
        imgLP2.addRule(RelativeLayout.ALIGN_LEFT, infoID);
        imgLP2.addRule(RelativeLayout.ALIGN_RIGHT, infoID);
        midRelativeRL.addView(mImgIndicator2, imgLP2);

        // The first dot starts with the selected image because page 0 is shown without
        // onPageSelected being called.
        mImgIndicator1 = createImageView(R.drawable.bg_shape_indicator_sel);
        RelativeLayout.LayoutParams imgLP1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        imgLP1.alignWithParent = true;
        // A 90dp right margin narrows this dot's span from the right, which moves its center 45dp
        // left. On a 360dp row the dots are centered at 135, 180 and 225dp.
        imgLP1.rightMargin = (int) (density * 90);
        imgLP1.addRule(RelativeLayout.CENTER_VERTICAL, infoID);
        imgLP1.addRule(RelativeLayout.ALIGN_LEFT, infoID);
        imgLP1.addRule(RelativeLayout.ALIGN_RIGHT, infoID);
        midRelativeRL.addView(mImgIndicator1, imgLP1);

        mImgIndicator3 = createImageView(R.drawable.bg_shape_indicator);
        RelativeLayout.LayoutParams imgLP3 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        imgLP3.alignWithParent = true;
        imgLP3.addRule(RelativeLayout.CENTER_VERTICAL, infoID);
        imgLP3.addRule(RelativeLayout.ALIGN_LEFT, infoID);
        imgLP3.addRule(RelativeLayout.ALIGN_RIGHT, infoID);
        // A negative right margin extends the span 90dp past the row, which moves this dot's
        // center 45dp to the right of the middle.
        imgLP3.rightMargin = (int) (-90 * density);
        midRelativeRL.addView(mImgIndicator3, imgLP3);


        beginTV = new TextView(this.getContext());
        beginTV.setVisibility(INVISIBLE);
        beginTV.setGravity(Gravity.CENTER);
        beginTV.setTextSize(16);
        beginTV.setTextColor(Color.WHITE);
        beginTV.setBackgroundResource(R.drawable.bg_shape_button_corners100);
        beginTV.setText(R.string.experience_immediately);

        // The button width is copied from the 151dp spacer's height in pixels, for example 302px
        // at density 2. Its height fills the 44dp row.
        RelativeLayout.LayoutParams beginLP = new RelativeLayout.LayoutParams(guideTopEmptyView.getLayoutParams().height, ViewGroup.LayoutParams.MATCH_PARENT);
        beginLP.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        midRelativeRL.addView(beginTV, beginLP);


        // Performs the same pager teardown as onDetachedFromWindow, then saves the preference,
        // then notifies the listener once.
        beginTV.setOnClickListener(v -> {
            mViewPager.removeOnPageChangeListener(mPageChangeListener);
            mPageChangeListener = null;
            mViewPager.setAdapter(null);
            mPageAdapter = null;

            PreferencesUtil.getInstance(context).putBoolean("isFirst", false);

            if (listener != null) {
                listener.done();
                listener = null;
            }
        });

    }

    private ImageView createImageView(int imgResId) {
        Context context = this.getContext();
        ImageView img = new ImageView(context);
        img.setImageResource(imgResId);
        return img;
    }

    public interface WelDoneListener {

        void done();
    }

}
