/*
 * Holds one cart line item. The constructor copies the given strings and derives GoodXiaoji from
 * count and salePrice through InputUtil.get_cheng. GoodsView later rewrites count, GoodXiaoji and
 * isSelected as the user edits the row.
 */
package com.privotra.ym.cartUtil;

import com.elmenix.util.InputUtil;

public class GoodsInfo {
	//选中状态
	public boolean isSelected = false;
	
     public String id = "001001001";       //每个商品在购物车中的id

     public String mateDetailId = "001";  //货道的ID     

     public String goodsName = "可口可乐350ml";    //商品名称

     public String imgUrl = "can.png";   //商品图片

     public String code = "dy001001001";  //商品编号

     public String count = "2";          //数量

     public String salePrice = "3.00";             //商品价格

     public String GoodXiaoji = "6.00";           //当前商品的小计
     
     //每个商品所属的自动贩卖机编号
     public String MachineId = "001001";
     //每个商品所属的自动贩卖机code
     public String MachineDefId = "dy001001";

     public GoodsInfo(String aCartId, String aMachineDefId, String aMachineId, String goods_id, String goods_mateDetailId, String goods_goodsName, String goods_imgUrl, String goods_code, String goods_count, String goods_salePrice) {
            //选中状态 默认false
            isSelected = false;
            //商品图片
            imgUrl = goods_imgUrl;
            //商品名称
            goodsName = goods_goodsName;          
            //数量          
            count = goods_count;          
            //商品价格           
            salePrice = goods_salePrice;
            //商品小计 salePrice*count           
            GoodXiaoji = InputUtil.get_cheng(count, salePrice);            
            //商品在购物车中的id 
            id = goods_id;
            //商品所属自动贩卖机
            MachineId = aMachineId;            
            //商品所属货道
            mateDetailId = goods_mateDetailId;
            //商品code
            code = goods_code;
            //自贩机code
            MachineDefId = aMachineDefId;
     }
}
