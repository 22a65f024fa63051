/*
 * Auto-advancing image carousel built on a ViewPager it creates itself. setImageResources builds
 * one click-reporting ImageView per name, wraps the list in an adapter and starts the timer. The
 * step runnable then moves one page forward and reschedules itself through scheduleStep, so one
 * pending step keeps the cycle going until the view leaves its window.
 */
package com.elmenix.lab;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.elmenix.buss.GlobaInfo;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Image carousel: one swipeable page per image, advancing every GlobaInfo.pic_play_time ms.
 */
public class ImageCycleView extends FrameLayout {
    private static final String TAG = "ImageCycleView";
    private final ViewPager viewPager;

    /** 自动翻到下一页（最后一页之后回到第一页），再安排下一次 */
    private final Runnable step = new Runnable() {
        @Override
        public void run() {
            // Only scheduleStep posts this runnable, and it is first reached after setAdapter, so
            // the adapter is set here. The count check keeps an empty image list from dividing by
            // zero.
            int count = viewPager.getAdapter().getCount();
            if (count > 0) {
                // With 3 pages and page 2 shown, (2 + 1) % 3 = 0.
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % count);
            }
            scheduleStep();
        }
    };

    public interface ImageCycleViewListener {
        void onImageClick(int position, View imageView);
    }

    public ImageCycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * stype 0: the names are files in assets.
     */
    public void setImageResources(ArrayList<String> imageNames, final ImageCycleViewListener listener, int stype) {
        final List<ImageView> pages = new ArrayList<ImageView>();
        for (int i = 0; i < imageNames.size(); i++) {
            final int position = i;
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Any other stype leaves the page without an image.
            if (stype == 0) {
                loadAsset(imageView, imageNames.get(i));
            }
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onImageClick(position, v);
                }
            });
            pages.add(imageView);
        }
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.size();
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Pages are built once above, and the same view is added back each time the pager
                // asks for it. It has to be removed in destroyItem before it can be added again.
                container.addView(pages.get(position));
                return pages.get(position);
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }
        });
        // This also runs on a repeated call. scheduleStep drops the earlier pending step, so pages
        // never advance twice per interval.
        scheduleStep();
    }

    private void loadAsset(ImageView imageView, String name) {
        try {
            InputStream in = getContext().getAssets().open(name);
            try {
                imageView.setImageBitmap(BitmapFactory.decodeStream(in));
            } finally {
                // The stream is closed in finally, so it is released even when decoding throws. A
                // missing asset only logs a warning and leaves the page without an image.
                in.close();
            }
        } catch (IOException e) {
            Log.w(TAG, "no asset " + name, e);
        }
    }

    // 间隔每次都重新读取，调用方可以随时修改 pic_play_time
    private void scheduleStep() {
        // Removing first keeps at most one step pending, whichever path calls this.
        removeCallbacks(step);
        postDelayed(step, GlobaInfo.pic_play_time);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancels the posted step so the cycle stops once the view is detached.
        removeCallbacks(step);
        super.onDetachedFromWindow();
    }
}
