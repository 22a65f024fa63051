/*
 * A detail screen for one goods item on a machine. onCreate reads the item id, title, price,
 * picture and machineId from the Intent, shows them with a subtotal, and hides the login prompt.
 * Plus and minus change the count, never below 1, and recompute the subtotal. The unit buttons
 * rewrite a label that get_goods and get_goods_show later match by exact text. OK appends the item
 * to the shared agentHelper strings and closes. Add-to-cart posts to /bag/add in the background
 * when logged in; otherwise it shows the login prompt, and a successful login from that prompt
 * retries the add.
 */
package com.privotra.ym.agentOff;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elmenix.buss.ServerOper;
import com.elmenix.buss.UserInfo;
import com.elmenix.util.InputUtil;
import com.elmenix.util.MessageUtils;
import com.squareup.picasso.Picasso;
import com.privotra.ym.BaseActivity;
import com.privotra.ym.R;
import com.privotra.ym.personOn.CartActivity_;
import com.privotra.ym.user.LoginActivity_;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.json.JSONObject;

@EActivity
public class CanDetailOffActivity extends BaseActivity {
    private Handler handler;
    String canid = "";
    String cantitle = "";
    String canprice = "";
    String canpic = "";
    String machineId = "";
    @ViewById
    TextView candetailoff_textView_danwei,candetailoff_textView_title,candetailoff_textView_count,canDetailoff_textView_price,candetailoff_textView_xiaoji;
    @ViewById
    ImageView candetailoff_imageView_pic;
    @ViewById
    LinearLayout candetail_LineaLayout_confirm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_candetailoff);

        try
        {
            // If the extras are missing, the exception is swallowed and the fields keep their
            // empty defaults.
            canid   = getIntent().getExtras().getString("canid");
            cantitle   = getIntent().getExtras().getString("cantitle");
            canprice   = getIntent().getExtras().getString("canprice");
            canpic  = getIntent().getExtras().getString("canpic");
            machineId = getIntent().getExtras().getString("machineId");
        } catch (Exception ex) { }

        // This must follow setContentView, because the generated subclass injects the @ViewById
        // fields when the content view is set.
        show_info();
        create_dowith_in_mainthread_after_net_oper();
        // The confirm panel stays hidden until add-to-cart is tapped while logged out.
        candetail_LineaLayout_confirm.setVisibility(View.GONE);

    }

    public void btn_close_guige_click(View v) {
        LinearLayout l_guige = (LinearLayout) findViewById(R.id.l_guige);
        l_guige.setVisibility(View.GONE);
    }

    public void btn_ping_click(View v) {
        candetailoff_textView_danwei.setText("购买规格:  瓶");
    }

    public void btn_dai_click(View v) {
        candetailoff_textView_danwei.setText("购买规格:  袋");
    }

    public void btn_xiang_click(View v) {
        candetailoff_textView_danwei.setText("购买规格:  箱");
    }

    public void btn_danwei_click(View v) {
        LinearLayout l_guige = (LinearLayout) findViewById(R.id.l_guige);
        l_guige.setVisibility(View.VISIBLE);
    }

    /**
     * Request code 0 and the caller extra let the login screen report back to onActivityResult.
     */
    public void btn_login_for_cart_click(View v){
        candetail_LineaLayout_confirm.setVisibility(View.GONE);
        Intent intent = new Intent(this, LoginActivity_.class);
        intent.putExtra("caller", "CanDetailOffActivity");
        startActivityForResult(intent, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // The login screen signals success with the string "true"; only then is add-to-cart
            // retried with the OK button as the view.
            if (data.getExtras().getString("result").equals("true")){
                btn_addto_cart_cilck(findViewById(R.id.candetailoff_button_ok));
            }
        }
    }

    public void btn_no_login_for_cart_click(View v){
        candetail_LineaLayout_confirm.setVisibility(View.GONE);
    }

    public void btn_jia_click(View v)  
    {
        String s_count = candetailoff_textView_count.getText().toString();
        s_count = InputUtil.Str_add_num(s_count,1);
        candetailoff_textView_count.setText(s_count);
        candetailoff_textView_xiaoji.setText(InputUtil.get_cheng(canprice,s_count));
    }

    public void btn_jian_click(View v) 
    {
        String s_count = candetailoff_textView_count.getText().toString();
        s_count = InputUtil.Str_add_num(s_count,-1);
        // The count cannot drop below 1: for example, "1" minus one gives "0", which is reset to
        // "1".
        if(s_count.equals("0"))s_count ="1";
        candetailoff_textView_count.setText(s_count);
        candetailoff_textView_xiaoji.setText(InputUtil.get_cheng(canprice,s_count));
    }

    private void show_info() 
    {
        if(canpic!=null && canpic.trim().length()>0) {
            Picasso.with(this).load(canpic).into(candetailoff_imageView_pic);
        }
        candetailoff_textView_title.setText(cantitle);
        canDetailoff_textView_price.setText(canprice);
        String s_count = candetailoff_textView_count.getText().toString();
        // Both the price and the layout's initial count text must parse as numbers, or onCreate
        // throws here. For example, price "2.5" with count "1" shows "2.5".
        float i_hj =  (Float.parseFloat(canprice)* (Integer.parseInt(s_count)));
        candetailoff_textView_xiaoji.setText(i_hj + "");

    }

    /**
     * The result has the form id=count=type; for example, id "17", count "3" and the bottle label
     * give "17=3=UNIT".
     */
    public String get_goods() {
        String itemId = canid;
        String type = "UNIT";
        // bottles and bags are sold per unit, anything else per box
        if (!candetailoff_textView_danwei.getText().toString().equals("购买规格:  瓶")
                && !candetailoff_textView_danwei.getText().toString().equals("购买规格:  袋"))
        {
            type = "BOX";
        }
        String count = candetailoff_textView_count.getText().toString();
        return itemId + "=" + count + "=" + type;
    }

    /**
     * The result is the title, count and unit character joined with no separators. Unlike
     * get_goods, a label that matches none of the three options falls back to bottle here.
     */
    public String get_goods_show() {
        String title = cantitle;
        String type = "瓶";
        if (candetailoff_textView_danwei.getText().toString().equals("购买规格:  箱")) 
        {
            type = "箱";
        }else if(candetailoff_textView_danwei.getText().toString().equals("购买规格:  袋"))
        {
            type = "袋";
        }
        String count = candetailoff_textView_count.getText().toString();
        return title + count + type;
    }

    public void btn_ok_cilck(View v) 
    {
        // agentHelper.goods and goods_show are shared across screens; each entry ends with a
        // comma, so repeated OKs build comma-separated lists.
        agentHelper.goods += get_goods() + ",";

        agentHelper.goods_show += get_goods_show() + ",";
        finish();
    } 

    public void btn_cancel_click(View v) 
    {
        finish();
    }

    public void btn_addto_cart_cilck(View v) 
    {
        if(UserInfo.is_login)
        {
            String s_count = candetailoff_textView_count.getText().toString();
            addToCartAsync(s_count);
        }else
        {
            candetail_LineaLayout_confirm.setVisibility(View.VISIBLE);
        }
    }

    @Background
    protected void addToCartAsync(String s_count) {
        // machineId and canid are written into the JSON without quotes, so they must be numeric
        // text for the body to parse as numbers.
        JSONObject jsonObject = ServerOper.call_server_func(this, "{ \"machineId\":"+machineId+", \"goodsId\":"+canid+",\"count\": " + s_count + "}", "/bag/add");
        addToCartCallback(jsonObject);
    }

    /**
     * This runs on the UI thread. It shows the code and message as a toast and then opens the cart
     * whatever the code is. A missing field or a null response ends silently.
     */
    @UiThread
    protected void addToCartCallback(JSONObject jsonObject) {
        try {
            String code = jsonObject.getString("code");
            String message = jsonObject.getString("message");
            MessageUtils.showToast(this, code + message);
            Intent intent = new Intent(this, CartActivity_.class);
            startActivity(intent);
        } catch (Exception e) {
        }
    }

    /**
     * new Handler() binds to the thread that calls this, which is the main thread when called from
     * onCreate. A message whose what is 1 opens the cart; the code and message it reads go unused.
     * It always returns true.
     */
    public boolean create_dowith_in_mainthread_after_net_oper() {
          handler = new Handler() 
         {
              public void handleMessage(Message msg) 
              {
                  if (msg.what == 1)
                  {
                      try
                      {  
                          JSONObject jsonObject =  (JSONObject)msg.obj;
                          String error_code = jsonObject.getString("code");
                          String error_message = jsonObject.getString("message");

                          Intent intent = new Intent(CanDetailOffActivity.this, CartActivity_.class);
                          startActivity(intent);

                      } catch (Exception e) {}
                  }
              }
         };
         return true;
    }


}
