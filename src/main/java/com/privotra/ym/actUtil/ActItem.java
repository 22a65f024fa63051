/*
 * A RelativeLayout card for one activity entry. The caller fills the public string fields and then
 * calls ShowInfo, which binds the inflated child views, loads actpic with Picasso, writes the
 * business name, time and title, and wires the click listeners. Every clickable child leads to
 * btn_detail_click, which reads the fields at click time and copies them into an Intent for
 * HuodongDetailActivity_. Field changes made after ShowInfo therefore reach the detail screen but
 * not the text already shown.
 */
package com.privotra.ym.actUtil;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.privotra.ym.HuodongDetailActivity_;
import com.privotra.ym.R;

public class ActItem extends RelativeLayout
{
    /**
     * actid, actnr and actpicdetail are never displayed on the card; they travel only in the
     * detail Intent.
     */
    public String actid = "";
    public String bussname = "";
    public String acttitle = "" ;
    public String acttime = "";
    public String actpic = "" ;
    public String actnr = "";
    public String actpicdetail = "";
    public LinearLayout LinearLayout_parent;
    RelativeLayout actitem_RelativeLayout_client;
    TextView actitem_textview_bussname;
    TextView actitem_textview_acttime;
    TextView actitem_textview_acttitle;
    TextView actitem_actnr;
    ImageView actitem_imageview_pic;
    private Context cur_context;

    /**
     * Inflating R.layout.actitem with this as the root attaches the layout's children to this
     * card, which is what later findViewById calls search. The context is kept for Picasso and for
     * starting the detail screen.
     */
    public ActItem(Context context) 
    {
        super(context);
        cur_context = context;

        LayoutInflater inflater = LayoutInflater.from(cur_context);
        inflater.inflate(R.layout.actitem, this);
    }

    public ActItem(Context context,AttributeSet attrs) 
    {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) 
    {
        super.onDraw(canvas);
    }

    /**
     * Call this only after the fields are set; the texts are copied once here. Calling it again
     * looks the views up anew and replaces each listener.
     */
    public void ShowInfo()
    {
        find_viewid();
        Picasso.with(cur_context).load(actpic).into(actitem_imageview_pic);
        actitem_textview_bussname.setText(bussname);
        actitem_textview_acttime.setText(acttime);
        // The title is written into the view found by actitem_actnr.
        actitem_actnr.setText(acttitle);
        add_all_event();
    }

    private void find_viewid() 
    {
        actitem_imageview_pic = (ImageView)this.findViewById(R.id.sellerdetailitem_imageview_pic);
        actitem_textview_bussname = (TextView)this.findViewById(R.id.actitem_textview_bussname);
        actitem_textview_acttime = (TextView)this.findViewById(R.id.actitem_textview_acttime);
        // This and actitem_actnr are looked up by the same id, so both fields refer to one view.
        actitem_textview_acttitle = (TextView)this.findViewById(R.id.actitem_actnr);
        actitem_RelativeLayout_client = (RelativeLayout)this.findViewById(R.id.actitem_RelativeLayout_client);
        actitem_actnr = (TextView)this.findViewById(R.id.actitem_actnr);
    }

    private void add_all_event() 
    {
        actitem_imageview_pic.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v){
                btn_detail_click(v);
            }});

        actitem_textview_acttime.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v){
                btn_detail_click(v);
            }});

        actitem_textview_bussname.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v){
                btn_detail_click(v);
            }});

        actitem_RelativeLayout_client.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v){
                btn_detail_click(v);
            }});

        actitem_textview_acttitle.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v){
                btn_detail_click(v);
            }});
    }

    /**
     * The clicked view is ignored. Each extra is keyed by the name of its field, so the detail
     * screen must read these same keys.
     */
    private void btn_detail_click(View view) 
    {
        Intent i=new Intent(cur_context, HuodongDetailActivity_.class);
        i.putExtra("actid", actid);
        i.putExtra("bussname", bussname);
        i.putExtra("acttitle", acttitle);
        i.putExtra("acttime", acttime);
        i.putExtra("actnr", actnr);
        i.putExtra("actpicdetail", actpicdetail);
        cur_context.startActivity(i);
    }

    

}
