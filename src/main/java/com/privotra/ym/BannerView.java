/*
 * Banner page view whose layout and bannerDraweeView field come from the
 * AndroidAnnotations-generated subclass. bind loads banner.imageUri into that Fresco view, so it
 * works only after the generated class has inflated the layout and injected the field.
 */
package com.privotra.ym;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.facebook.drawee.view.SimpleDraweeView;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

/**
 * One page of the home banner carousel. Create it with BannerView_.build so the layout is inflated.
 */
@EViewGroup(R.layout.banner_view)
public class BannerView extends FrameLayout implements ItemView<Banner> {
    @ViewById
    SimpleDraweeView bannerDraweeView;

    public BannerView(Context context) {
        super(context);
    }

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BannerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void bind(Banner banner) {
        bannerDraweeView.setImageURI(Uri.parse(banner.imageUri));
    }

    /**
     * Looks up ids in this view's own tree.
     */
    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }
}
