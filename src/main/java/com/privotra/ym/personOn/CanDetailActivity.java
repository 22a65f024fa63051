/*
 * Shows one product passed in through intent extras, lets the user change a purchase count with a
 * live subtotal, and sends either a buy-now or an add-to-bag request for it. The buy and add
 * handlers check UserInfo.is_login. A logged-out tap records which button it was in btnToLoginId
 * and shows the confirm panel, whose login button opens LoginActivity_ for a result so
 * onActivityResult can replay that same tap. Network calls go through ServerOper on a background
 * thread and their JSON replies come back on the UI thread, where a buy reply opens
 * OrderPayActivity_ and closes this screen.
 */
package com.privotra.ym.personOn;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elmenix.buss.ServerOper;
import com.elmenix.buss.UserInfo;
import com.elmenix.util.InputUtil;
import com.elmenix.util.MessageUtils;
import com.squareup.picasso.Picasso;
import com.privotra.ym.BaseActivity;
import com.privotra.ym.R;
import com.privotra.ym.user.LoginActivity_;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.json.JSONObject;

@EActivity
public class CanDetailActivity extends BaseActivity {
	
	// 商品详细信息显示  
	
	@ViewById
	TextView candetailoff_textView_xiaoji ;
	/**
	 * These views are looked up by find_view_id rather than injected, so they stay null until
	 * onCreate has called it.
	 */
	ImageView candetail_imageView_pic;
	TextView  candetail_textView_title ;
	TextView  canDetail_textView_price;
	/**
	 * Bound to the same view id as candetailoff_textView_xiaoji, so both fields refer to one
	 * subtotal view.
	 */
	TextView candetail_textView_xiaoji ;
	TextView canDetail_textView_monthSale;
	LinearLayout  candetail_LineaLayout_confirm;
	@ViewById
	TextView candetailoff_textView_count;
	private Handler handler;
	
