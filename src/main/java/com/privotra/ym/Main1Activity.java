/*
 * Runs the home screen. Once the views exist, it fetches an activity list from "/index" and
 * banners from "/banner" on worker threads, and each result goes to a @UiThread method that adds
 * ActItem rows or fills the banner pager. A Handler message loop then advances the pager every
 * 3000 ms until onDestroy clears it. The scan button opens the capture screen, and the scanned
 * text is sorted by useCode into two kinds. A b2c code needs a login, then posts an order to
 * "/scan/order" and opens the pay screen; a b2b code opens the submit screen directly. mScanResult
 * carries the scanned text across the login round trip.
 */
package com.privotra.ym;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TableLayout;

import com.elmenix.buss.GlobaInfo;
import com.elmenix.buss.ServerOper;
import com.elmenix.buss.UserInfo;
import com.elmenix.util.InputUtil;
import com.elmenix.util.MessageUtils;
import com.elmenix.zxing.activity.CaptureActivity_;
import com.viewpagerindicator.CirclePageIndicator;
import com.privotra.ym.actUtil.ActItem;
import com.privotra.ym.agentOff.ScanTijiaoActivity_;
import com.privotra.ym.personOff.PayForScanActivity_;
import com.privotra.ym.personOff.ScanHelper;
import com.privotra.ym.personOn.MachineListActivity_;
import com.privotra.ym.user.LoginActivity_;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@EActivity(R.layout.activity_main1)
public class Main1Activity extends BaseActivity  {
	/**
	 * Request codes let onActivityResult tell a returning capture screen from a returning login
	 * screen.
	 */
	public static final int REQUEST_CODE_CAPTURE = 0;
	public static final int REQUEST_CODE_LOGIN = 1;
	public int stype=0;
	private static final String TAG = "Main1Activity";
	
	@ViewById
	ViewPager viewPager;
	@ViewById
	CirclePageIndicator pageIndicator;
	private MyPagerAdapter<Banner, BannerView> pagerAdapter;
	Button main_btn_tuijian,main_btn_rexiao;
	TableLayout main_table_tuijian,main_table_rexiao;
	private Handler handler;
	/**
	 * The last scanned text, kept so that after a successful login the same code can be parsed
	 * again and the b2c order can continue.
	 */
	private String mScanResult;
	
	@Background
	protected void getHuoDongAsync() {
		JSONObject jsonObject = ServerOper.call_server_func(this, "{}", "/index");
		getHuoDongCallback(jsonObject);
	}
	@UiThread
	protected void getHuoDongCallback(JSONObject jsonObject) {
        // Any parse failure, including a null response (a failed request, which ServerOper has
        // reported), ends the loop. Items already added
        // stay on screen.
        try {
        	JSONArray ja=(JSONArray)jsonObject.get("data");
        	// Each array element becomes one ActItem, appended in order; if element 2 lacks a key,
        	// elements 0 and 1 stay and the rest are dropped.
        	for(int i=0;i<ja.length();i++) {
        		String actid=ja.getJSONObject(i).getString("id");
            	String bussname=ja.getJSONObject(i).getString("busiName");
            	String acttitle=ja.getJSONObject(i).getString("subject");
            	String acttime=ja.getJSONObject(i).getString("startTime");
            	String endtime=ja.getJSONObject(i).getString("endTime");
            	// The start time is replaced by a display string that InputUtil builds from both
            	// the start and end values.
            	acttime=InputUtil.get_date_bz_from_timestamp(acttime,endtime);
            	String actpic=ja.getJSONObject(i).getString("imageListUrl");
            	String actnr=ja.getJSONObject(i).getString("content");
            	String imageListUrl=ja.getJSONObject(i).getString("imageListUrl");
            	String actpicdetail=ja.getJSONObject(i).getString("imageDetailUrl");
         	    add_view_one_huodong(actid,bussname,acttitle,acttime,actpic,actnr,imageListUrl,actpicdetail);
         	    
        	}
        } catch (Exception ex) {
        }
      //get the info
 	    UserInfo.ReadUserInfo();
	}
	
