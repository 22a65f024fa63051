package com.privotra.ym.myOrderListUtil;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;

import com.privotra.ym.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * AndroidAnnotations subclass that loads the two colors from resources. Create it with build() so
 * that setup runs.
 */
public final class MyOrderListItemView_
        extends MyOrderListItemView
        implements HasViews {

    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public MyOrderListItemView_(Context context) {
        super(context);
        init_();
    }

    public MyOrderListItemView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    /**
     * The view is made in code, not inflated from XML, so onFinishInflate is called here by hand
     * to send the view-changed notice.
     */
    public static MyOrderListItemView build(Context context) {
        MyOrderListItemView_ instance = new MyOrderListItemView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        // The flag makes sure the notice is sent only once, even if onFinishInflate runs again.
        if (!alreadyInflated_) {
            alreadyInflated_= true;
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // This view's notifier is used only while the fields are set, and then the previous one is
        // put back, so any outer notifier stays the same.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        color_green = ContextCompat.getColor(getContext(), R.color.acolor_font_green);
        color_red = ContextCompat.getColor(getContext(), R.color.acolor_font_red);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static MyOrderListItemView build(Context context, AttributeSet attrs) {
        MyOrderListItemView_ instance = new MyOrderListItemView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

}
