/*
 * Lists vending machines near the device. onCreate starts a Baidu LocationClient with high
 * accuracy, GPS on, a 1000 ms scan span and bd09ll coordinates; each fix goes to
 * onReceiveLocation, which stores the latest latitude and longitude. Only the first non-null fix
 * triggers getMachinesAsync, which posts page 1 with that position to "/machine" on a background
 * thread. show_info then rebuilds the list on the UI thread with one MachineItem per entry. A null
 * reply shows an alert that closes the screen, and onDestroy stops the location client.
 */
package com.privotra.ym.personOn;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.elmenix.buss.ServerOper;
import com.elmenix.util.MessageUtils;
import com.privotra.ym.BaseActivity;
import com.privotra.ym.R;
import com.privotra.ym.machineUtil.MachineItem;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@EActivity
public class MachineListActivity  extends BaseActivity implements BDLocationListener{
    private Handler handler;
    private MyLocationConfiguration.LocationMode mCurrentMode;
    //定位相关
    private double latitude;
    private double longitude;
    private LocationClient mLocClient;
    /**
     * Despite its name, it is false until the first fix arrives. onReceiveLocation then sets it
     * true, so machines are requested once and later fixes only update the coordinates.
     */
    private boolean isFirstLoc = false; // 是否首次定位

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_salemachine);

        mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;

        mLocClient = new LocationClient(this);
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式
        option.setOpenGps(true);// 打开gps
        option.setScanSpan(1000);
        option.setCoorType("bd09ll"); 	// 设置坐标类型
        mLocClient.setLocOption(option);
        mLocClient.registerLocationListener(this); 	// 注册监听函数
        //开始定位
        mLocClient.start();

    }
    @Background
    protected  void getMachinesAsync(){
        //latitude和longitude实时参数
        String json_post_str = "{\"pageNo\":1,\"latitude\":\""  + latitude + "\",\"longitude\":\"" + longitude + "\"}";
        JSONObject jsonObject = ServerOper.call_server_func(this,
                json_post_str, "/machine");
        // A null reply closes the screen through a dialog, which finishes the activity only after
        // the user presses its button.
        if(jsonObject == null) {
            showDialogAndFinish("根据当前定位没有找到匹配的售卖机");
            return ;
        }
        try {
            // code and message must be present, like data, or the JSONException is logged and
            // nothing is shown.
            String code = jsonObject.getString("code");
            String message = jsonObject.getString("message");


            JSONArray data = jsonObject.getJSONArray("data");

            show_info(data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //关闭这页
    public void btn_cancel_click(View v)
    {
        finish();
    }

    public void  btn_show_canlist_click(View v)
    {
        Intent intent = new Intent (v.getContext(),CanListActivity_.class );
        v.getContext().startActivity(intent);
    }

    @UiThread
    void showDialogAndFinish(final String message) {
        MessageUtils.showAlertDialog(this, message, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
    }


    @UiThread
    protected void show_info(JSONArray data) {
        LinearLayout salemachine_LinearLayout_client = (LinearLayout) this.findViewById(R.id.salemachine_LinearLayout_client);
        salemachine_LinearLayout_client.removeAllViews();
        try {
            // Every entry must carry all eight keys. A missing one throws, which keeps the items
            // added so far and skips the rest.
            for (int i = 0; i < data.length(); i++) {
                JSONObject data_one = data.getJSONObject(i);
                String title = data_one.getString("title");
                String address = data_one.getString("address");
                String assetCode = data_one.getString("assetCode");
                String placement = data_one.getString("placement");
                String machineId = data_one.getString("machineId");
                String district = data_one.getString("district");
                String metroImg = data_one.getString("metroImg");
                String distance = data_one.getString("distance");
                add_one_item(title,address,distance,assetCode, placement, machineId,district,metroImg);
            }

        } catch (Exception e) {
        }
    }
    private void add_one_item(String title,String address,String distance, String assetCode, String placement, String machineId, String district, String metroImg) {
        MachineItem aMachineItem = new MachineItem(this);
        aMachineItem.machineAddress01 = title;
        // A nonempty distance is appended to the address, e.g. address "A" with distance "300m"
        // gives "A 距离：300m"; otherwise the address stands alone.
        if(!TextUtils.isEmpty(distance)){
            aMachineItem.machineAddress02 = address + " 距离："+distance;
        }else{
            aMachineItem.machineAddress02 = address;
        }
        aMachineItem.machineId = machineId;
        aMachineItem.metroImg = metroImg;
        LinearLayout salemachine_LinearLayout_client = (LinearLayout) this.findViewById(R.id.salemachine_LinearLayout_client);
        // The item gets the container as its parent and is attached before ShowInfo runs.
        aMachineItem.LinearLayout_parent = salemachine_LinearLayout_client;
        salemachine_LinearLayout_client.addView(aMachineItem);
        aMachineItem.ShowInfo();
    }


    //定位结果回调
    @Override
    public void onReceiveLocation(BDLocation location) {
        // A null fix is ignored and leaves the stored coordinates unchanged.
        if (location == null) {
            return ;
        }
        latitude = location.getLatitude();
        longitude = location.getLongitude();
        if (!isFirstLoc) {
            isFirstLoc = true;
            getMachinesAsync();
        }
    }
    @Override
    protected void onDestroy() {
        //退出时销毁定位
        mLocClient.stop();

        super.onDestroy();
    }
}
