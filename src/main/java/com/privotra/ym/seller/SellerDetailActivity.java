/*
 * Shows one seller's detail screen as a growing stack of SellerDetailItemView entries inside a
 * scroll view. onCreate reads the name, welcome text, description and image URL from the launching
 * intent, shows the name, then appends the welcome entry. The description and activity buttons
 * each append another entry to the same container and scroll to the bottom. The activity entry is
 * built from SellerHelper.jsonObject_seller, so that shared seller must be set before this screen
 * starts, as the list row does.
 */
package com.privotra.ym.seller;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.elmenix.util.MessageUtils;
import com.privotra.ym.BaseActivity;
import com.privotra.ym.R;
import com.privotra.ym.sellerUtil.SellerDetailItemView;

import org.androidannotations.annotations.EActivity;
import org.json.JSONObject;

@EActivity
public class SellerDetailActivity extends BaseActivity {


	String imageurl = "";
	String bussname = "";
	String actnr = "";
	String jieshao = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sellerdetail);


		// getString yields null for an absent key; imageurl is absent when the seller has no
		// latest activity, which later hides every entry's picture.
		imageurl = getIntent().getExtras().getString("imageurl");
		bussname = getIntent().getExtras().getString("bussname");
		actnr = getIntent().getExtras().getString("actnr");
		jieshao = getIntent().getExtras().getString("jieshao");

		TextView textview_bussname = (TextView) findViewById(R.id.sellerdetail_textview_bussname);
		textview_bussname.setText(bussname);
		 
		sellerdetail_LinearLayout_client = (LinearLayout) findViewById(R.id.sellerdetail_LinearLayout_client);
		scrollView = (ScrollView) findViewById(R.id.scrollView);

		query_and_show_seller_info();
		// Must follow the container lookup above, since it adds the entry to that container.
		showWelcomeInfo(actnr);
		
	}

	LinearLayout sellerdetail_LinearLayout_client;
	ScrollView scrollView;
	
	public void query_and_show_seller_info() {
	}

	public void btn_hehe_click(View view){
		finish();
	}
		
	public void show_info(final JSONObject obj) {
	}
	
	public void btn_bussjieshao_click(View view) {
		SellerDetailItemView aSellerDetailItemView = new SellerDetailItemView(this);

		aSellerDetailItemView.detailImage = imageurl;
		aSellerDetailItemView.actnr = actnr;		
		aSellerDetailItemView.cur_context = this;
		sellerdetail_LinearLayout_client.addView(aSellerDetailItemView);
		// Passing the description as jieshao makes it replace actnr as the entry's text, unless it
		// is empty.
		aSellerDetailItemView.bind(false,jieshao);

		Handler handler = new Handler();  
	    // Posting defers the scroll until after the new entry is laid out, so the scroll reaches
	    // its real bottom.
	    handler.post(new Runnable() {  
	        public void run() {  
	            scrollView
	            .fullScroll(ScrollView.FOCUS_DOWN);  
	        }  
	    });  

	}
	
	private void showWelcomeInfo(String actnr){
		SellerDetailItemView aSellerDetailItemView = new SellerDetailItemView(
				this);

		aSellerDetailItemView.detailImage = imageurl;
		aSellerDetailItemView.actnr = actnr;

		aSellerDetailItemView.cur_context = this;
		sellerdetail_LinearLayout_client.addView(aSellerDetailItemView);
		// Here jieshao is the welcome text itself, so the entry shows it in the intro block either
		// way.
		aSellerDetailItemView.bind(false,actnr);
	}
	
	public void btn_bussact_click(View view) {
		// isNull is true for a missing key or a JSON null; then an alert is shown and nothing is
		// added.
		if (SellerHelper.jsonObject_seller.isNull("latestActivity")) {
			MessageUtils.showAlertDialog(this, "暂无活动");
		} else {
			SellerDetailItemView aSellerDetailItemView = new SellerDetailItemView(
					this);
			aSellerDetailItemView.detailImage = imageurl;
			aSellerDetailItemView.detailTitle = bussname;
			// A missing key stops copying at that field; the entry is still added with whatever
			// was set.
			try {
				JSONObject aObject = SellerHelper.jsonObject_seller
						.getJSONObject("latestActivity");
				aSellerDetailItemView.actid = aObject.getString("busiId");
				aSellerDetailItemView.bussname = aObject.getString("busiName");
				aSellerDetailItemView.acttitle = aObject.getString("subject");
				aSellerDetailItemView.acttime = aObject.getString("startTime");
				aSellerDetailItemView.actnr = aObject.getString("content");
			} catch (Exception e) {
			}

			aSellerDetailItemView.cur_context = this;
			sellerdetail_LinearLayout_client.addView(aSellerDetailItemView);
			// Empty jieshao leaves the activity content as the text, and true shows the activity
			// block.
			aSellerDetailItemView.bind(true,"");

			Handler handler = new Handler();  
		    handler.post(new Runnable() {  
		        public void run() {  
		            scrollView
		            .fullScroll(ScrollView.FOCUS_DOWN);  
		        }  
		    });  
		}
		
	}

}
