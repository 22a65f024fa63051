/*
 * One entry of the seller detail stack, inflating sellerdetailitem into itself. The caller sets
 * the public fields, adds the view to its container, then calls bind, which finds the child views,
 * loads the picture, sets the text, wires the clicks and shows either the activity block or the
 * intro block. Tapping the picture or text opens HuodongDetailActivity_ with the latest activity
 * of SellerHelper.jsonObject_seller, not with this entry's own fields.
 */
package com.privotra.ym.sellerUtil;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elmenix.util.InputUtil;
import com.squareup.picasso.Picasso;
import com.privotra.ym.HuodongDetailActivity_;
import com.privotra.ym.R;
import com.privotra.ym.seller.SellerHelper;

import org.json.JSONObject;

public class SellerDetailItemView extends RelativeLayout{
	
	public LinearLayout LinearLayout_parent;
	public String actid;
	public String bussname;
	public String acttitle;
	public String acttime;
	public String actnr;
	public String actpicdetail;
	public String detailImage = "";
	public String detailTitle = "";
	
	public Context cur_context;
	
	public RelativeLayout sellerdetailitem_relativelayout_huodong;
	public LinearLayout sellerdetailitem_linearlayout_jieshao;
	
	public SellerDetailItemView(Context context) 
	{
		super(context);
		
		this.cur_context = context;
		
        LayoutInflater inflater = LayoutInflater.from(cur_context);
        inflater.inflate(R.layout.sellerdetailitem, this);
         
	}
	
	/**
	 * Neither inflates the layout nor sets cur_context, so bind relies on the one-argument
	 * constructor.
	 */
	public SellerDetailItemView(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}	
	
	public void bind(boolean ishuodong,String jieshao) 
	{
		// The view fields must be set before the image, text and listener steps below use them.
		find_viewid();
		// Only null hides the picture, as when the detail screen got no imageurl extra.
		if(detailImage != null){
			Picasso.with(cur_context).load(detailImage).into(sellerdetailitem_imageview_pic);
			sellerdetailitem_imageview_pic.setVisibility(View.VISIBLE);
		}else{
			sellerdetailitem_imageview_pic.setVisibility(View.GONE);
		}
		

		// The catch swallows failures such as a null jieshao, leaving actnr as the text.
		try{
			TextView  textview_jieshao = (TextView) findViewById(R.id.sellerdetailitem_textView_jieshao);
			// Text defaults to actnr; a non-empty jieshao replaces it, e.g. bind(true, "") keeps
			// actnr.
			textview_jieshao.setText(actnr);
			
			if(!jieshao.equals("")){
				textview_jieshao = (TextView) findViewById(R.id.sellerdetailitem_textView_jieshao);
				textview_jieshao.setText(jieshao);
			}
		}catch(Exception e){
		}
		
		
		add_all_event();
		
		sellerdetailitem_relativelayout_huodong = (RelativeLayout) findViewById(R.id.sellerdetailitem_relativelayout_huodong);
		sellerdetailitem_linearlayout_jieshao = (LinearLayout) findViewById(R.id.sellerdetailitem_linearlayout_jieshao);
		
		// True shows the activity block and hides the intro block; false does the reverse.
		if(ishuodong){
			sellerdetailitem_relativelayout_huodong.setVisibility(View.VISIBLE);
			sellerdetailitem_linearlayout_jieshao.setVisibility(View.GONE);
		}else{
			sellerdetailitem_relativelayout_huodong.setVisibility(View.GONE);
			sellerdetailitem_linearlayout_jieshao.setVisibility(View.VISIBLE);
		}
	}
	
	
    public ImageView sellerdetailitem_imageview_pic;
    TextView sellerdetailitem_textview_text;
	
	private void find_viewid() 
	{	
		sellerdetailitem_imageview_pic = (ImageView)findViewById(R.id.sellerdetailitem_imageview_pic);
		sellerdetailitem_textview_text = (TextView)findViewById(R.id.actitem_actnr);
	}
	
	private void add_all_event() 
	{
	
		sellerdetailitem_textview_text.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				btn_detail_click(v);
			}
		});
		
		sellerdetailitem_imageview_pic.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				btn_detail_click(v);
			}
		});
		
	}
    
	private void btn_detail_click(View view) 
	{
		Intent i = new Intent(cur_context, HuodongDetailActivity_.class);

		 try {
		 // Reads the shared seller, so every entry opens the same activity; a missing key stops
		 // copying but the screen still starts.
		 JSONObject aObject = SellerHelper.jsonObject_seller.getJSONObject("latestActivity");
		 i.putExtra("actid", aObject.getString("busiId"));
		 i.putExtra("bussname", aObject.getString("busiName"));
		 i.putExtra("acttitle", aObject.getString("subject"));
		 // Joins the formatted start and end times with "  -  " into one string.
		 i.putExtra("acttime",InputUtil.get_date_bz_from_timestamp(aObject.getString("startTime"))+"  -  "+InputUtil.get_date_bz_from_timestamp(aObject.getString("endTime")));
		 i.putExtra("actnr", aObject.getString("content"));
		 i.putExtra("actpicdetail", aObject.getString("imageDetailUrl"));
		 } catch (Exception e) {
		 }



		cur_context.startActivity(i);
	}
	
	
}
