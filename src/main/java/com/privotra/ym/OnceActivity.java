/*
 * Shows three fixed images full screen in an ImageCycleView and closes when its listener reports
 * click index 2.
 */
package com.privotra.ym;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import com.elmenix.buss.GlobaInfo;
import com.elmenix.lab.ImageCycleView;
import com.elmenix.util.DeviceUtil;

import java.util.ArrayList;

import org.androidannotations.annotations.EActivity;

@EActivity
public class OnceActivity extends BaseActivity {
    public int stype=0;
    private ArrayList<String> mImageUrl = null;
    private ImageCycleView mAdView;
    
    private String imageUrl1="logo1.jpg";
    private String imageUrl2="logo2.jpg";
    private String imageUrl3="logo3.jpg";

    //imageview 点击事件
    private ImageCycleView.ImageCycleViewListener mAdCycleViewListener = new ImageCycleView.ImageCycleViewListener() {
     public void onImageClick(int whichClick, View imageView) {
         //广告 显示停留 点击事件
         if (whichClick == 2) {
        	 finish();
         }
     }
    };

    @Override
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
	protected void onCreate(Bundle savedInstanceState) {
    	//设置页面全屏显示
        DeviceUtil.set_full_screen(OnceActivity.this);
        
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.activity_once);
        init_pic_play();
        
    }
    
    /*
     * 顶端图片轮翻相关
     * */
    public void init_pic_play() {
    	// Writes the same shared static that Main1Activity sets to 10000, so whichever screen ran
    	// last decides the value.
    	GlobaInfo.pic_play_time=30000000;/* not show */
        mImageUrl = new ArrayList<String>();
        mImageUrl.add(imageUrl1);
        mImageUrl.add(imageUrl2);
        mImageUrl.add(imageUrl3);
        mAdView = (ImageCycleView) findViewById(R.id.once_main_ad_view);
        // The three names are passed as given, together with stype, which stays 0 here.
        mAdView.setImageResources(mImageUrl, mAdCycleViewListener,stype);
    	
    }

}
