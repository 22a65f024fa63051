/*
 * Generic ViewPager adapter. For each page, instantiateItem asks the subclass's build for a fresh
 * view, binds the item at that position and adds the view; destroyItem removes it, so no page view
 * is ever reused.
 */
package com.privotra.ym;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager adapter whose pages are ItemViews: build makes a page view, and bind fills it from the item.
 */
public abstract class MyPagerAdapter<T, V extends View & ItemView<T>> extends PagerAdapter {
    private final Context context;
    /**
     * Empty until updateList, so the pager shows no pages. updateList keeps the caller's list
     * itself, not a copy.
     */
    private List<T> list = new ArrayList<T>();

    public MyPagerAdapter(Context context) {
        this.context = context;
    }

    protected abstract V build(Context context);

    public void updateList(List<T> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    // 数据更新后所有页面都重新创建
    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager destroy and re-create every page on notifyDataSetChanged,
        // so new items show even at unchanged positions.
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        V view = build(context);
        view.bind(list.get(position));
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
