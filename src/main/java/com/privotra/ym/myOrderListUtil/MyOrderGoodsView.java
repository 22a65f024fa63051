/*
 * A view for one goods line in an order, filled from the JSON object in jsonObject_goodsone using
 * the keys imgUrl, goodsName, code, salePrice and count. MyOrderMachineView creates it, sets
 * orderId, status and the JSON object, and then calls ShowInfo. The status decides what the code
 * label shows: the pickup code for "1", nothing for "2", and the sale price plus a count label for
 * "3".
 */
package com.privotra.ym.myOrderListUtil;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.privotra.ym.R;

import org.json.JSONObject;

public class MyOrderGoodsView extends RelativeLayout {


    // 参数
    public JSONObject jsonObject_goodsone;


    public String orderId = "";
    /**
     * Compared against "1", "2" and "3". Any other value leaves the code label visible with its
     * layout text and hides the count.
     */
    public String status = "";

    public Context cur_context;


    // views
    ImageView myordergoods_imageview_goodpic;
    TextView myordergoods_textView_tihuo_code;
    TextView myordergoods_textView_goodsname;
    TextView myordergoods_count;

    public MyOrderGoodsView(Context context) {
        super(context);
        cur_context = context;
        LayoutInflater inflater = LayoutInflater.from(this.cur_context);
        inflater.inflate(R.layout.myordergoods, this);
    }

    public MyOrderGoodsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The views are looked up on every call and are not cached between calls.
     */
    public void ShowInfo() {
        myordergoods_imageview_goodpic = (ImageView) findViewById(R.id.myordergoods_imageview_goodpic);
        myordergoods_textView_tihuo_code = (TextView) findViewById(R.id.myordergoods_textView_tihuo_code);
        myordergoods_textView_goodsname = (TextView) findViewById(R.id.myordergoods_textView_goodsname);
        myordergoods_count = (TextView) findViewById(R.id.myordergoods_count);

        try {
            // An empty image URL leaves the picture as it is.
            String imgUrl = jsonObject_goodsone.getString("imgUrl");
            if (imgUrl.trim().length() > 0)
                Picasso.with(cur_context)
                        .load(imgUrl)
                        .into(myordergoods_imageview_goodpic);
            myordergoods_textView_goodsname.setText(jsonObject_goodsone.getString("goodsName"));


            // 状态
            myordergoods_textView_tihuo_code.setVisibility(VISIBLE);
            myordergoods_count.setVisibility(GONE);

            if (status.equals("1")) {   // 待取货
                String code = jsonObject_goodsone.getString("code");
                // getString returns the text "null" for a JSON null value, so that text counts as
                // having no code, just like an empty string.
                if (TextUtils.isEmpty(code) || code.equals("null")) {
                    myordergoods_textView_tihuo_code.setVisibility(GONE);
                } else {
                    myordergoods_textView_tihuo_code.setVisibility(VISIBLE);
                    myordergoods_textView_tihuo_code.setText("提货码：" + code);
                }
            }
            if (status.equals("2")) {   // 已完成
                // The text is set and then hidden straight away, so for status "2" only the hidden
                // state is visible.
                myordergoods_textView_tihuo_code.setText("已完成");
                myordergoods_textView_tihuo_code.setVisibility(GONE);
            }
            if (status.equals("3")) {   // 未付款
                // For unpaid goods the code label shows the price; for example salePrice "9.5"
                // with count "2" shows the price label and "x2".
                myordergoods_textView_tihuo_code.setText("￥" + jsonObject_goodsone.getString("salePrice"));
                myordergoods_count.setVisibility(VISIBLE);
                myordergoods_count.setText("x" + jsonObject_goodsone.getString("count"));
            }

        } catch (Exception e) {

        }
    }
}
