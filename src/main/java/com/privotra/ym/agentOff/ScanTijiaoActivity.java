/*
 * Collects contact, address, delivery time and remarks for a machine order and submits them with
 * the goods held in agentHelper's static fields. The goods summary is reread from agentHelper on
 * each resume, and btn_add_goods_click opens the goods list with machNo. The delivery time comes
 * from a hidden date panel: btn_begin_sel_date_click shows it, and btn_date_ok_click writes the
 * formatted time into the time field and hides it again. btn_ok_click validates the form, then
 * submitOrderAsync posts get_param's JSON on a background thread. onSubmitResponse handles the
 * reply on the UI thread and clears the shared goods on success, as onDestroy also does.
 */
package com.privotra.ym.agentOff;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.elmenix.buss.ServerOper;
import com.elmenix.util.CheckUtil;
import com.elmenix.util.MessageUtils;
import com.privotra.ym.BaseActivity;
import com.privotra.ym.HomeActivity_;
import com.privotra.ym.R;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.json.JSONObject;

@EActivity(R.layout.activity_scantjjiao)
public class ScanTijiaoActivity extends BaseActivity
{


    //定义接收参数
    @Extra	String useCode = "";
    /**
     * AndroidAnnotations injects this from the launching intent when the extra is present;
     * otherwise it stays empty. It is forwarded unchanged to the goods list screen.
     */
    @Extra	String machNo = "";

    @ViewById EditText scantijiao_editText_lxrxm;
    @ViewById EditText scantijiao_editText_lxrdh;
    @ViewById EditText scantijiao_editText_psdz;
    @ViewById EditText scantijiao_editText_bz;
    @ViewById TextView scantijiao_textView_goods;
    /**
     * Holds the chosen delivery time. In this class only btn_date_ok_click writes it; btn_ok_click
     * requires it to be non-empty and get_param sends it as deliveryTime.
     */
    @ViewById TextView scantijiao_editText_sdsj;
    /**
     * Panel holding the date picker and hour field, visible from btn_begin_sel_date_click until a
     * valid btn_date_ok_click.
     */
    @ViewById   ScrollView  scantijiao_relativelayout_rq;
    @ViewById DatePicker scantijiao_datePicker;
    @ViewById EditText etHour;


    @Override
    protected void onPostResume()
    {
        super.onPostResume();

    }


    //确定日期时间
    public void btn_date_ok_click(View v)
    {
        //获取小时段
        String hour = etHour.getText().toString();
        if(hour.equals(""))
        {
            MessageUtils.showAlertDialog(this, "小时不可为空");
            return;
        }

        int intHour = Integer.parseInt(hour);
        // Hours 8 through 18 inclusive are accepted. For example, "7" and "19" are rejected and
        // the panel stays open, while "18" passes.
        if(intHour<8 || intHour>18)
        {
            MessageUtils.showAlertDialog(this, "仅支持早上8点到晚上18点进行配送");
            return;
        }

        //日期
        String s_date = String.valueOf(this.scantijiao_datePicker.getYear()) +  "-" +
                String.valueOf(this.scantijiao_datePicker.getMonth() + 1) + "-" +
                String.valueOf(this.scantijiao_datePicker.getDayOfMonth()) + " ";
        // DatePicker months are zero-based, hence the +1 above. Month and day are not padded but
        // the hour is padded to two digits, so month index 2, day 5 and hour "9" give "<year>-3-5
        // 09:00:00".
        if(hour.length()==0)
            hour="00";
        else if(hour.length()==1)
            hour="0"+ hour;

        s_date +=hour + ":00:00";

        scantijiao_editText_sdsj.setText(s_date);
        // The panel is hidden only after a valid hour, so an invalid entry leaves the picker on
        // screen for correction.
        scantijiao_relativelayout_rq.setVisibility(View.GONE);




    }
    //弹出选择日期小时窗口
    public void btn_begin_sel_date_click(View v)
    {
        this.scantijiao_relativelayout_rq.setVisibility(View.VISIBLE);

        // Hides the soft keyboard of the currently focused view when the panel is shown.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

    }

    @Override
    protected void onResume()
    {
        // The goods label is refreshed from the shared agentHelper.goods_show on every resume,
        // with one trailing comma removed. It therefore shows whatever that static field holds
        // when this screen returns to the front.
        super.onResume();
        //获取商品

        scantijiao_textView_goods.setText(removeEndPoint(agentHelper.goods_show));

    }

    //去结尾的符号
    protected String removeEndPoint(String strInput)
    {
        // Strips exactly one trailing comma: "a,b," becomes "a,b" and "a,b,," becomes "a,b,". Null
        // and strings without a trailing comma come back unchanged.
        if ((strInput != null) && strInput.endsWith(","))
        {
            int subIndex = strInput.lastIndexOf(",");
            return strInput.substring(0, subIndex);
        }

        return strInput;
    }


