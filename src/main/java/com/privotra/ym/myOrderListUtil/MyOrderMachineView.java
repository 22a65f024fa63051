/*
 * A view for one machine within an order: it shows the machine's address, its code and an optional
 * image, and below them one MyOrderGoodsView per entry in the "goods" array. The caller sets
 * jsonObject_machineone, orderId and status, then calls ShowInfo, which passes orderId and status
 * on to every goods child. Tapping the position icon opens PlaceSearchActivity_ with the machine's
 * address, latitude and longitude.
 */
package com.privotra.ym.myOrderListUtil;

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

public class MyOrderMachineView extends RelativeLayout {
    // views
    TextView myordermachine_textview_address;
    TextView myordermachine_textview_machineid;
    LinearLayout myordermachine_LinearLayout_client;
    /**
     * The only control given a listener here; it opens the place screen through btn_pos_click.
     */
    ImageView myordermachine_imageView_pos;


    // 参数
    public JSONObject jsonObject_machineone;
    public String orderId = "";
    /**
     * Not used by this view except to pass on to each goods row, where it chooses how that row is
     * shown.
     */
    public String status = "";

    public Context cur_context;

    public MyOrderMachineView(Context context) {
        super(context);
        cur_context = context;
        LayoutInflater inflater = LayoutInflater.from(cur_context);

        inflater.inflate(R.layout.my_order_machine_view, this);
    }

    public MyOrderMachineView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void ShowInfo() {
        myordermachine_textview_address = (TextView) findViewById(R.id.myordermachine_textview_address);
        myordermachine_textview_machineid = (TextView) findViewById(R.id.myordermachine_textview_machineid);
        myordermachine_LinearLayout_client = (LinearLayout) findViewById(R.id.myordermachine_LinearLayout_client);
        myordermachine_imageView_pos = (ImageView) findViewById(R.id.myordermachine_imageView_pos);


        // Any missing key ends the block, and the steps already done remain. For example, a
        // missing "goods" array comes after the clear, so it leaves an empty goods list.
        try {
            myordermachine_textview_address.setText(jsonObject_machineone.getString("address"));
            myordermachine_textview_machineid.setText(jsonObject_machineone.getString("code"));


            String metroImg = jsonObject_machineone.getString("metroImg");

            // An empty "metroImg" (no image) leaves the image as it is.
            if (metroImg.trim().length() > 0)
                Picasso.with(cur_context)
                        .load(metroImg)
                        .into((ImageView) findViewById(R.id.imageView48));

            // Clearing first means a second ShowInfo call rebuilds the goods rows instead of
            // adding duplicates.
            myordermachine_LinearLayout_client.removeAllViews();
            JSONArray jsonArray_goods = jsonObject_machineone.getJSONArray("goods");
            // Three goods entries give three child rows in array order. If element 1 is not an
            // object, the loop stops with only the first row added.
            for (int i = 0; i < jsonArray_goods.length(); i++) {
                JSONObject jsonObject_goodsone = jsonArray_goods.getJSONObject(i);
                MyOrderGoodsView aMyOrderGoodsView = new MyOrderGoodsView(cur_context);
                // The constructor already stored this context, so this assignment repeats the same
                // value.
                aMyOrderGoodsView.cur_context = cur_context;
                aMyOrderGoodsView.orderId = orderId;
                aMyOrderGoodsView.status = status;
                aMyOrderGoodsView.jsonObject_goodsone = jsonObject_goodsone;
                myordermachine_LinearLayout_client.addView(aMyOrderGoodsView);
                // The child catches its own JSON errors, so one goods entry with bad data still
                // stays in the list and does not stop the loop.
                aMyOrderGoodsView.ShowInfo();
            }

        } catch (Exception ex) {
        }

        // The listener is attached even if filling the view failed.
        add_all_event();
    }

    private void add_all_event() {
        myordermachine_imageView_pos.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                btn_pos_click(v);
            }
        });

    }

    //////////////////////////////////////////////////////////////////////////////////
    //
    // 点击事件
    //
    /////////////////////////////////////////////////////////////////////////////////
    public void btn_pos_click(View v) {
        // If any of the three keys is missing or a coordinate cannot be read as a number, the
        // handler does nothing and starts no activity.
        try {
            String address = jsonObject_machineone.getString("address");
            double latitude = jsonObject_machineone.getDouble("latitude");
            double longitude = jsonObject_machineone.getDouble("longitude");
            Intent i = new Intent(getContext(), PlaceSearchActivity_.class);
            i.putExtra("address", address);
            i.putExtra("latitude", latitude);
            i.putExtra("longitude", longitude);
            getContext().startActivity(i);
        } catch (Exception ex) {
        }
    }

}
