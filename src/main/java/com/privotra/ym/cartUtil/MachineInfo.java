/*
 * Describes one vending machine in the cart and builds its GoodsInfo list from a JSON array. Each
 * element must be an object carrying id, mateDetailId, goodsName, imgUrl, code, count and
 * salePrice. An element that fails any lookup is skipped, so the list can be shorter than the
 * array. MachineView reads this object to build its rows.
 */
package com.privotra.ym.cartUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

//每台自动贩卖机的信息
public class MachineInfo {

	 /**
	  * Mirrors the machine's check mark in MachineView.
	  */
	 public boolean isSelected = false;
	
     public String orderId = "001";           //订单id

     public String machineId = "001001";      //自动贩卖机id

     public String machineName = "";          //自动贩卖机名称

     public String address = "人民广场3号口"; //地址

     public String code = "dy001001";         //自动贩卖机Code

     public List<GoodsInfo> listGoodsInfo;  //自动贩卖机里面的商品列表
     
     public String metroImg = "";            //地铁附近图片
          

     public MachineInfo(String orderId, String address, String machineId, String code, String machineName, JSONArray goods, String metroImg) {
           isSelected = false;

           //订单id
           this.orderId = orderId;
           //地址
           this.address = address;
           //自动贩卖机id
           this.machineId = machineId;
           //自动贩卖机Code
           this.code = code;
           //自贩机名称
           this.machineName = machineName;
           //地铁附近图片
           this.metroImg = metroImg;

           //获取贩卖机下属商品
           listGoodsInfo = new ArrayList<GoodsInfo>();


           for (int i = 0; i < goods.length(); i++)
           {
        	   try {
        		   JSONObject goods_one = goods.getJSONObject(i);
                   String goods_id = goods_one.getString("id");
                   String goods_mateDetailId = goods_one.getString("mateDetailId");
                   String goods_goodsName = goods_one.getString("goodsName");
                   String goods_imgUrl = goods_one.getString("imgUrl");
                   String goods_code = goods_one.getString("code");
                   String goods_count = goods_one.getString("count");
                   String goods_salePrice = goods_one.getString("salePrice");  
                   
        		   // orderId fills the cart-id parameter and this.code fills the machine code, so
        		   // the field assignments above must come before this loop.
        		   GoodsInfo aGoodsInfo = new GoodsInfo(orderId, this.code, machineId, goods_id, goods_mateDetailId, goods_goodsName, goods_imgUrl, goods_code, goods_count, goods_salePrice);
                   listGoodsInfo.add(aGoodsInfo);
			} catch (Exception e) {				
				continue;
			}           	  
           }
     }
}
