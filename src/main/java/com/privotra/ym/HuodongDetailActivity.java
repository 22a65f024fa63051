/*
 * Shows one activity's detail screen: onCreate copies title, time, business name, content and
 * picture URL from the launching Intent's extras, binds the views, then fills them, with Picasso
 * loading the picture from its URL. The cancel handler closes the screen.
 */
package com.privotra.ym;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import org.androidannotations.annotations.EActivity;

@EActivity
public class HuodongDetailActivity extends BaseActivity {

    String actid;
    String bussname;
    String acttitle;
    String acttime;
    String actpicdetail;
    String actnr;
    TextView huodongdetail_textView_acttitle;
    ImageView huodongdetail_imageview_pic;
    TextView huodongdetail_textview_bussname;
    TextView huodongdetail_textview_acttime;
    TextView huodongdetail_tevtview_actnr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_huodongdetail);

        // The Intent must carry extras: getExtras() returns null otherwise, and each read here
        // would then throw.
        actid = getIntent().getExtras().getString("actid");
        bussname = getIntent().getExtras().getString("bussname");
        acttitle = getIntent().getExtras().getString("acttitle");
        acttime = getIntent().getExtras().getString("acttime");
        actnr = getIntent().getExtras().getString("actnr");
        actpicdetail = getIntent().getExtras().getString("actpicdetail");

        // find_viewid must come before show_data, which writes into the views it looks up.
        find_viewid();
        init_view();
        show_data();
    }

    private void show_data() {
        huodongdetail_textView_acttitle.setText(acttitle);
        huodongdetail_textview_acttime.setText(acttime);
        huodongdetail_textview_bussname.setText(bussname);
        huodongdetail_tevtview_actnr.setText(actnr);
        // Picasso loads in the background, so the picture may appear after the text.
        Picasso.with(this).load(actpicdetail).into(huodongdetail_imageview_pic);
    }

    private void init_view() {
        // Reads actid again; calling toString on it throws NullPointerException if the extra is
        // absent.
        actid = getIntent().getStringExtra("actid").toString();
    }

    private void find_viewid() {
        huodongdetail_textView_acttitle = (TextView) findViewById(R.id.huodongdetail_textView_acttitle);
        huodongdetail_textview_bussname = (TextView) findViewById(R.id.huodongdetail_textview_bussname);
        huodongdetail_textview_acttime = (TextView) findViewById(R.id.huodongdetail_textview_acttime);
        huodongdetail_imageview_pic = (ImageView) findViewById(R.id.huodongdetail_imageview_pic);
        huodongdetail_tevtview_actnr = (TextView) findViewById(R.id.huodongdetail_tevtview_actnr);
    }

    /**
     * Public with a single View parameter, the signature a layout's android:onClick attribute
     * needs.
     */
    public void btn_cancel_click(View v) {
        finish();
    }
}
