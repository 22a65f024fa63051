/*
 * Builds one vending-machine section of an order. The caller sets jsonObject_machine and then
 * calls ShowInfo. ShowInfo fills in the machine address, optionally loads a metro image, and
 * appends one OrderGoodsView per element of the "goods" array to the inner list. It also caches
 * the address and coordinates so the map icon's click listener can open PlaceSearchActivity_ with
 * them. Any parse error stops filling at that point, but the map listener is still attached.
 */
package com.privotra.ym.orderUtil;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.privotra.ym.PlaceSearchActivity_;
import com.privotra.ym.R;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 订单机型列表显示
 *
 */
public class OrderMachineView extends RelativeLayout 
{
	/*以下是机型项控件*/
	LinearLayout ordermachine_LinearLayout;
	TextView ordermachine_textview_machineaddress;
	ImageView ordermachine_imageView_map;
	
	public LinearLayout goodmachine_LinearLayout;
	public JSONObject jsonObject_machine;
	private Context cur_context;
	
	/**
	 * Cached by ShowInfo for the map click handler. If parsing fails before these are assigned,
	 * they keep their defaults of null and 0.0.
	 */
	private String address;
	private double latitude;
	private double longitude;
	public OrderMachineView(Context context)
	{
		super(context);
		cur_context = context;
		LayoutInflater inflater = LayoutInflater.from(cur_context);
		inflater.inflate(R.layout.ordermachine, this);
	} 
	
	public OrderMachineView(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
	} 
	
 	public void ShowInfo()
	{ 
		findViewId();
		try 
		{
			address = jsonObject_machine.getString("address");
			latitude = jsonObject_machine.getDouble("latitude");
			longitude = jsonObject_machine.getDouble("longitude");
			ordermachine_textview_machineaddress.setText(address); 
			// 显示地铁图片
			String metroImg = jsonObject_machine.getString("metroImg");
			// A blank metroImg leaves the image empty. A missing key throws and also prevents the
			// goods list from being built.
			if (metroImg.trim().length() > 0)
				Picasso.with(cur_context).load(metroImg).into((ImageView) findViewById(R.id.imageView11));
			// 显示商品列表 
			JSONArray jsonArray_goods = jsonObject_machine.getJSONArray("goods");
			// Each goods view is added to the list before its ShowInfo call, and they appear in
			// array order.
			for (int i = 0; i < jsonArray_goods.length(); i++) {
				JSONObject jsonObject_goods = jsonArray_goods.getJSONObject(i);

				OrderGoodsView aOrderGoodsView = new OrderGoodsView(cur_context);
				aOrderGoodsView.jsonObject_goods = jsonObject_goods;
				aOrderGoodsView.cur_context = cur_context;
				ordermachine_LinearLayout.addView(aOrderGoodsView);
				aOrderGoodsView.ShowInfo();
			}
		} 
		catch (Exception e) {
		}
		// Runs outside the try block, so the map icon still responds after a parse failure, using
		// whatever coordinates were cached.
		add_all_event();
	} 
	
	private void add_all_event()
	{
		ordermachine_imageView_map.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try{
					// The address and coordinates are passed as extras, with the coordinates as
					// doubles.
					Intent i = new Intent (cur_context, PlaceSearchActivity_.class);
					i.putExtra("address", address);
					i.putExtra("latitude", latitude);
					i.putExtra("longitude", longitude);
					cur_context.startActivity(i);
				}catch(Exception e){
				}
			}
		});
	}
	
	private void findViewId()
	{
		ordermachine_LinearLayout = (LinearLayout) findViewById(R.id.ordermachine_LinearLayout);
		ordermachine_textview_machineaddress = (TextView) findViewById(R.id.ordermachine_textview_machineaddress);
		ordermachine_imageView_map = (ImageView) findViewById(R.id.ordermachine_imageView_map);
	}

	public void set_select_all(boolean brtn) {
		 
	} 
	private void setlistGoodItemInfo_select(boolean b){
		
	}
	private void imageview_sel_click(View view) { 
		
	}
}
