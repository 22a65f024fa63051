/*
 * A compound list row that inflates the canitem layout, shows one product's title, price, buyer
 * count and picture, and opens CanDetailActivity_ when the picture is tapped. Callers fill the
 * public String fields first and then call a ShowInfo variant. That method looks up the child
 * views, binds the fields and attaches the click handler. Only the one-argument constructor
 * inflates the layout and records the context that ShowInfo, Picasso and the click handler use.
 */
package com.privotra.ym.canUtil;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.privotra.ym.R;
import com.privotra.ym.personOn.CanDetailActivity;
import com.privotra.ym.personOn.CanDetailActivity_;

public class CanItem extends LinearLayout
{
    public String canid = "";
    public String cantitle = "";
    public String canprice = "";
    public String canbuycount = "";
    public String canpic = "";
    public String machineId = "";
    public String monthSales = "";

    ImageView canitem_imageview_pic;
    TextView canitem_textview_title;
    TextView canitem_textview_price;
    TextView canitem_textview_buycount;
    public LinearLayout LinearLayout_parent;

    private Context cur_context;
    public CanItem(Context context)
    {
        super(context);

        cur_context = context;

        LayoutInflater inflater = LayoutInflater.from(cur_context);
        inflater.inflate(R.layout.canitem , this);

    }

    public CanItem(Context context,AttributeSet attrs)
    {
        super(context, attrs);


    }
@Override
protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);

};

    /**
     * The price is formatted through CanDetailActivity.priceShow. A non-empty buyer count gets the
     * 人购买 suffix, so "12" shows as "12人购买", while an empty count leaves the label empty.
     */
    public void ShowInfo()
    {
        find_viewid();
        canitem_textview_title.setText(this.cantitle);
        String tmps=this.canprice;
        if(tmps.equals(""))
            tmps = "";

        canitem_textview_price.setText(CanDetailActivity.priceShow(tmps));
        //购买数量
        tmps=this.canbuycount;
        if(tmps.equals(""))
            tmps = "";
        else
            tmps += "人购买";

        canitem_textview_buycount.setText(tmps);

        // Picasso loads only a non-blank URL; a blank one leaves whatever image the layout already
        // shows.
        if(canpic!=null && canpic.trim().length()>0) {
            Picasso.with(cur_context).load(this.canpic).into(canitem_imageview_pic);
        }
        add_all_event();

    }

    /**
     * Binds the same way as ShowInfo(), except the price is shown raw without priceShow, and the
     * literal string "null" as s_type hides the a1 block.
     */
    public void ShowInfo(String s_type)
    {
        find_viewid();
        canitem_textview_title.setText(this.cantitle);
        String tmps=this.canprice;
        if(tmps.equals(""))
            tmps = "";
        canitem_textview_price.setText(tmps);

        //购买数量
        tmps=this.canbuycount;
        if(tmps.equals(""))
            tmps = "";
        else
            tmps += "人购买";
        canitem_textview_buycount.setText(tmps);

        if(canpic!=null && canpic.trim().length()>0) {
            Picasso.with(cur_context).load(this.canpic).into(canitem_imageview_pic);
        }
        if(s_type.equals("null"))
        {
            LinearLayout LL_Buy=(LinearLayout)this.findViewById(R.id.a1);
            // INVISIBLE rather than GONE, so the block still takes up its space in the row.
            LL_Buy.setVisibility(View.INVISIBLE);
        }


        add_all_event();
    }

    /**
     * Must run before any setText because the view fields start null. The lookup repeats on each
     * ShowInfo call.
     */
    private void find_viewid()
    {
        canitem_imageview_pic = (ImageView)findViewById(R.id.canitem_imageview_pic);
        canitem_textview_title = (TextView)findViewById(R.id.canitem_textview_title);
        canitem_textview_price = (TextView)findViewById(R.id.canitem_textview_price);
        canitem_textview_buycount = (TextView)findViewById(R.id.canitem_textview_buycount);
    }

    private void add_all_event()
    {
        canitem_imageview_pic.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) { btn_detail_click(v); }
        });
    }

    /**
     * Passes the row's fields as extras under their own names, including monthSales, which
     * CanItemOffView does not send.
     */
    private void btn_detail_click( View view )
    {
        Intent  i=new Intent( cur_context, CanDetailActivity_.class );
        i.putExtra("canid",canid);
        i.putExtra("cantitle",cantitle);
        i.putExtra("canprice",canprice);
        i.putExtra("canpic", canpic);
        i.putExtra("machineId",machineId);
        i.putExtra("monthSales",monthSales);
        cur_context.startActivity(i);
    }

}
