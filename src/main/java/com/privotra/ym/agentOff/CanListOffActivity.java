/*
 * A grid of the goods sold by one machine, three per row. onCreate reads userCode and machNo from
 * the Intent, finds the table, and starts a background fetch of /shop/goods/ followed by machNo.
 * On the UI thread, the callback turns each JSON item into a CanItemOffView, fills short rows with
 * placeholder CanItems, and records each item's machineId into the shared agentHelper.machineId.
 */
package com.privotra.ym.agentOff;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;

import com.elmenix.buss.ServerOper;
import com.privotra.ym.BaseActivity;
import com.privotra.ym.R;
import com.privotra.ym.canUtil.CanItem;
import com.privotra.ym.canUtil.CanItemOffView;
import com.privotra.ym.personOn.CanDetailActivity_;

import java.util.List;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.json.JSONArray;
import org.json.JSONObject;

@EActivity
public class CanListOffActivity extends BaseActivity {
    TableLayout canlist_TableLayout_client;
    private Handler handler;
    /**
     * Both fields stay empty if the Intent has no extras; machNo then ends the request path.
     */
    String userCode = "", machNo = "";
    List list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_canlistoff);

        try {
            userCode = getIntent().getExtras().getString("userCode");
            machNo = getIntent().getExtras().getString("machNo");
        } catch (Exception ex) {
        }
        find_viewid();
        init_view();
        getGoodsListAsync();
    }

    @Background
    protected void getGoodsListAsync() {
        try {
            // Runs off the UI thread. A failed request is reported by ServerOper; a parse or
            // missing-field error is swallowed. Either way the table stays empty.
            JSONObject jsonObject = ServerOper.call_server_func(this, "{}", "/shop/goods/" + machNo);
            String code = jsonObject.getString("code");
            String message = jsonObject.getString("message");
            JSONArray data = jsonObject.getJSONArray("data");
            getGoodsListCallback(data);
        } catch (Exception e) {
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public void btn_cancel_click(View v) {
        finish();
    }

    private void init_view() {

    }

    private void find_viewid() {
        canlist_TableLayout_client = (TableLayout) findViewById(R.id.canlist_TableLayout_client);
    }

    /**
     * Both detail buttons open CanDetailActivity_ with no extras.
     */
    public void btn_good_detail_click(View view) {
        Intent i = new Intent(this, CanDetailActivity_.class);
        startActivity(i);
    }

    public void btn_good_detail_click_02(View view) {
        Intent i = new Intent(this, CanDetailActivity_.class);
        startActivity(i);
    }

    @UiThread
    protected void getGoodsListCallback(JSONArray data) {
        try {

            // The row count is the ceiling of length/3. For example, 7 items give 7/3 = 2 plus 1
            // for the remainder, so 3 rows, and the last row holds one item. An empty array adds
            // no rows.
            int i_row_count = data.length() / 3;
            if (data.length() % 3 > 0) i_row_count += 1;
            for (int i_row = 0; i_row < i_row_count; ++i_row) {
                TableRow tableRow = new TableRow(this);
                for (int i_col = 0; i_col < 3; ++i_col) {
                    int i = i_row * 3 + i_col;
                    // This stops the last row early once the items run out.
                    if (i >= data.length()) break;
                    // Every listed field must be present; one missing field throws, is swallowed,
                    // and stops the layout. The row being built is dropped, while earlier rows
                    // stay.
                    String id = data.getJSONObject(i).getString("id");
                    String name = data.getJSONObject(i).getString("name");
                    String deleted = data.getJSONObject(i).getString("deleted");
                    String createTime = data.getJSONObject(i).getString("createTime");
                    String updateTime = data.getJSONObject(i).getString("updateTime");
                    String shortName = data.getJSONObject(i).getString("shortName");
                    String type = data.getJSONObject(i).getString("type");
                    String img = data.getJSONObject(i).getString("img");
                    String code = data.getJSONObject(i).getString("code");
                    String machine = data.getJSONObject(i).getString("machine");
                    String salePrice = data.getJSONObject(i).getString("salePrice");
                    String orgPrice = data.getJSONObject(i).getString("orgPrice");
                    String monthSales = data.getJSONObject(i).getString("monthSales");
                    String invQty = data.getJSONObject(i).getString("invQty");
                    String machineId = data.getJSONObject(i).getString("machineId");
                    // Each item overwrites this shared value, so the last item laid out wins.
                    agentHelper.machineId = machineId;
                    LinearLayout LinearLayout_one = get_LinearLayout_one_item(id, name, deleted, createTime, updateTime, shortName, type, img, code, machine, salePrice, orgPrice, monthSales, invQty, machineId);
                    tableRow.addView(LinearLayout_one);
                }
                // Padding runs before the row is added, so every row shows three cells.
                tableRow_add_to_3(tableRow);
                canlist_TableLayout_client.addView(tableRow);
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Rows holding one or two real items get two or one placeholder CanItems. A full row of three
     * is left unchanged.
     */
    private void tableRow_add_to_3(TableRow aTableRow) {
        int i = aTableRow.getChildCount();
        if (i == 1) {
            CanItem tmp_CanItem = new CanItem(this);
            tmp_CanItem.ShowInfo("null");
            aTableRow.addView(tmp_CanItem);
            CanItem tmp_CanItem1 = new CanItem(this);
            tmp_CanItem1.ShowInfo("null");
            aTableRow.addView(tmp_CanItem1);
        }
        if (i == 2) {
            CanItem tmp_CanItem = new CanItem(this);
            tmp_CanItem.ShowInfo("null");
            aTableRow.addView(tmp_CanItem);
        }
    }

    /**
     * The result is used as a LinearLayout by the caller. Only id, name, salePrice, monthSales,
     * img and machineId are copied into the view; the other arguments are accepted but unused.
     */
    private CanItemOffView get_LinearLayout_one_item(String id, String name, String deleted, String createTime, String updateTime,
                                                     String shortName, String type, String img, String code, String machine, String salePrice,
                                                     String orgPrice, String monthSales, String invQty, String machineId) {
        CanItemOffView aCanItem = new CanItemOffView(this);
        //内容
        aCanItem.canid = id;
        aCanItem.cantitle = name;
        aCanItem.canprice = salePrice;
        aCanItem.canbuycount = monthSales;
        aCanItem.canpic = img;
        aCanItem.machineId = machineId;
        // The context must be set before ShowInfo, which is called last so that it sees every
        // field.
        aCanItem.cur_context = this;
        aCanItem.ShowInfo();
        return aCanItem;
    }


}
