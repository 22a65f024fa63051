/*
 * Shows three fixed image names in an ImageCycleView. onCreate inflates the layout, builds the
 * name list and passes it, together with a click listener and the stype value, to
 * setImageResources. The listener's callback receives the clicked image position.
 */
package com.elmenix.lab;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.privotra.ym.R;

import java.util.ArrayList;

import org.androidannotations.annotations.EActivity;

@EActivity
public class PicPlayActivity extends Activity {
	private ImageCycleView mAdView;
	/**
	 * Passed unchanged as the third argument of setImageResources, so its meaning is decided by
	 * ImageCycleView.
	 */
	public int stype = 0;
	private ArrayList<String> mImageUrl = null;
	private String imageUrl1 = "a.png";
	private String imageUrl2 = "b.jpg";
	private String imageUrl3 = "c.jpg";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_picplay);
		mImageUrl = new ArrayList<String>();
		mImageUrl.add(imageUrl1);
		mImageUrl.add(imageUrl2);
		mImageUrl.add(imageUrl3);
		
		// The view can only be found after setContentView has inflated the layout; called earlier,
		// findViewById returns null.
		mAdView = (ImageCycleView) findViewById(R.id.ad_view);
		mAdView.setImageResources(mImageUrl, mAdCycleViewListener,stype);
		
		
	}

	
	// ImageCycleView上加载图片点单击事件 mAdCycleViewListener。
	private ImageCycleView.ImageCycleViewListener mAdCycleViewListener = new ImageCycleView.ImageCycleViewListener() {
		@Override
		public void onImageClick(int position, View imageView) {
			// 位置0号，1号，2号
		}
	};


	


}
