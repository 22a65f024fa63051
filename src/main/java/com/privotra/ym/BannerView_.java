package com.privotra.ym;

import android.content.Context;
import android.util.AttributeSet;

import com.facebook.drawee.view.SimpleDraweeView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class BannerView_ extends BannerView
        implements HasViews, OnViewChangedListener {

    /**
     * This flag keeps the layout from being inflated twice. build() calls onFinishInflate itself,
     * and inflation from XML calls it too.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public BannerView_(Context context) {
        super(context);
        init_();
    }

    public BannerView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public BannerView_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    /**
     * Views created in code should use build() rather than a constructor, so that the layout gets
     * inflated.
     */
    public static BannerView build(Context context) {
        BannerView_ instance = new BannerView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.banner_view, this);
            // bannerDraweeView is assigned only by this notification, so it is null until
            // onFinishInflate has run.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // This view is registered on its own notifier, and then the previous notifier is restored
        // so other views do not register on this one.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static BannerView build(Context context, AttributeSet attrs) {
        BannerView_ instance = new BannerView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static BannerView build(Context context, AttributeSet attrs, int defStyle) {
        BannerView_ instance = new BannerView_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        bannerDraweeView = (SimpleDraweeView) hasViews.findViewById(R.id.bannerDraweeView);
    }

}
