/*
 * A list-row view that shows one machine's two address lines and an optional picture, and opens
 * CanListActivity_ for that machine when tapped. Callers first set the public fields machineId,
 * machineAddress01, machineAddress02 and metroImg, then call ShowInfo. ShowInfo looks up the child
 * views, fills them, loads the picture with Picasso and attaches the click listeners. A tap on
 * either address line or on the row itself reaches btn_detail_click, which sends machineId as the
 * "machineid" extra.
 */
package com.privotra.ym.machineUtil;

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
import com.privotra.ym.R;
import com.privotra.ym.personOn.CanListActivity_;

public class MachineItem extends RelativeLayout {
    ImageView machineitem_imageview_pic;
    TextView machineitem_textview_address_01;
    TextView machineitem_textview_address_02;
    public LinearLayout LinearLayout_parent;


    /**
     * Defaults to empty, so a row whose id was never set still sends an empty string, not null, as
     * the extra.
     */
    public String machineId = "";
    public String machineAddress01 = "";
    public String machineAddress02 = "";
    /**
     * Stays null unless the caller sets it; ShowInfo then loads no picture.
     */
    public String metroImg;

    /**
     * Set only by the one-argument constructor; it is used both for Picasso and for starting the
     * detail activity.
     */
    private Context cur_context;

    /**
     * Inflating with this as the root makes the layout's views children of this row, which is how
     * find_viewid can reach them through findViewById.
     */
    public MachineItem(Context context) {
        super(context);
        cur_context = context;
        LayoutInflater inflater = LayoutInflater.from(this.cur_context);
        inflater.inflate(R.layout.machineitem, this);
    }

    /**
     * This constructor neither inflates the layout nor sets cur_context, so ShowInfo depends on
     * the one-argument constructor.
     */
    public MachineItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    /**
     * Call this after setting the fields. Each call looks up the views again and sets new
     * listeners, and these replace the earlier ones because a view keeps one click listener.
     */
    public void ShowInfo() {
        find_viewid();

        // add data to view
        machineitem_textview_address_01.setText(machineAddress01);
        machineitem_textview_address_02.setText(machineAddress02);

        // A null or blank URL leaves the current picture; for example "  " trims to length 0 and
        // is skipped.
        if (metroImg != null && metroImg.trim().length() > 0)
            Picasso.with(cur_context)
                    .load(metroImg)
                    .into(machineitem_imageview_pic);

        add_all_event();
    }

    private void find_viewid() {
        machineitem_textview_address_01 = (TextView) findViewById(R.id.machineitem_textview_address_01);
        machineitem_textview_address_02 = (TextView) findViewById(R.id.machineitem_textview_address_02);
        machineitem_imageview_pic = (ImageView) findViewById(R.id.machineitem_imageview_pic);
    }


    private void add_all_event() {


        machineitem_textview_address_01.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                btn_detail_click(v);
            }
        });
        machineitem_textview_address_02.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                btn_detail_click(v);
            }
        });
        // The listener on the row itself lets a tap anywhere in the row, not only on the text,
        // open the detail screen.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                btn_detail_click(v);
            }
        });
    }



    /**
     * machineId is read when the tap happens, so a change made after ShowInfo is still sent.
     */
    private void btn_detail_click(View view) {
        Intent i = new Intent(cur_context, CanListActivity_.class);
        i.putExtra("machineid", machineId);
        cur_context.startActivity(i);
    }
}
