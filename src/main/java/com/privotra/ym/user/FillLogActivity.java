/*
 * Shows the fill-log screen, starts OnceActivity_ only when first_run reports a first run, and
 * closes itself on cancel.
 */
package com.privotra.ym.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.privotra.ym.BaseActivity;
import com.privotra.ym.OnceActivity_;
import com.privotra.ym.R;

import org.androidannotations.annotations.EActivity;

@EActivity
public class FillLogActivity extends BaseActivity {

	private boolean first_run() {
		return false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The layout is set here by hand because the @EActivity annotation above names no layout.
		setContentView(R.layout.activity_filllog);

		// 第一次登录
		if (first_run()) {
			Intent intent = new Intent(this, OnceActivity_.class);
			startActivity(intent);
		}

	}

	public void btn_cancel_click(View v) {
		finish();
	}
}