    //得到提交的参数
    public String get_param()
    {
        String rel_str = "";
        rel_str += "{";

        // goods and machineId are placed between literal quotes as they are, whereas the form
        // fields go through JSONObject.quote, which escapes quotes, backslashes and control
        // characters. The result is a single JSON object ending in "machineId":"…" }.
        String goods = agentHelper.goods;

        rel_str += "\"goods\":\"" + goods + "\",";

        rel_str += "\"contactName\":" + JSONObject.quote(scantijiao_editText_lxrxm.getText().toString()) + ",";
        rel_str += "\"contactPhone\":" + JSONObject.quote(scantijiao_editText_lxrdh.getText().toString()) + ",";
        rel_str += "\"deliveryAddr\":" + JSONObject.quote(scantijiao_editText_psdz.getText().toString()) + ",";
        rel_str += "\"deliveryTime\":" + JSONObject.quote(scantijiao_editText_sdsj.getText().toString()) + ",";
        rel_str += "\"deliveryRemark\":" + JSONObject.quote(scantijiao_editText_bz.getText().toString()) + ",";

        // The machine id comes from agentHelper, not from the machNo extra.
        rel_str += "\"machineId\":\"" + agentHelper.machineId + "\" ";
        rel_str += "}";

        return rel_str;
    }
    //确认单击
    public void btn_ok_click(View v)
    {
        // Checks run in this order: goods, contact name, phone present, phone format by
        // CheckUtil.isMobileNO, address, then delivery time. The first failure shows its alert and
        // returns without submitting.
        if(TextUtils.isEmpty(agentHelper.goods))
        {
            MessageUtils.showAlertDialog(this, "您尚未添加商品");
            return;
        }

        if(scantijiao_editText_lxrxm.getText().toString().equals("")){
            MessageUtils.showAlertDialog(this, "联系人不可为空");
            return;
        }
        if(scantijiao_editText_lxrdh.getText().toString().equals("")){
            MessageUtils.showAlertDialog(this, "联系方式不可为空");
            return;
        }
        if(!CheckUtil.isMobileNO(scantijiao_editText_lxrdh.getText().toString())) {
            MessageUtils.showAlertDialog(this, this.getString(R.string.check_error_mobile_no));
            return;
        }
        if(scantijiao_editText_psdz.getText().toString().equals("")){
            MessageUtils.showAlertDialog(this, "配送地址不可为空");
            return;
        }
        if(scantijiao_editText_sdsj.getText().toString().equals("")){
            MessageUtils.showAlertDialog(this, "配送时间不可为空");
            return;
        }
        //提交服务器,以及回帖处理
        this.submitOrderAsync();

    }
    @Background
    protected void submitOrderAsync( )
    {
        try
        {
            // AndroidAnnotations runs this method on a background thread. An exception from
            // building or sending the request ends the method without calling onSubmitResponse.
            JSONObject response = ServerOper.call_server_func_nologin( this.get_param(), "/scan/shop/order");
            onSubmitResponse(response);

        }
        catch (Exception e)
        {

        }
    }

    /**
     * A server code of "0" means success. Any other code, or none (a failed request), shows the
     * server's message to the user, or 请检查网络是否畅通 when there is none.
     */
    @UiThread void onSubmitResponse(JSONObject response )
    {

        String code=null;
        String message=null;

        try
        {
            // A null response or a missing key makes getString throw. code keeps any value already
            // read, so a reply with code "0" but no message still takes the success branch, while
            // a null response leaves code null and shows the network error text.
            code = response.getString("code");
            message = response.getString("message");
        }
        catch (Exception e)
        {
            e.printStackTrace();
            message = getString(R.string.network_error);
        }

        if (!"0".equals(code))
        {
            MessageUtils.showAlertDialog(this, message);
        }
        else
        {
            //清空两个字段值
            agentHelper.goods="";
            agentHelper.goods_show="";
            MessageUtils.showAlertDialog(this, "订单已提交,客服人员将在24小时内与您联系,请您耐心等待！", new DialogInterface.OnClickListener(){
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    //返回首页
                    Intent out_intent = new Intent( ScanTijiaoActivity.this, HomeActivity_.class );
                    startActivity(out_intent);
                    ScanTijiaoActivity.this.finish();

                }
            });
        }
    }

    //取消单击
    public void btn_cancel_click(View v)
    {
        finish();
    }
    //添加商品单击
    public void btn_add_goods_click(View v)
    {
        Intent intent = new Intent(v.getContext(),CanListOffActivity_.class);
        // machNo is forwarded to the goods list under the same extra key.
        intent.putExtra("machNo", machNo);
        v.getContext().startActivity(intent);

    }


    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Clearing the static goods here means the next order screen starts empty, even when the
        // user left through cancel.
        agentHelper.goods = "";
        agentHelper.goods_show = "";

    }



}
