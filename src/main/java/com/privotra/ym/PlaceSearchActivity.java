/*
 * Screen that fills two text views from intent extras once AndroidAnnotations has injected both
 * the extras and the views.
 */
package com.privotra.ym;

import android.view.View;
import android.widget.TextView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

/**
 * Shows a machine's address and coordinates. A missing address or 0/0 coordinates show a note.
 */
@EActivity(R.layout.activity_placesearch)
public class PlaceSearchActivity extends BaseActivity {
    @Extra
    String address;
    @Extra
    double latitude;
    @Extra
    double longitude;

    @ViewById
    TextView placesearch_textview_address;
    @ViewById
    TextView placesearch_textview_latlng;

    @AfterViews
    void afterViews() {
        placesearch_textview_address.setText(address == null || address.length() == 0 ? "暂无地址" : address);
        // Coordinates count as missing only when both are exactly zero; 0 and 116.4 still show as
        // numbers.
        if (latitude == 0 && longitude == 0) {
            placesearch_textview_latlng.setText("暂无坐标");
        } else {
            placesearch_textview_latlng.setText("纬度 " + latitude + "，经度 " + longitude);
        }
    }

    /**
     * Finishes the screen without setting a result.
     */
    public void btn_cancel_click(View v) {
        finish();
    }
}
