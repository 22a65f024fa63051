/*
 * Interface for views that show one item: bind fills the view from it.
 */
package com.privotra.ym;

import org.androidannotations.api.view.HasViews;

public interface ItemView<T> extends HasViews {

    void bind(T t);
}
