/*
 * Renders one goods entry inside an order by inflating its own layout and filling it from a JSON
 * object. The caller must assign jsonObject_goods, and should add the view to its parent, before
 * calling ShowInfo. ShowInfo looks up the child views, loads the product image into both image
 * slots, and then chooses which slot stays visible based on whether the entry carries a pickup
 * code.
 */
package com.privotra.ym.orderUtil;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.privotra.ym.R;

import org.json.JSONObject;

/**
 * 订单商品列表显示
 *
 */
public class OrderGoodsView extends RelativeLayout
{
	/*以下是商品项控件*/
	ImageView ordergoods_imageview_goodpic;
	ImageView ordergoods_imageview_goodpic2;
	TextView ordergoods_textView_tihuo_code;
	JSONObject jsonObject_goods;
	public Context cur_context;
	/**
	 * Inflates order_goods_view directly into this layout, so find_viewid can later locate its
	 * children.
	 */
	public OrderGoodsView(Context context)
	{
		super(context);
		cur_context = context;
		LayoutInflater inflater = LayoutInflater.from(cur_context);
		inflater.inflate(R.layout.order_goods_view, this);
	} 
	/**
	 * Leaves cur_context unset and inflates nothing.
	 */
	public OrderGoodsView(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
	} 
 	public void ShowInfo()
	{
		find_viewid();
		
		try {	
			// A blank imgUrl skips loading. A missing key throws, and the catch below then skips
			// the pickup-code branch as well.
			if (jsonObject_goods.getString("imgUrl").trim().length() > 0) {
				Picasso.with(cur_context).load(jsonObject_goods.getString("imgUrl")).into(ordergoods_imageview_goodpic);	
				Picasso.with(cur_context).load(jsonObject_goods.getString("imgUrl")).into(ordergoods_imageview_goodpic2);
			}

			// getString returns the text "null" for a JSON null, so that value is treated the same
			// as an empty code. For example, code "A12" shows "提货码：A12" with the first image,
			// while "null" hides the code and shows only the second image.
			String code = jsonObject_goods.getString("code");
			// 有提货码时显示提货码
			if (!TextUtils.isEmpty(code) && !code.equals("null")) {
				ordergoods_textView_tihuo_code.setVisibility(View.VISIBLE);
				ordergoods_textView_tihuo_code.setText("提货码：" + code);
				ordergoods_imageview_goodpic.setVisibility(View.VISIBLE);
				ordergoods_imageview_goodpic2.setVisibility(View.GONE);
			} else {
				ordergoods_textView_tihuo_code.setVisibility(View.GONE);
				ordergoods_imageview_goodpic.setVisibility(View.GONE);
				ordergoods_imageview_goodpic2.setVisibility(View.VISIBLE);
			}
		}
		catch (Exception e) {
		}
	}
	
	/**
	 * Must run after inflation, or each lookup returns null.
	 */
	private void find_viewid()
	{
		ordergoods_imageview_goodpic = (ImageView)findViewById(R.id.myordergoods_imageview_goodpic);
		ordergoods_imageview_goodpic2 = (ImageView)findViewById(R.id.myordergoods_imageview_goodpic2);
		ordergoods_textView_tihuo_code = (TextView)findViewById(R.id.ordergoods_textView_tihuo_code);

	}
 	
}
