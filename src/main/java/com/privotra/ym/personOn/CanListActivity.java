/*
 * Loads the goods for one machine from the server and lays them out three per row in a table of
 * CanItem views. onCreate takes the machine id from the intent extras. A background call then
 * fetches "/goods/" plus that id and hands the JSON to showGoodsList on the UI thread. Each array
 * entry becomes a CanItem carrying its id, name, sale price, image, machine id and monthly sales,
 * and a short row is padded with placeholder cells.
 */
package com.privotra.ym.personOn;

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

import java.util.List;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.json.JSONArray;
import org.json.JSONObject;

@EActivity
public class CanListActivity extends BaseActivity {
	
	TableLayout canlist_TableLayout_client ;	
	List  list;
	String machineid="";
	private Handler handler;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.activity_canlist);
       // The default "2" is kept only when reading the extras throws.
       machineid="2";
      try {
    	  machineid=getIntent().getExtras().getString("machineid");
	    } catch (Exception err) {
	    }
	    find_viewid();
	    init_view();
	    getGoodsListAsync();
    }
	@Background
	protected void getGoodsListAsync() {
		// An empty JSON object is sent as the body, and the machine id is appended to the path.
		JSONObject jsonObject= ServerOper.call_server_func(this,"{}", "/goods/"+machineid);
		showGoodsList(jsonObject);
	}
	
	@UiThread
	protected void showGoodsList(JSONObject jsonObject) {
		try{
			String id,name,createTime,updateTime,shortName,type,img,code,machine,salePrice,orgPrice,monthSales,invQty,machineId;
			// If the reply has no data array, the exception is caught and the table stays empty.
			JSONArray data = jsonObject.getJSONArray("data");
			int rowCount;
			// The row count rounds up. With 7 items, 7 % 3 is 1, so rowCount is 7 / 3 + 1 = 3.
			if((data.length() %3)==0){
				rowCount=data.length()/3;
			}else{
				rowCount=data.length()/3+1;
			}
			for(int i_row=0;i_row<rowCount;i_row++){
				TableRow tableRow=new TableRow(this);
				for(int i_col=0;i_col<3;i_col++){  //一次最多显示3条记录
                    int i=0;
					// Items fill the table row by row. With 7 items, row 2 takes index 6 and then
					// stops at index 7.
					i=i_row*3+i_col;
                    if(i>=data.length()){
                    	break;
                    }else{
	                    // Each key is read with getString, so a missing key throws. The outer
	                    // catch then stops the build, and rows already added stay on screen.
	                    id=data.getJSONObject(i).getString("id");
	                    name=data.getJSONObject(i).getString("name");
	                    String deleted=data.getJSONObject(i).getString("deleted");
	                    createTime=data.getJSONObject(i).getString("createTime");
	                    updateTime=data.getJSONObject(i).getString("updateTime");
	                    shortName=data.getJSONObject(i).getString("shortName");
	                    type=data.getJSONObject(i).getString("type");
	                    img=data.getJSONObject(i).getString("img");
	                    code=data.getJSONObject(i).getString("code");
	                    machine=data.getJSONObject(i).getString("machine");
	                    salePrice=data.getJSONObject(i).getString("salePrice");
	                    orgPrice=data.getJSONObject(i).getString("orgPrice");
	                    monthSales=data.getJSONObject(i).getString("monthSales");
	                    invQty=data.getJSONObject(i).getString("invQty");
	                    machineId=data.getJSONObject(i).getString("machineId");
	                    LinearLayout LinearLayout_one =get_LinearLayout_one_item(
	                    		id,name,deleted,createTime,updateTime,shortName,type,img,code,machine,salePrice,orgPrice,monthSales,invQty,machineId);
	                    tableRow.addView(LinearLayout_one);
                    }
				}
				 
				// The row is padded before it is added, so every row reaches the table already
				// filled out.
				tableRow_add_to_3(tableRow);	 
				
				 canlist_TableLayout_client.addView(tableRow);
				
			}
			
		}catch(Exception err){}
	}
	public void btn_cancel_click(View v){
		  finish();
	}
	
	private void init_view() {
		 
	}
	private void find_viewid(){
		canlist_TableLayout_client=(TableLayout)findViewById(R.id.canlist_TableLayout_client);
	}

	/**
	 * Opens the detail screen without extras, so CanDetailActivity keeps its empty-string
	 * defaults.
	 */
	public void btn_good_detail_click(View view){
        //打开商品大图和详细介绍 以及购买按钮
		Intent i;
		i = new Intent(this,CanDetailActivity_.class);
 		startActivity(i);
 	}
 	public void btn_good_detail_click_02(View view){
		Intent i;
		i = new Intent(this,CanDetailActivity_.class);
 		startActivity(i);
 	}
 	
	
	/**
	 * With one child, this adds two placeholder CanItems shown with "null" plus two empty
	 * LinearLayouts. With two children, it adds one of each. A row with three children is left as
	 * it is.
	 */
	private void  tableRow_add_to_3(TableRow aTableRow){
		//不足三项的行补上空白项
		int i=0;
		CanItem tmp_CanItem;
		i=aTableRow.getChildCount();
		if(i==1){
			 tmp_CanItem= new CanItem(this);
			 tmp_CanItem.ShowInfo("null");
			aTableRow.addView(tmp_CanItem);
			
			 tmp_CanItem= new CanItem(this);
			 tmp_CanItem.ShowInfo("null");
			aTableRow.addView(tmp_CanItem);
			
			aTableRow.addView(new LinearLayout(this));
			aTableRow.addView(new LinearLayout(this));
			
		}
		
		if(i==2){
			 tmp_CanItem= new CanItem(this);
			 tmp_CanItem.ShowInfo("null");
			aTableRow.addView(tmp_CanItem);
			aTableRow.addView(new LinearLayout(this));
		}
		
	}
	private CanItem  get_LinearLayout_one_item(String id,String name,String deleted,String createTime,String updateTime,String shortName,String type,
			String img,String code,String machine,String salePrice,String orgPrice,String monthSales,String invQty,String machineId){
		// The monthSales value goes into both canbuycount and monthSales. ShowInfo() runs only
		// after all fields are assigned.
		CanItem aCanItem =new CanItem(this);
		aCanItem.canid=id;
		aCanItem.cantitle=name;
		aCanItem.canprice=salePrice;
		aCanItem.canbuycount=monthSales;
		aCanItem.canpic=img;
		aCanItem.machineId=machineId;
		aCanItem.monthSales=monthSales;
		aCanItem.ShowInfo();
		
		return aCanItem;
 
	}
}
