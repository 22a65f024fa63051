/*
 * Shows a raw splash image as the background, then after one second opens the home screen and
 * finishes itself. Leaving early cancels the pending step.
 */
package com.privotra.ym;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.RelativeLayout;

import java.io.IOException;
import java.io.InputStream;

public class Splash extends BaseActivity {

	RelativeLayout rlbg;
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			go2HomeActivity();
		}
	};

	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		
		rlbg = (RelativeLayout)findViewById(R.id.rlbg);
		
		// The image is decoded at full size (inSampleSize 1) as ARGB_8888, and the stream is
		// closed afterwards; a failure to close is ignored.
		InputStream is = getResources().openRawResource(R.raw.splash);
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = false;
		options.inPreferredConfig = Bitmap.Config.ARGB_8888;
		options.inPurgeable = true;
		options.inInputShareable = true;
		options.inSampleSize = 1;
		
		Bitmap first = BitmapFactory.decodeStream(is, null, options);
		try {
			is.close();
		} catch (IOException e) {
		}
		rlbg.setBackgroundDrawable(new BitmapDrawable(first));
		
		// The handler was created on the main thread, so go2HomeActivity runs there 1000 ms later;
		// message code 0 is the one onDestroy removes.
		handler.sendEmptyMessageDelayed(0, 1000);
		
	}	
	public void go2HomeActivity() {
		Intent i = new Intent(Splash.this,HomeActivity_.class);
		// CLEAR_TOP plus finish() keeps the splash out of the back stack, so Back from home does
		// not return here.
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(i);
		finish();
	}
	
	// Back during the second leaves the app: the pending message must not open the home screen.
	@Override
	protected void onDestroy() {
		handler.removeMessages(0);
		super.onDestroy();
	}
}
