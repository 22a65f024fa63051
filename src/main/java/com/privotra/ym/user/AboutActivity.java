/*
 * Shows the about screen and closes it through btn_cancel_click.
 */
package com.privotra.ym.user;

import android.view.View;

import com.privotra.ym.BaseActivity;
import com.privotra.ym.R;

import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.activity_about)
public class AboutActivity extends BaseActivity {


    public void btn_cancel_click(View v) {
        finish();
    }

}
