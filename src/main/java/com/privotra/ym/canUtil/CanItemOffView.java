/*
 * A list row that inflates canitemoff, shows a product's title, formatted price, buyer count and
 * picture, and opens CanDetailOffActivity_ when the picture is tapped. As with CanItem, callers
 * set the public fields and then call ShowInfo, which looks up the views, binds them and installs
 * the click handler. Only the one-argument constructor inflates the layout and stores cur_context.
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
import com.privotra.ym.agentOff.CanDetailOffActivity_;
import com.privotra.ym.personOn.CanDetailActivity;

public class CanItemOffView extends LinearLayout
{
    public String canid = "";
    public String cantitle = "";
    public String canprice = "";
    public String canbuycount = "";
    public String canpic = "";
    public String machineId="";

    ImageView canitem_imageview_pic;
    TextView canitem_textview_title;
    TextView canitem_textview_price;
    TextView canitem_textview_buycount;
    public LinearLayout LinearLayout_parent;

    public Context cur_context;
    public CanItemOffView(Context context)
    {
        super(context);

        cur_context = context;
        LayoutInflater inflater = LayoutInflater.from(cur_context);
        inflater.inflate(R.layout.canitemoff , this);




    }

    public CanItemOffView(Context context,AttributeSet attrs)
    {
        super(context, attrs);

    }
    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
    };

    /**
     * A buyer count such as "3" shows as "3人购买", and an empty one leaves the label empty. The
     * price goes through CanDetailActivity.priceShow, as in CanItem's no-argument ShowInfo.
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
        // As in CanItem, the picture is loaded only when the URL is not blank.
        if(canpic!=null && canpic.trim().length()>0) {
            Picasso.with(cur_context).load(this.canpic).into(canitem_imageview_pic);
        }
        add_all_event();

    }

    private void find_viewid()
    {
        // These are the same IDs as CanItem's. If the canitemoff layout lacks one, the lookup
        // returns null and the later calls in ShowInfo throw.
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
     * Sends the same extras as CanItem except monthSales, and targets CanDetailOffActivity_.
     */
    private void btn_detail_click( View view )
    {
        Intent  i=new Intent( cur_context, CanDetailOffActivity_.class );
        i.putExtra("canid",canid);
        i.putExtra("cantitle",cantitle);
        i.putExtra("canprice",canprice);
        i.putExtra("canpic", canpic);
        i.putExtra("machineId",machineId);
        cur_context.startActivity(i);
    }

}
