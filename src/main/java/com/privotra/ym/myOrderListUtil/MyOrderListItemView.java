/*
 * A row view for one order in the order list, filled from jsonObject_results_one. ShowInfo(status)
 * looks up the child views, then sets the status label, its colour and the pay control's
 * visibility from the status. Next it copies the order id, goods name, address and amount, loads
 * up to two images with Picasso, and wires the clicks. A tap on the pay control or anywhere on the
 * row calls btn_pay_click, which opens MyOrderDetailActivity_ with the order's "id".
 */
package com.privotra.ym.myOrderListUtil;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elmenix.util.MessageUtils;
import com.squareup.picasso.Picasso;
import com.privotra.ym.R;
import com.privotra.ym.personOn.MyOrderDetailActivity_;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.res.ColorRes;
import org.json.JSONObject;

@EViewGroup
public class MyOrderListItemView extends RelativeLayout {
    ImageView myorderlistone_imageView_imgurl;
    TextView myorderlistone_textView_goodname;
    TextView myorderlistone_textView_address;
    TextView myorderlistone_textView_status;
    TextView myorderlistone_textView_amount;
    TextView myorderlistone_textView_orderid;
    /**
     * It is a TextView despite its name. It is visible only for status "3" and becomes INVISIBLE
     * for "1" and "2", so it keeps its space in the layout.
     */
    TextView myorderlistone_imageView_pay; // 付款

    /**
     * Holds the value returned by inflate, which is this row itself, so its click listener covers
     * the whole row.
     */
    RelativeLayout RelativeLayout_root;


    // 参数
    public JSONObject jsonObject_results_one;
    public Context cur_context;


    @ColorRes(R.color.acolor_font_green) int color_green;
    @ColorRes(R.color.acolor_font_red) int color_red;


    public MyOrderListItemView(Context context) {
        super(context);
        this.cur_context = context;
        LayoutInflater inflater = LayoutInflater.from(this.cur_context);
        // inflate with a non-null root returns that root, here this view, not the layout's top
        // element.
        RelativeLayout_root = (RelativeLayout) inflater.inflate(R.layout.my_order_list_item_view, this);
    }

    public MyOrderListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * status must not be null because equals is called on it. Status "3" shows the pay control in
     * red, "1" hides it in green, and "2" hides it in red.
     */
    public void ShowInfo(String status) {
        find_viewid();

        if (status.equals("3")) {
            myorderlistone_textView_status.setText("未付款");
            myorderlistone_imageView_pay.setVisibility(VISIBLE);
            myorderlistone_textView_status.setTextColor(color_red);

        } else if (status.equals("1")) {
            myorderlistone_textView_status.setText("未取货");
            myorderlistone_imageView_pay.setVisibility(INVISIBLE);
            myorderlistone_textView_status.setTextColor(color_green);

        } else if (status.equals("2")) {
            myorderlistone_textView_status.setText("已完成");
            myorderlistone_imageView_pay.setVisibility(INVISIBLE);
            myorderlistone_textView_status.setTextColor(color_red);

        } else {

            // An unknown status only turns the label red; the text and the pay control keep
            // whatever they showed before.
            myorderlistone_textView_status.setTextColor(color_red);
        }

        // A missing key ends this block at that key, and the later fields keep their old text. The
        // click handlers are still added, because add_all_event runs after the catch. An empty
        // image URL leaves its image as it is.
        try {

            String imgUrl = jsonObject_results_one.getString("imgUrl");
            if (imgUrl.trim().length() > 0)
                Picasso.with(cur_context)
                        .load(imgUrl)
                        .into(myorderlistone_imageView_imgurl);

            myorderlistone_textView_orderid.setText("订单号：" + jsonObject_results_one.getString("id"));
            myorderlistone_textView_goodname.setText(jsonObject_results_one.getString("goodsName"));
            myorderlistone_textView_address.setText(jsonObject_results_one.getString("address"));

            // The amount is shown exactly as it arrives, with no prefix added.
            myorderlistone_textView_amount.setText(jsonObject_results_one.getString("orderAmount"));

            // This image view is looked up here rather than in find_viewid. A blank "metroImg"
            // skips loading and leaves it unchanged.
            String metroImg = jsonObject_results_one.getString("metroImg");
            if (metroImg.trim().length() > 0)
                Picasso.with(cur_context)
                        .load(metroImg)
                        .into((ImageView) findViewById(R.id.imageView49));

        } catch (Exception ex) {
        }


        // Runs even when the JSON fill failed, so the row stays clickable.
        add_all_event();
    }

    /**
     * Both listeners go to the same handler, so tapping the pay control does the same thing as
     * tapping the row.
     */
    private void add_all_event() {
        myorderlistone_imageView_pay.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                btn_pay_click(v);
            }
        });
        RelativeLayout_root.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                btn_pay_click(v);
            }
        });
    }

    private void find_viewid() {
        myorderlistone_textView_orderid = (TextView) findViewById(R.id.myorderlistone_textView_orderid);
        myorderlistone_imageView_imgurl = (ImageView) findViewById(R.id.myorderlistone_imageView_imgurl);
        myorderlistone_textView_goodname = (TextView) findViewById(R.id.myorderlistone_textView_goodname);
        myorderlistone_textView_address = (TextView) findViewById(R.id.myorderlistone_textView_address);
        myorderlistone_textView_amount = (TextView) findViewById(R.id.myorderlistone_textView_amount);
        myorderlistone_imageView_pay = (TextView) findViewById(R.id.myorderlistone_imageView_pay);
        myorderlistone_textView_status = (TextView) findViewById(R.id.myorderlistone_textView_status);

    }


    ///////////////////////////////////////////////////////////////////////////////////
    // 点击事件
    ///////////////////////////////////////////////////////////////////////////////////
    public void btn_pay_click(View v) {
        // The id is read again at tap time. If it is missing, an alert shows the exception text
        // and no activity starts.
        try {
            String orderId = jsonObject_results_one.getString("id");
            Intent i = new Intent(cur_context, MyOrderDetailActivity_.class);
            i.putExtra("orderId", orderId);
            cur_context.startActivity(i);
        } catch (Exception ex) {
            MessageUtils.showAlertDialog(cur_context, ex.toString());
        }
    }
}
