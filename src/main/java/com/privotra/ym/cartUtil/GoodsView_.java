package com.privotra.ym.cartUtil;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;
import org.json.JSONObject;

/**
 * Runs the annotated methods on their executors and fires the view-changed notifier once.
 */
public final class GoodsView_ extends GoodsView
    implements HasViews
{

    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public GoodsView_(Context context) {
        super(context);
        init_();
    }

    public GoodsView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public static GoodsView build(Context context) {
        GoodsView_ instance = new GoodsView_(context);
        instance.onFinishInflate();
        return instance;
    }

    /**
     * The flag makes the notifier fire only once, even if both build() and the framework call
     * this.
     */
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    /**
     * Swaps in this view's notifier and restores the previous one at once; nothing registers in
     * between.
     */
    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static GoodsView build(Context context, AttributeSet attrs) {
        GoodsView_ instance = new GoodsView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    /**
     * Posts to the UI thread with no delay.
     */
    protected void addCountCallback(final JSONObject jsonObject, final ImageView iv) {
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                GoodsView_.super.addCountCallback(jsonObject, iv);
            }

        }
        , 0L);
    }

    protected void subCountCallback(final JSONObject jsonObject, final ImageView iv) {
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                GoodsView_.super.subCountCallback(jsonObject, iv);
            }

        }
        , 0L);
    }

    /**
     * Runs the parent's addCountAsync on the background executor and passes any throwable to the
     * default uncaught handler. subCountAsync is not rerouted and runs on the caller's thread.
     */
    protected void addCountAsync(final ImageView iv) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            public void execute() {
                try {
                    GoodsView_.super.addCountAsync(iv);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

}
