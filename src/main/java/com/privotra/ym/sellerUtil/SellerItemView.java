/*
 * One row of the seller list, inflating selleritem into itself. The caller sets jsonObject_seller,
 * adds the row, then calls ShowInfo, which fills logo, name, latest-activity subject and creation
 * time and makes the row clickable. A tap stores this seller in SellerHelper and opens
 * SellerDetailActivity_ with the image URL, name, welcome text and description as extras.
 */
package com.privotra.ym.sellerUtil;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elmenix.util.InputUtil;
import com.squareup.picasso.Picasso;
import com.privotra.ym.R;
import com.privotra.ym.seller.SellerDetailActivity_;
import com.privotra.ym.seller.SellerHelper;

import org.json.JSONObject;

public class SellerItemView extends RelativeLayout
{
	private static final String TAG = "SellerItemView";
	
	public LinearLayout LinearLayout_parent;
	private Context cur_context;

	public JSONObject jsonObject_seller;
	
	
	public SellerItemView(Context context) 
	{
		super(context);
		
        // The assignment inside the call keeps cur_context for Picasso and the click's
        // startActivity.
        LayoutInflater inflater = LayoutInflater.from(cur_context = context);
        inflater.inflate(R.layout.selleritem, this);
         
	}
	
	/**
	 * Does not inflate the layout or set cur_context, so ShowInfo relies on the one-argument
	 * constructor.
	 */
	public SellerItemView(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}	
	

	public void ShowInfo() {
		find_viewid();

		
		try {
			
			String logo = jsonObject_seller.getString("logo");
			String name = jsonObject_seller.getString("name");
			// The value is unused, but a missing desc key throws and skips the rest of the
			// binding.
			jsonObject_seller.getString("desc");
			String createtime = jsonObject_seller.getString("createTime");
			boolean noLatestActivity = jsonObject_seller.isNull("latestActivity");
			String subject = "";
			if(noLatestActivity){
				// INVISIBLE hides the subject but keeps its space in the layout.
				selleritem_imageview_acttitle.setVisibility(View.INVISIBLE);
			}else{
				subject = jsonObject_seller.getJSONObject("latestActivity").getString("subject");
				selleritem_imageview_acttitle.setText(subject);
				selleritem_imageview_acttitle.setVisibility(View.VISIBLE);
			}
			
			Picasso.with(cur_context)
			.load(logo)
			.into(selleritem_imageview_pic);
			
			selleritem_imageview_name.setText(name);
			// createTime is turned into display text by InputUtil before showing.
			selleritem_imageview_acttime.setText(InputUtil
					.get_date_bz_from_timestamp(createtime));
		} catch (Exception e) {
			Log.e(TAG, "bind", e);
		}

		// Runs after the catch, so the row stays clickable even when binding failed.
		add_all_event();
	}
	
	ImageView selleritem_imageview_pic;

	TextView selleritem_imageview_name;
	TextView selleritem_imageview_acttitle;
	TextView selleritem_imageview_acttime;
	LinearLayout selleritem_LinearLayout_item;

	private void find_viewid() {
		selleritem_imageview_pic = (ImageView) findViewById(R.id.sellerdetailitem_imageview_pic);
		selleritem_imageview_name = (TextView) findViewById(R.id.actitem_actnr);
		selleritem_imageview_acttitle = (TextView) findViewById(R.id.selleritem_imageview_acttitle);
		selleritem_imageview_acttime = (TextView) findViewById(R.id.selleritem_imageview_acttime);
		selleritem_LinearLayout_item = (LinearLayout) findViewById(R.id.selleritem_LinearLayout_item);
	}
	
	private void add_all_event() 
	{

		selleritem_LinearLayout_item.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				btn_detail_click(v);
			}
		});
	}
	
	private void btn_detail_click(View view) {
		Intent i = new Intent(cur_context, SellerDetailActivity_.class);
		// The shared seller is written first, so the detail screen sees this seller even when a
		// key read below is missing.
		SellerHelper.jsonObject_seller = jsonObject_seller;
		
		try {
			
			// imageurl is put only when a latest activity exists; otherwise the detail screen
			// reads null and hides its pictures.
			if(!jsonObject_seller.isNull("latestActivity")){
				String imageDetailUrl = jsonObject_seller.getJSONObject("latestActivity").getString("imageDetailUrl");
				i.putExtra("imageurl", imageDetailUrl);
			}
			
			String bussname = jsonObject_seller.getString("name");
			// The welcomeMsg object's name becomes actnr, the detail screen's welcome text.
			String actnr = jsonObject_seller.getJSONObject("welcomeMsg").getString("name");
			String jieshao = jsonObject_seller.getString("desc");
			i.putExtra("bussname",bussname);
			i.putExtra("actnr",actnr);
			i.putExtra("jieshao",jieshao);
		} catch (Exception e) {
			Log.e(TAG, "btn_detail_click", e);
		}
		
		// Starts even if the reads above threw, with only the extras put before the failure.
		cur_context.startActivity(i);
	}

}