	@AfterViews
	void afterViews() {
		// The adapter creates one BannerView per page through the generated BannerView_ factory.
		pagerAdapter = new MyPagerAdapter<Banner, BannerView>(this) {
            @Override
            protected BannerView build(Context context) {
                return BannerView_.build(context);
            }
        };
		viewPager.setAdapter(pagerAdapter);
		pageIndicator.setViewPager(viewPager);
		// Density converts dp to pixels: on a density 2.0 screen the dot radius becomes 10 px and
		// the stroke 2 px.
		float density = getResources().getDisplayMetrics().density;
		pageIndicator.setBackgroundColor(0xCCCCCC);
		pageIndicator.setRadius(5 * density);
		pageIndicator.setPageColor(0xFFFFFFFF);
		pageIndicator.setFillColor(0xFFCCCCCC);
		pageIndicator.setStrokeColor(0xFFCCCCCC);
		pageIndicator.setStrokeWidth(1 * density);
		
		// Both loads start only here, after the views are bound, because their callbacks use
		// viewPager, pagerAdapter and the list container.
		getHuoDongAsync();
		
		getBannersAsync();
	}
	
	@Background
    protected void getBannersAsync() {
        try {
         	JSONObject jsonObject=ServerOper.call_server_func(this, "{}", "/banner");
            // Starting from an empty code lets a null response fall through: "".equals("0") is
            // false, so jsonObject is never dereferenced.
            String code = "";
            if (jsonObject != null) {
                code = jsonObject.getString("code");
            } else {
            	Log.d("Kim ==>", "请检查网络是否畅通");
            	showNetWorkError();
            }
            // Only code "0" counts as success; any other code is dropped without a message.
            if (code.equals("0")) {
                JSONArray data = jsonObject.getJSONArray("data");
                getBannersCallback(data);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
	@UiThread
	protected void showNetWorkError() {
		MessageUtils.showToast(Main1Activity.this, getString(R.string.network_error));
	}
	@UiThread
    protected void getBannersCallback(JSONArray data) {
        // Writes a shared static that OnceActivity also sets, so its value is whichever screen
        // wrote it last.
        GlobaInfo.pic_play_time = 10000;
        ArrayList<Banner> bannerList = new ArrayList<Banner>();
        // The try sits inside the loop, so one malformed element is skipped while the others still
        // become banners.
        for (int i = 0; i < data.length(); i++) {
            try {
                String imageUrl = data.getJSONObject(i).getString("imageListUrl");
                Banner banner = new Banner(imageUrl, "", "");
                bannerList.add(banner);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // The whole list is replaced and auto-scroll is started; a repeat call only restarts the
        // delay, because sendScrollMessage drops any pending step first.
        pagerAdapter.updateList(bannerList);
        startAutoScroll();
    }

	
	private void add_view_one_huodong(String actid,String bussname
			,String acttitle,String acttime
			,String actpic,String actnr
			,String actpiclist,String actpicdetail) {
	    // The fields are filled before the item is attached, and ShowInfo runs last, once the item
	    // is in its parent layout.
	    ActItem aActItem=new ActItem(Main1Activity.this);
	    aActItem.actid=actid;
		aActItem.bussname=bussname;
		aActItem.acttitle=acttitle;
		aActItem.acttime=acttime;
		aActItem.actpic=actpic;
		aActItem.actnr=actnr;
		aActItem.actpicdetail=actpicdetail;
		// The container is looked up on each call; every activity row is appended to the same
		// LinearLayout.
		LinearLayout LinearLayout_parent=(LinearLayout)findViewById(R.id.main1_LinearLayout_client);
		aActItem.LinearLayout_parent=LinearLayout_parent;
		LinearLayout_parent.addView(aActItem);
		aActItem.ShowInfo();
		
		
	}
	
	public void btn_sao_click(View view) {
		// The capture screen reports back to onActivityResult under REQUEST_CODE_CAPTURE.
		Intent openCameraIntent = new Intent(this, CaptureActivity_.class);
		startActivityForResult(openCameraIntent, REQUEST_CODE_CAPTURE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled results are ignored; on RESULT_OK, both paths expect a "result" string extra.
		if (resultCode == RESULT_OK) {
			String result = data.getExtras().getString("result");// 显示扫描到的内容
			//是否登录成功
			if(requestCode == REQUEST_CODE_LOGIN && result.equals("true")){
				Uri uri = Uri.parse(mScanResult);
				goto_b2c(uri);
			}
			else if(requestCode == REQUEST_CODE_CAPTURE){
				// Saved before processing, because a b2c code may detour through the login screen.
				mScanResult = result;
				processScanResult();
			}
		}
	}

	/**
	 * Classifies by substring anywhere in the text, checking b2c first. Text that contains both
	 * "useCode=b2c" and "useCode=b2b" is treated as b2c, and text with neither shows the second
	 * format error. ScanHelper.is_b2b records the kind as a static flag.
	 */
	public void processScanResult() {
		String url = mScanResult;
		String code_type; /* b2c, b2b */
		Uri uri = Uri.parse(url);
		if (url.indexOf("useCode=b2c") >= 0) {
			code_type = "b2c";
			ScanHelper.is_b2b = false;
		} else if (url.indexOf("useCode=b2b") >= 0) {
			code_type = "b2b";
			ScanHelper.is_b2b = true;
		} else {
			alertQrCodeError2(url);
			return;
		}
		if (code_type.equals("b2c")) {
			//b2c是否需要登录
			if (UserInfo.is_login == false) {
				Intent intent = new Intent(Main1Activity.this, LoginActivity_.class);
				intent.putExtra("caller", "ScanActivity");
				startActivityForResult(intent, REQUEST_CODE_LOGIN);
			} else {
				goto_b2c(uri);
			}
		} else if (code_type.equals("b2b")) {
			goto_b2b(uri);
		}
	}
	
	private void goto_b2c(Uri uri) {
		String machNo;
		String goodsNo;
		String subject;
		String goodsPrice;
		String orderNo;
		String merchantNo;
		String payType;
		// getQueryParameter returns null for a missing key, so trim() throws and the catch shows
		// the format error; a code lacking payType, for example, submits no order.
		try {
			machNo=uri.getQueryParameter("machNo").trim();
			goodsNo=uri.getQueryParameter("goodsNo").trim();
			subject=uri.getQueryParameter("subject").trim();
			goodsPrice=uri.getQueryParameter("goodsPrice").trim();
			orderNo=uri.getQueryParameter("orderNo").trim();
			merchantNo=uri.getQueryParameter("merchantNo").trim();
			payType=uri.getQueryParameter("payType").trim();
		} catch (Exception ex) {
			alertQrCodeError(uri.toString());
			return;
		}
		submitB2COrderAsync(machNo,goodsNo,subject,goodsPrice,orderNo,merchantNo,payType);
	}
	@Background
	protected void submitB2COrderAsync(String machNo,String goodsNo,String subject,String goodsPrice,String orderNo,String merchantNo,String payType) {
	    String s_json_in;
	    // values come from the scanned code, so they are escaped as JSON strings
	    s_json_in = "{";
	    // JSONObject.quote adds the surrounding quotes and escapes the content, so a subject of
	    // a"b is sent as "a\"b".
	    s_json_in += "\"orderNo\": " + JSONObject.quote(orderNo) + ", " ;
	    s_json_in += "\"subject\": " + JSONObject.quote(subject) + ", " ;
	    s_json_in += "\"goodsPrice\": " + JSONObject.quote(goodsPrice) + ", " ;
	    s_json_in += "\"goodsNo\": " + JSONObject.quote(goodsNo) + ", " ;
	    s_json_in += "\"machNo\": " + JSONObject.quote(machNo) + ", " ;
	    s_json_in += "\"merchantNo\": " + JSONObject.quote(merchantNo) + ", " ;
	    s_json_in += "\"payType\": " + JSONObject.quote(payType) ;
	    s_json_in += "}";
	    // Blocks this worker thread; the result, which is null on failure, goes to showOrderResult
	    // on the main thread.
	    JSONObject jsonObject = ServerOper.call_server_func(this, s_json_in, "/scan/order");
	    showOrderResult(jsonObject);
	}
	@UiThread
	protected void showOrderResult(JSONObject jsonObject) {
	    // A null response, meaning the request failed, shows nothing more here: ServerOper has
	    // already told the user.
	    if (jsonObject != null) {
	        JSONObject jsonOrderInfo;
	        String orderId;
	        String amount;
	        try {
	            // The pay screen needs data.orderId and data.amount; if either is missing, the
	            // error is logged and the user stays on this screen.
	            jsonOrderInfo = jsonObject.getJSONObject("data");
	            orderId = jsonOrderInfo.getString("orderId");
	            amount=jsonOrderInfo.getString("amount");
	        }
	        catch (JSONException je) {
	            Log.e(TAG, "b2c扫码下单失败", je);
	            return;
	        }
	        Intent intent = new Intent(this, PayForScanActivity_.class);
	        intent.putExtra("orderId", orderId);
	        intent.putExtra("amount",amount);
	        startActivity(intent); 
	    }
	}
	
	
	private void goto_b2b(Uri uri) {
		Intent intent = new Intent(this, ScanTijiaoActivity_.class);
		String machNo;
		String useCode;
		try {
			machNo=uri.getQueryParameter("machNo").trim();
			// Only machNo and useCode are needed here; useCode is forwarded exactly as read from
			// the code.
			useCode=uri.getQueryParameter("useCode").trim();
		} catch (Exception ex) {
			alertQrCodeError(uri.toString());
			return;
		}
		intent.putExtra("useCode",useCode);
		intent.putExtra("machNo", machNo);
		startActivity(intent);
	}

	
	/**
	 * Used when the code names a kind but lacks a needed parameter; alertQrCodeError2 covers codes
	 * of neither kind.
	 */
	private void alertQrCodeError(String url) {
		String message;
		message = getString(R.string.check_error_qrcode_format);
		MessageUtils.showAlertDialog(this, message);
	}

	private void alertQrCodeError2(String url) {
		String message;
		message = getString(R.string.check_error_qrcode_format2);
		MessageUtils.showAlertDialog(this, message);
	}

	
	public void btn_pay_click(View view){
		MessageUtils.showToast(this, "敬请期待");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The dialog asks before leaving.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// setButton sets the positive button and setButton2 the negative one; both share one
			// listener, which acts only on the positive button.
			AlertDialog isExit = new AlertDialog.Builder(this).create();
			isExit.setTitle("系统提示");
			isExit.setMessage("确定要退出吗");
			isExit.setButton("确定", listener);
			isExit.setButton2("取消", listener);
			isExit.show();
		}
		return false;
	}

	DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			switch (which) {
			case AlertDialog.BUTTON_POSITIVE:// "确认"按钮退出程序
				// The screen is finished before ExitApp from BaseActivity is called.
				Main1Activity.this.finish();
				ExitApp();
				break;
			default:
				break;
			}
		}
	};
	
	public void btn_sale_click(View view){
		Intent i = new Intent(Main1Activity.this, MachineListActivity_.class);
		startActivity(i);
	}
	
	public void btn_jifen_click(View view){
		MessageUtils.showToast(this, "敬请期待");
	}
	
	public void startAutoScroll() {
        // The first step comes 3000 ms after the banners arrive, and MyHandler then repeats at the
        // same interval.
        sendScrollMessage(3000);
    }
    
    /**
     * Tags carousel messages so that removeMessages clears only these from the handler's queue.
     */
    private static final int SCROLL_WHAT = 3841;
    private void sendScrollMessage(long delayTimeInMills) {
        /** remove messages before, keeps one message is running at most **/
    	myHandler.removeMessages(SCROLL_WHAT);
    	myHandler.sendEmptyMessageDelayed(SCROLL_WHAT, delayTimeInMills);
    }
    
    private void scrollOnce() {
        // With no banners nothing moves, but MyHandler still schedules the next step, so the loop
        // keeps running.
        if (pagerAdapter.getCount() == 0) {
            // can't scroll
        } else {
            // Wraps around: with 3 banners and the pager on item 2, (2 + 1) % 3 = 0 returns to the
            // first banner.
            int next = (viewPager.getCurrentItem() + 1) % pagerAdapter.getCount();
            viewPager.setCurrentItem(next);
        }
    }
    
    /**
     * Built while the activity is constructed on the main thread, so it uses the main Looper and
     * scrollOnce runs on the UI thread.
     */
    private MyHandler myHandler = new MyHandler();

    @Override
    protected void onDestroy() {
        // the carousel's next step would keep this screen alive
        myHandler.removeMessages(SCROLL_WHAT);
        super.onDestroy();
    }
    
    private class MyHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Each carousel message moves one page and posts the next one, so the chain stops only
            // when onDestroy removes the pending message.
            switch (msg.what) {
                case SCROLL_WHAT:
                    scrollOnce();
                    sendScrollMessage(3000);
                    break;
            }
        }
    }

}
