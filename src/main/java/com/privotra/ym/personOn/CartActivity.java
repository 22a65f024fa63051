/*
 * Shows the logged-in user's cart, grouped by machine, and lets the user select goods, delete them
 * and submit the selection as an order. Each load posts to "/cart" on a background thread. The
 * reply is parsed on the UI thread into a list of MachineInfo, and one MachineView is rebuilt per
 * machine, with CartHelper.listMachineView kept in the same order as mMachineInfoList. Selection
 * flags live on MachineInfo and GoodsInfo; the select-all controls set them, push the state to the
 * views and call calcPrice, whose totals gate checkout. Checkout joins the selected mateDetailId
 * values, posts them to "/bag/submit" and opens OrderPayActivity_ with the returned order.
 */
package com.privotra.ym.personOn;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elmenix.buss.ServerOper;
import com.elmenix.buss.UserInfo;
import com.elmenix.util.InputUtil;
import com.elmenix.util.MessageUtils;
import com.elmenix.util.PxUtil;
import com.privotra.ym.BaseActivity;
import com.privotra.ym.R;
import com.privotra.ym.cartUtil.CartHelper;
import com.privotra.ym.cartUtil.GoodsInfo;
import com.privotra.ym.cartUtil.GoodsView;
import com.privotra.ym.cartUtil.MachineInfo;
import com.privotra.ym.cartUtil.MachineView;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@EActivity
public class CartActivity extends BaseActivity {
    /**
     * Recomputed from scratch by calcPrice; btn_jiesuan_click refuses to submit while TotalCount
     * is "0" or "0.0".
     */
    public String TotalCount = "0";
    public String TotalMoney = "0";
    private Handler handler;
    /**
     * Null until the first reply parses fully, and replaced as a whole on each reload, so the
     * select-all handlers return early while it is null.
     */
    private List<MachineInfo> mMachineInfoList;//购物车内所有的信息
    /**
     * Its tag holds the select-all state as "0" or "1", and every place that sets the tag also
     * sets the matching image, sel0 or sel1.
     */
    private ImageView cart_imageView_select_all;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cart);
        // Stores this instance in CartHelper's static field; onResume and onActivityResult set it
        // again so it points at the activity being shown.
        CartHelper.cur_CartActivity = this;
        cart_imageView_select_all = (ImageView) findViewById(R.id.cart_imageView_select_all);
        cart_imageView_select_all.setTag("0");
        cart_imageView_select_all.setImageResource(R.drawable.sel0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        CartHelper.cur_CartActivity = this;

        // A logged-out user sends no request, so the list and totals keep whatever they held
        // before.
        if(UserInfo.is_login) {
            queryCartInfoAsync();
        }
    }

    //如果返回的键被按下了，则弹出退出对话框
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Every key returns false; only the back key shows the exit dialog, and both of its
        // buttons go to listener.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            AlertDialog isExit = new AlertDialog.Builder(this).create();
            isExit.setTitle("系统提示");
            isExit.setMessage("确定要退出吗");

            isExit.setButton("确定", listener);

            isExit.setButton2("取消", listener);

            isExit.show();
        }
        return false;
    }

	/*
     * 关闭提示框事件处理
	 */
    DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                // BUTTON1 is the button added with setButton ("确定"): it finishes this activity and
                // then calls ExitApp. BUTTON2, the cancel button, only lets the dialog close.
                case AlertDialog.BUTTON1:
                    finish();
                    ExitApp();
                    break;

                case AlertDialog.BUTTON2:
                    break;
                default:
                    break;
            }
        }

    };

    /**
     * Copies the radio button's checked state onto every machine and every goods item, then onto
     * each machine view, and recomputes the totals. The model is updated before calcPrice runs, so
     * the totals read the new flags.
     */
    public void btn_select_all_click(View v) {
        if (mMachineInfoList == null) return;
        RadioButton aRadioButton = (RadioButton) findViewById(R.id.cart_radioButton_selectAll);
        for (int i = 0; i < mMachineInfoList.size(); i++) {
            MachineInfo aMachineInfo = mMachineInfoList.get(i);
            aMachineInfo.isSelected = aRadioButton.isChecked();

            for (int j = 0; j < aMachineInfo.listGoodsInfo.size(); j++) {
                GoodsInfo aGoodInfo = aMachineInfo.listGoodsInfo.get(j);
                aGoodInfo.isSelected = aRadioButton.isChecked();

            }
        }
        for (int j = 0; j < CartHelper.listMachineView.size(); j++) {
            MachineView aMachineView = CartHelper.listMachineView.get(j);
            aMachineView.set_select_all(aRadioButton.isChecked());
        }
        calcPrice();
    }

    public void btn_cart_imageView_select_all_click(View v) {
        if (mMachineInfoList == null) return;
        // Flips the tag state: "1" becomes false and any other tag becomes true. The new state is
        // written back to the tag and image, then applied to the model and views in the same order
        // as btn_select_all_click.
        Boolean b_sel = cart_imageView_select_all.getTag().toString().equals("1");
        if (b_sel == false) {
            b_sel = true;
        } else {
            b_sel = false;
        }
        if (b_sel) {
            cart_imageView_select_all.setTag("1");
            cart_imageView_select_all.setImageResource(R.drawable.sel1);
        } else {
            cart_imageView_select_all.setTag("0");
            cart_imageView_select_all.setImageResource(R.drawable.sel0);
        }

        for (int i = 0; i < mMachineInfoList.size(); i++) {
            MachineInfo aMachineInfo = mMachineInfoList.get(i);
            aMachineInfo.isSelected = b_sel;

            for (int j = 0; j < aMachineInfo.listGoodsInfo.size(); j++) {
                GoodsInfo aGoodInfo = aMachineInfo.listGoodsInfo.get(j);
                aGoodInfo.isSelected = b_sel;
            }
        }
        for (int j = 0; j < CartHelper.listMachineView.size(); j++) {
            MachineView aMachineView = CartHelper.listMachineView.get(j);
            aMachineView.set_select_all(b_sel);
        }
        calcPrice();
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Reloads only when the result is OK and the "result" extra equals "true".
        if(resultCode == RESULT_OK && data != null && "true".equals(data.getStringExtra("result"))) {
            CartHelper.cur_CartActivity = this;
            queryCartInfoAsync();
        }
    }

    /**
     * Runs on a background thread so the server call does not block the UI; the reply, even a null
     * one, is handed to set_listGoodMachineInfo_from_json.
     */
    @Background
    protected void queryCartInfoAsync() {
        String json_post_str = "{}";
        JSONObject jsonObject = ServerOper.call_server_func(this,
                json_post_str, "/cart");
        set_listGoodMachineInfo_from_json(jsonObject);
    }

    /**
     * Runs on the UI thread because it rebuilds views from the reply of queryCartInfoAsync.
     */
    @UiThread
    protected void set_listGoodMachineInfo_from_json(JSONObject jsonObject) {
        // The new list replaces the shown one only once every required field is read. A reply
        // without one leaves the list, views and totals as they were, and is reported as a
        // failed request (a null reply has been reported already).
        List<MachineInfo> listMachineInfo = new ArrayList();

        try {
            JSONObject data = jsonObject.getJSONObject("data");
            // orderId and status are read once from data. orderId is passed into every
            // MachineInfo, and status only has to be present.
            String orderId = data.getString("orderId");
            String status = data.getString("status");
            JSONArray machines = data.getJSONArray("machines");

            for (int i = 0; i < machines.length(); i++) {
                JSONObject machines_one = machines.getJSONObject(i);
                String address = machines_one.getString("address");
                String machineId = machines_one.getString("machineId");
                String code = machines_one.getString("code");
                String machineName = machines_one.getString("machineName");
                // metroImg is optional: when it is absent or unreadable it stays an empty string
                // instead of failing the whole reply.
                String metroImg="";
                try{
                    metroImg = machines_one.getString("metroImg");
                }catch (Exception e){
                }
                // The raw goods array is handed to the MachineInfo constructor together with the
                // machine's own fields.
                JSONArray goods = machines_one.getJSONArray("goods");

                MachineInfo aMachineInfo = new MachineInfo(orderId, address, machineId, code, machineName, goods,metroImg);
                listMachineInfo.add(aMachineInfo);
            }

            mMachineInfoList = listMachineInfo;
            show_cart_info_for_edit(mMachineInfoList);
            calcPrice();
        } catch (Exception e) {
            // The null check keeps a null reply from producing a second message.
            if (jsonObject != null)
                MessageUtils.showToast(this, getString(R.string.network_error));
        }
    }

    //显示出来，可以编辑修改
    private void show_cart_info_for_edit(List<MachineInfo> listMachineInfo) {
        LinearLayout cart_LinearLayout_client = (LinearLayout) findViewById(R.id.cart_LinearLayout_client);
        cart_LinearLayout_client.removeAllViews();
        // The new view list is filled in the same order as listMachineInfo, so index i in
        // CartHelper.listMachineView belongs to mMachineInfoList.get(i); refreshButtonStatus
        // relies on that pairing.
        CartHelper.listMachineView = new ArrayList();
        for (int i = 0; i < listMachineInfo.size(); i++) {
            MachineInfo aMachineInfo = listMachineInfo.get(i);
            CartHelper.listMachineView.add(show_one_GoodMachineInfo(aMachineInfo));
        }
        // Added after all machine views, so the spacer stays at the bottom of the container.
        add_kongbai_bottom();
    }

    //删除商品之后，应该调用这个函数刷新按钮
    public void refreshButtonStatus() {
        // Only ever clears selection: any unselected goods item turns the select-all image off and
        // calls set_select_all2(false) on the machine view at the same index. Nothing here turns
        // them back on, and an index with no view is logged rather than thrown.
        for (int i = 0; i < mMachineInfoList.size(); i++) {
            MachineInfo aMachineInfo = mMachineInfoList.get(i);
            for (int j = 0; j < aMachineInfo.listGoodsInfo.size(); j++) {
                GoodsInfo aGoodInfo = aMachineInfo.listGoodsInfo.get(j);
                if (aGoodInfo.isSelected == false) {
                    cart_imageView_select_all.setTag("0");
                    cart_imageView_select_all.setImageResource(R.drawable.sel0);
                    try {
                        CartHelper.listMachineView.get(i).set_select_all2(false);
                    } catch (Exception e) {
                        Log.e("refreshButtonStatus", e.toString());
                    }
                }
            }
        }
    }

    public void calcPrice() {
        // Both totals restart from "0" and "0.00" and grow by passing each selected item's count
        // and GoodXiaoji through InputUtil.get_jia, so unselected items add nothing.
        TotalCount = "0";
        TotalMoney = "0.00";

        for (int i = 0; i < mMachineInfoList.size(); i++) {
            MachineInfo aMachineInfo = mMachineInfoList.get(i);
            for (int j = 0; j < aMachineInfo.listGoodsInfo.size(); j++) {
                GoodsInfo aGoodsInfo = aMachineInfo.listGoodsInfo.get(j);
                if (aGoodsInfo.isSelected) {
                    TotalCount = InputUtil.get_jia(TotalCount, aGoodsInfo.count);
                    TotalMoney = InputUtil.get_jia(TotalMoney, aGoodsInfo.GoodXiaoji);
                }
            }
        }
        TextView text_heji = (TextView) findViewById(R.id.cart_textView_heji);
        text_heji.setText(TotalMoney);
        // Removing ".0" turns a count such as "3.0" into "3", and "0.0" into "0", so the zero
        // check below matches.
        TotalCount=TotalCount.replace(".0","");
        // With nothing selected, both select-all controls are reset, so neither stays on once
        // every item has been deselected.
        if ("0".equals(TotalCount)) {
            RadioButton aRadioButton = (RadioButton) findViewById(R.id.cart_radioButton_selectAll);
            if (aRadioButton != null) {
                aRadioButton.setChecked(false);
                cart_imageView_select_all.setTag("0");
                cart_imageView_select_all.setImageResource(R.drawable.sel0);
            }
        }

    }

    //在底部添加一个空白itemview
    private void add_kongbai_bottom() {
        LinearLayout cart_LinearLayout_client = (LinearLayout) findViewById(R.id.cart_LinearLayout_client);

        RelativeLayout RelativeLayout_kongbai = new RelativeLayout(this);
        // Full width and a height of 100 passed through PxUtil.getPx, with a top margin of 1,
        // leaving empty room below the last machine view.
        RelativeLayout.LayoutParams lp_kongbai = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, PxUtil.getPx(this, 100));
        lp_kongbai.topMargin = PxUtil.getPx(this, 1);

        cart_LinearLayout_client.addView(RelativeLayout_kongbai, lp_kongbai);
    }

    //显示一个机器的商品信息
    private MachineView show_one_GoodMachineInfo(MachineInfo aMachineInfo) {
        LinearLayout cart_LinearLayout_client = (LinearLayout) findViewById(R.id.cart_LinearLayout_client);

        MachineView aMachineView = new MachineView(this);
        // The listener starts the server deletion and returns false. The goods view is removed
        // later in deleteGoodsCallback, and only if the server reports success.
        aMachineView.setOnDeleteGoodsListener(new MachineView.OnDeleteGoodsListener() {
            @Override
            public boolean onDeleteGoods(final GoodsView goodsView, final GoodsInfo goodsInfo) {
                CartActivity.this.deleteGoodsAsync(goodsInfo, aMachineView, goodsView);
                return false;
            }
        });
        aMachineView.bind(aMachineInfo);//设置数据
        aMachineView.setTag("GoodMachine");
        cart_LinearLayout_client.addView(aMachineView);
        // ShowInfo runs only after the view is bound and attached to the container.
        aMachineView.ShowInfo();
        return aMachineView;

    }

    /**
     * Posts an empty body to "/bag/del/" followed by the item's mateDetailId, e.g. "/bag/del/42"
     * for id 42, then hands the reply to the callback on the UI thread.
     */
    @Background
    protected void deleteGoodsAsync(final GoodsInfo goodsInfo, final MachineView aMachineView, final GoodsView goodsView) {
        String json_post_str = "{}";
        JSONObject jsonObject = ServerOper.call_server_func(this,
                json_post_str, "/bag/del/" + goodsInfo.mateDetailId);
        deleteGoodsCallback(jsonObject, aMachineView, goodsView, goodsInfo);
    }

    @UiThread
    protected void deleteGoodsCallback(JSONObject jsonObject, final MachineView aMachineView, final GoodsView goodsView, final GoodsInfo goodsInfo) {
        try {
            // Only code "0" removes the goods view; any other code, or a reply without a code,
            // falls through to the failure toast.
            if (jsonObject.getString("code").equals("0")) {
                aMachineView.deleteGoodsView(goodsView, goodsInfo);
                return;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MessageUtils.showToast(this, "删除失败, 请重新尝试");
    }

    public void btn_cancel_click(View v) {
        finish();
    }

    public void btn_show_canlist_click(View v) {
        Intent intent = new Intent(v.getContext(), CanListActivity_.class);
        v.getContext().startActivity(intent);
    }

    public void btn_jiesuan_click(View v) {
        // Both "0" and "0.0" mean nothing is selected; this check also keeps get_ids from being
        // called with no selected goods.
        if (TotalCount.equals("0") || TotalCount.equals("0.0")) {
            MessageUtils.showToast(this, "请选择商品后，再进行结算");
            return;
        }

        String ids = get_ids(mMachineInfoList);
        submitOrderAsync(ids);
    }

    @Background
    protected void submitOrderAsync(String ids) {
        // ids is embedded as a JSON string, e.g. {"ids":"12,15"}.
        String json_post_str = "{ \"ids\":\"" + ids + "\"}";

        JSONObject jsonObject = ServerOper.call_server_func(this,
                json_post_str, "/bag/submit");

        submitOrderCallback(jsonObject);
    }

    @UiThread
    protected void submitOrderCallback(JSONObject jsonObject) {
        try {
            // The server message is shown whatever the code is. The payment screen opens only if
            // data holds orderId and amount; a missing field or a null reply ends here with
            // nothing more shown.
            String code = jsonObject.getString("code");
            String message = jsonObject.getString("message");

            MessageUtils.showToast(this, message);
            JSONObject data = jsonObject.getJSONObject("data");
            String orderId = data.getString("orderId");
            String amount = data.getString("amount");

            Intent intent = new Intent(this, OrderPayActivity_.class);
            intent.putExtra("orderId", orderId);
            intent.putExtra("amount", amount);

            startActivity(intent);
        } catch (Exception e) {
        }
    }

    /**
     * Joins the mateDetailId of every selected goods item, machine by machine, with commas, then
     * drops the trailing one: ids 12 and 15 give "12,15," and then "12,15". It needs at least one
     * selected item, because with none s is empty and substring(0, -1) throws.
     */
    public String get_ids(List listMachineInfo) {
        String s = "";
        for (int i = 0; i < listMachineInfo.size(); i++) {
            MachineInfo aMachineInfo = (MachineInfo) listMachineInfo.get(i);
            for (int j = 0; j < aMachineInfo.listGoodsInfo.size(); j++) {
                GoodsInfo aGoodsInfo = aMachineInfo.listGoodsInfo.get(j);
                if (aGoodsInfo.isSelected) {
                    s = s + aGoodsInfo.mateDetailId + ",";
                }
            }
        }
        return s.substring(0, s.length() - 1);
    }
}
