/*
 * Shows the user's orders page by page for one of three status tabs, "3", "1" and "2". onResume
 * and each tab button reset cur_pageno to "1" and fetch; dragging the scroll view to its bottom
 * raises the page and fetches again. getOrderListAsync reads cur_pageno when it builds the
 * request. getOrderListCallback, on the UI thread, clears the list for page 1 and appends one item
 * view per result. cur_orderType, cur_pageno and loading_page are shared by the touch listener,
 * the request and the callback.
 */
package com.privotra.ym.personOn;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.elmenix.buss.ServerOper;
import com.elmenix.util.InputUtil;
import com.privotra.ym.BaseActivity;
import com.privotra.ym.R;
import com.privotra.ym.myOrderListUtil.MyOrderListItemView;
import com.privotra.ym.myOrderListUtil.MyOrderListItemView_;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.json.JSONArray;
import org.json.JSONObject;

@EActivity
public class MyOrderActivity extends BaseActivity {
    /**
     * Status sent with each request and compared against the status a reply was requested for; it
     * starts on tab "3".
     */
    String cur_orderType = "3";
    /**
     * The page number is kept as a numeric string because it is written unquoted into the request
     * JSON.
     */
    String cur_pageno = "1";
    /**
     * True from a bottom-reached page request until a response comes back, so further move
     * events at the bottom request no more pages meanwhile.
     */
    boolean loading_page = false;
    LinearLayout myorder_LinearLayout_client;//所有订单显示的内容区域
    ScrollView myorder_scrollView;




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myorder);

        myorder_LinearLayout_client = (LinearLayout) this.findViewById(R.id.myorder_LinearLayout_client);

        //ScrollView的实现机制：是在ScrollView内部添加子控件（LinearLayout），所以如果要监听滑动到ScrollView的底部事件，
        //可以监听子控件（LinearLayout）的高度值与可以滑动的高度（ScrollView的高度+ScrollView的可滑动高度）是否相等
        myorder_scrollView = (ScrollView) findViewById(R.id.myorder_scrollView);
        myorder_scrollView.setOnTouchListener(new TouchListenerImpl());
    }

    /**
     * 滑动到底部时加载下一页订单
     */
    private class TouchListenerImpl implements View.OnTouchListener {

        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_MOVE:
                    // The bottom is reached when scrollY plus the viewport height equals the
                    // child's measured height. An ACTION_MOVE event at that point increments the
                    // page and sends another request, unless one is still on its way.
                    int sv_height = view.getScrollY() + view.getHeight();	//滚动距离 + 可视区域的高度
                    int json_content_height = myorder_scrollView.getChildAt(0).getMeasuredHeight();
                    //判断是否滑动到底部，是的话则请求更新内容
                    if (sv_height == json_content_height && !loading_page) {
                        loading_page = true;
                        try {
                            // If InputUtil.get_jia_int throws, the page number stays as it was and
                            // the same page is requested again.
                            cur_pageno = InputUtil.get_jia_int(cur_pageno, "1");
                        } catch (Exception e) {
                        }
                        getOrderListAsync(cur_orderType);
                    }
                    break;
            }
            // Returning false leaves the event to the ScrollView, so scrolling still works.
            return false;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads from page 1, which replaces the list.
        cur_pageno = "1";
        getOrderListAsync(cur_orderType);
    }

    @Background
    protected void getOrderListAsync(String status) {
        // Both values go in unquoted, e.g. {"pageNo" : 2,"status" : 3}, so they must be numeric
        // strings for the body to be valid JSON.
        String json_post_str = "{\"pageNo\" : " + cur_pageno +  ",\"status\" : " + status + "}";
        JSONObject jsonObject = ServerOper.call_server_func(this,
                json_post_str, "/list/order");

        // status is passed along so the callback can tell which tab the reply belongs to.
        getOrderListCallback(status, jsonObject);
    }

    @UiThread
    protected void getOrderListCallback(String status, JSONObject jsonObject) {
        // Cleared before the tab check, so a dropped reply for another tab still releases the
        // paging lock.
        loading_page = false;
        // A late response for a tab no longer shown is dropped.
        if (!status.equals(cur_orderType)) return;
        try {
            String code = jsonObject.getString("code");
            String message = jsonObject.getString("message");

            // Missing data or results throws before code is checked; the exception is logged and
            // the list is left unchanged.
            JSONObject data = jsonObject.getJSONObject("data");
            JSONArray jsonArray_results = data.getJSONArray("results");

            if (code.equals("0")) {
                // Page 1 replaces the list; later pages append after the items already shown.
                if (cur_pageno.equals("1")) {
                    myorder_LinearLayout_client.removeAllViews();
                }

                for (int i = 0; i < jsonArray_results.length(); i++) {
                    JSONObject jsonObject_results_one = jsonArray_results.getJSONObject(i);

                    // Each item view is built, given its own result object, attached, and then
                    // asked to show itself for the requested status.
                    MyOrderListItemView aMyOrderListOneView = MyOrderListItemView_.build(this);
                    aMyOrderListOneView.jsonObject_results_one = jsonObject_results_one;

                    myorder_LinearLayout_client.addView(aMyOrderListOneView);
                    aMyOrderListOneView.ShowInfo(status);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //关闭这页返回页面
    public void btn_cancel_click(View v)
    {
        finish();
    }

    /**
     * Every tab button resets all three images to their b drawables before marking its own with
     * the a drawable. btn_click_3 marks image 01 with status "3", btn_click_1 marks image 02 with
     * "1", and btn_click_2 marks image 03 with "2".
     */
    public void btn_click_3(View v) {
        findViewById(R.id.myorder_imageView_01).setBackgroundResource(R.drawable.btn2001b);
        findViewById(R.id.myorder_imageView_02).setBackgroundResource(R.drawable.btn2002b);
        findViewById(R.id.myorder_imageView_03).setBackgroundResource(R.drawable.btn2003b);

        findViewById(R.id.myorder_imageView_01).setBackgroundResource(R.drawable.btn2001a);
        cur_pageno = "1";
        cur_orderType = "3";
        getOrderListAsync(cur_orderType);
    }
    public void btn_click_1(View v) {
        findViewById(R.id.myorder_imageView_01).setBackgroundResource(R.drawable.btn2001b);
        findViewById(R.id.myorder_imageView_02).setBackgroundResource(R.drawable.btn2002b);
        findViewById(R.id.myorder_imageView_03).setBackgroundResource(R.drawable.btn2003b);

        findViewById(R.id.myorder_imageView_02).setBackgroundResource(R.drawable.btn2002a);
        cur_pageno = "1";
        cur_orderType = "1";
        getOrderListAsync(cur_orderType);
    }
    public void btn_click_2(View v) {
        findViewById(R.id.myorder_imageView_01).setBackgroundResource(R.drawable.btn2001b);
        findViewById(R.id.myorder_imageView_02).setBackgroundResource(R.drawable.btn2002b);
        findViewById(R.id.myorder_imageView_03).setBackgroundResource(R.drawable.btn2003b);

        findViewById(R.id.myorder_imageView_03).setBackgroundResource(R.drawable.btn2003a);
        cur_pageno = "1";
        cur_orderType = "2";
        getOrderListAsync(cur_orderType);
    }
}