	/**
	 * Filled from intent extras in onCreate. The id, machine id and count strings are pasted
	 * unquoted into request JSON, and canprice is also parsed as a number for the subtotal.
	 */
	String canid="";
	String cantitle="";
	String canprice="";
	String canpic="";
	String machineId="";
	String monthSales="";
	private static final int BTN_BUY_NOW=1;
	private static final int BTN_ADD_NOW=2;
	private int btnToLoginId=-1;//记录需要登陆的那个按钮Id
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_candetail);
		
		
		 
        // Any exception here, such as absent extras, is swallowed, so fields read before the
        // failure keep their values and the rest stay empty strings.
        try {
            canid=getIntent().getExtras().getString("canid");
            cantitle=getIntent().getExtras().getString("cantitle");
            canprice=getIntent().getExtras().getString("canprice");
            canpic=getIntent().getExtras().getString("canpic");
            machineId= getIntent().getExtras().getString("machineId");
            monthSales= getIntent().getExtras().getString("monthSales");
        } catch (Exception err) {
        }
        // find_view_id must run before show_info, which writes to the views it looks up. The
        // @ViewById fields are already bound once setContentView has run in the generated
        // subclass.
        find_view_id();
        show_info();
		create_dowith_in_mainthread_after_net_oper();
		// The confirm panel stays hidden until a logged-out buy or add tap shows it.
		candetail_LineaLayout_confirm.setVisibility(View.GONE);
		
	}
	
	public void btn_login_for_cart_click(View v){
		
		candetail_LineaLayout_confirm.setVisibility(View.GONE);
		Intent intent = new Intent(CanDetailActivity.this, LoginActivity_.class);
		intent.putExtra("caller", "CanDetailActivity");
		startActivityForResult(intent, 0);
	}
	
	@Override  
    protected void onActivityResult(int requestCode, int resultCode, Intent data)  
    {  
        super.onActivityResult(requestCode, resultCode, data);  
        // Only a RESULT_OK reply whose "result" extra is the string "true" replays the button
        // recorded in btnToLoginId. The replay goes through the same click handler, so it checks
        // UserInfo.is_login again.
        if(resultCode==RESULT_OK && data.getExtras().getString("result").equals("true"))  
        {  
        	if(btnToLoginId==BTN_BUY_NOW){
        		btn_buynow_cilck(findViewById(R.id.candetailoff_button_buy_now));
        	}else if(btnToLoginId==BTN_ADD_NOW){
        		btn_addto_cart_cilck(findViewById(R.id.candetailoff_button_ok));
        	}
        }  
    }  
	
	
	public void btn_no_login_for_cart_click(View v){
		candetail_LineaLayout_confirm.setVisibility(View.GONE);
	}
	
	private void find_view_id(){
		candetail_imageView_pic=(ImageView)findViewById(R.id.candetail_imageView_pic);
        candetail_textView_title =(TextView)findViewById(R.id.candetail_textView_title);
        canDetail_textView_price=(TextView)findViewById(R.id.canDetail_textView_price);
        candetail_textView_xiaoji =(TextView)findViewById(R.id.candetailoff_textView_xiaoji);
        candetail_LineaLayout_confirm=(LinearLayout)findViewById(R.id.candetail_LineaLayout_confirm);
        canDetail_textView_monthSale=(TextView)findViewById(R.id.monthSales);
	}
	
	public void btn_jia_click(View v){
		// Passes the displayed count and 1 to InputUtil.Str_add_num, then recomputes the subtotal
		// from canprice with InputUtil.get_cheng. If that throws, the old subtotal stays shown.
		String s_count=InputUtil.Str_add_num(candetailoff_textView_count.getText().toString(),1);
		candetailoff_textView_count.setText(s_count);
		try{
			String s_hj=InputUtil.get_cheng(canprice,s_count);
			candetailoff_textView_xiaoji.setText(s_hj);
        }catch(Exception err){}
	}
	public void btn_jian_click(View v){
		String s_count=InputUtil.Str_add_num(candetailoff_textView_count.getText().toString(),-1);
		// A result whose text begins with 0 is shown as 1 instead.
		if(s_count.indexOf("0")==0){
			s_count="1";
		}
		candetailoff_textView_count.setText(s_count);
		try{
			String s_hj=InputUtil.get_cheng(canprice,s_count);
			candetailoff_textView_xiaoji.setText(s_hj);
        }catch(Exception err){}
	}

	/**
	 * Pads a price with one digit after the point. For "12.5", i1 is 2, charAt(2) is '.', and the
	 * result is "12.50". "12" is unchanged. For "5", an empty string or null, the lookup throws,
	 * the exception is caught and the input is returned as is.
	 */
	public static String priceShow(String price ){
		try{
			int i1=price.length()-2;
			if(price.charAt(i1)=='.'){
				price+="0";
			}
		}catch(Exception e){}
		return price;
		
	}
	private void show_info(){
		// 显示商品图片、名称、价格、月销量和小计
		 
		if(canpic!=null && canpic.trim().length()>0) {
			Picasso.with(this).load(canpic)
			.into(candetail_imageView_pic);
		}
		
		 candetail_textView_title.setText(cantitle);
		 canDetail_textView_price.setText(priceShow(canprice));
		 canDetail_textView_monthSale.setText("月销售"+monthSales+"件");
		 try{
         	String s_count=candetailoff_textView_count.getText().toString();
             // For example, price "2.5" and count "3" give 7.5, which priceShow turns into "7.50".
             // If either value fails to parse, the subtotal text is left unchanged.
             float i_hj=Float.parseFloat(canprice)*Integer.parseInt(s_count);
             candetailoff_textView_xiaoji.setText(priceShow(String.valueOf(i_hj)));
		 }catch(Exception err){}
		
	}
	public void btn_buynow_cilck(View v){
		String s_count=candetailoff_textView_count.getText().toString();
		if(UserInfo.is_login){
			buyNowAsync(s_count);
		}else{
			btnToLoginId=BTN_BUY_NOW;
			candetail_LineaLayout_confirm.setVisibility(View.VISIBLE);
		}
	}
	
	@Background
	protected void buyNowAsync(String s_count) {
		
		// With machineId "3", canid "12" and count "2", this builds { "machineId":3,
		// "goodsId":12,"count": 2}.
		String requestJson="{ \"machineId\":"+machineId+", \"goodsId\":"+canid+",\"count\": "+s_count+"}";
        String apiUrl="/buynow";
        JSONObject jsonObject= ServerOper.call_server_func(this,requestJson, apiUrl);
        buyNowCallback(jsonObject);
	}
 
    @UiThread
    protected void buyNowCallback(JSONObject jsonObject) {
    	 try{
             // A non-zero code shows the code and message as a toast, but parsing goes on. A reply
             // without data.orderId or amount throws inside the try, so the screen stays open.
             if(!jsonObject.getString("code").equals("0")){
            	 MessageUtils.showToast(this, jsonObject.getString("code")+jsonObject.getString("message"));
             }
             String orderId=jsonObject.getJSONObject("data").getString("orderId");
             String amount=jsonObject.getJSONObject("data").getString("amount");
            submit_to_paynow(orderId,amount);
         
         }catch(Exception err){}	
    }
    public void submit_to_paynow(String orderId,String amount){
		Intent i;
		i = new Intent(this,OrderPayActivity_.class);
		i.putExtra("orderId", orderId);
		i.putExtra("amount", amount);
		startActivity(i);
		// finish() removes this screen from the back stack once the payment screen has opened.
		finish();
	}
	public void btn_cancel_click(View v){
		finish();
	}
	public void btn_addto_cart_cilck(View v){
		if(UserInfo.is_login){
			String s_count=candetailoff_textView_count.getText().toString();
			addToCartAsync(s_count);
		}else{
			btnToLoginId=BTN_ADD_NOW;
			candetail_LineaLayout_confirm.setVisibility(View.VISIBLE);
		}
	}
    @Background
	protected void addToCartAsync(String s_count) {
		String requestJson="{ \"machineId\":"+machineId+", \"goodsId\":"+canid+",\"count\": "+s_count+"}";
		String apiUrl="/bag/add";
		JSONObject jsonObject= ServerOper.call_server_func(this,requestJson, apiUrl);
		addToCartCallback(jsonObject);
	}
	
	@UiThread
	protected void addToCartCallback(JSONObject jsonObject) {
		try{
		    // A failed request has already told the user, and returns null.
		    if(jsonObject != null)
		        MessageUtils.showToast(this, "商品已加入购物车");
		}catch(Exception err){}	
    }
	public boolean create_dowith_in_mainthread_after_net_oper(){
		// For a message whose what is 1, this opens CartActivity_ only if the JSON in obj has both
		// code and message, since getString throws when either is missing.
		handler = new Handler() {
			public void handleMessage(Message msg) {
				if(msg.what==1){
					try{
						JSONObject jsonObject=(JSONObject) msg.obj;
						jsonObject.getString("code");
						jsonObject.getString("message");
						 
						 Intent intent = new Intent(CanDetailActivity.this, CartActivity_.class);
						    startActivity(intent);
					}catch(Exception err){}	
				}
			}
		};
		return true;
		
	}
	
}
