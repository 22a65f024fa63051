/*
 * Wraps one shared SqliteOper behind static methods that take raw SQL strings. init builds that
 * SqliteOper once from a Context and then rebuilds the whole schema, so it must run before any
 * other method here touches cur_Sqlite_oper. insert, delete and update pass statements straight
 * through. query_count and query_value are built on the List that query_sql returns, and
 * query_value reads one column of the first row through InputUtil. insert_demo_data fills the
 * fresh tables with sample users, goods, machines and promotions.
 */
package com.elmenix.buss;

import android.content.Context;

import com.elmenix.sqlite.SqliteOper;
import com.elmenix.util.InputUtil;

import java.util.List;
import java.util.Map;

public class MemDB {
	
	/**
	 * Null until init runs; it is public and static, so every caller in the process shares this
	 * one handle and any code may replace it.
	 */
	public static SqliteOper cur_Sqlite_oper = null;
	public static void init(Context context) {
		// Only the first call creates the SqliteOper, so a Context passed on a later call is
		// ignored.
		if (cur_Sqlite_oper == null)
			cur_Sqlite_oper = new SqliteOper(context);
		// This runs on every call, not just the first, so each init drops all tables and loses
		// their rows.
		create_all_table_yunmao();
		
	}
	
	
	
	
	
	//创建所有的表
	public static boolean create_all_table_yunmao() {
        // Each table goes through drop_table and then create_table, so on success nine empty
        // tables are left. Every column is declared text, so ids, prices, counts and times are
        // stored as strings, and numeric comparison or sorting needs a cast in SQL. No primary
        // keys or unique constraints are declared, so inserting the same row twice keeps both
        // copies.
        String create_sql = "";

        //======================================================================
        //用户表
        cur_Sqlite_oper.drop_table("userinfo");
        create_sql = "create table if not exists userinfo"
            + "(userid text,username text,loginpwd text,paypwd text,moneyleft text,userstatus text)";
        cur_Sqlite_oper.create_table(create_sql);

        //======================================================================
        //商品表
        cur_Sqlite_oper.drop_table("goodsdef");
        create_sql = "create table if not exists goodsdef"
            + "(goodsdefid text,goodsname text,goodsprice text,goodsleft text,goodspic text)";
        cur_Sqlite_oper.create_table(create_sql);
        
        //======================================================================
        //机器表
        cur_Sqlite_oper.drop_table("machinedef");
        create_sql = "create table if not exists machinedef"
            + "(machinedefid text,machinename text,machineaddress text,pointx text,pointy text)";
        cur_Sqlite_oper.create_table(create_sql);
        
        //======================================================================
        //购物车表
        cur_Sqlite_oper.drop_table("cart");
        // Each cart row repeats the machine name and the goods name and price next to their ids,
        // so a cart can be listed without joining machinedef or goodsdef.
        create_sql = "create table if not exists cart"
            + "(cartid text,userid text,machinedefid,text, "
            + "machinename text,goodsdefid text,"
            + "goodsname text,goodsprice text,goodscount text,goodsxj text,createtime text)";
        cur_Sqlite_oper.create_table(create_sql);

        //======================================================================
        //订单表
        cur_Sqlite_oper.drop_table("orderform");
        create_sql = "create table if not exists orderform"
            + "(orderid text,userid text, "
            + "ordertime text,goodscount text,goodsmoney text,orderstatus text)";
        cur_Sqlite_oper.create_table(create_sql);

        //======================================================================
        //订单明细表
        cur_Sqlite_oper.drop_table("orderdetail");
        // Same column layout as cart, except that the first column is goodsid and the last is
        // goodsstatus instead of createtime.
        create_sql = "create table if not exists orderdetail"
            + "(goodsid text,userid text,machinedefid,text, "
            + "machinename text,goodsdefid text,"
            + "goodsname text,goodsprice text,goodscount text,goodsxj text,goodsstatus text)";
        cur_Sqlite_oper.create_table(create_sql);
        
        //======================================================================
        //活动表
        cur_Sqlite_oper.drop_table("bussact");
        create_sql = "create table if not exists bussact"
            + "(actid text,bussname text,acttitle text, "
            + "acttime text,actpic text,actnr text)";
        cur_Sqlite_oper.create_table(create_sql);
        
        //======================================================================
        //充值记录表
        cur_Sqlite_oper.drop_table("rechargelog");
        create_sql = "create table if not exists rechargelog"
            + "(rechargeid text,rechargetime text,jine text, "
            + "userid text,paytype text,paystatus text)";
        cur_Sqlite_oper.create_table(create_sql);
        
        //======================================================================
        //余额消费表
        cur_Sqlite_oper.drop_table("costlog");
        // Unlike rechargelog, each row carries an orderid column, the same name as orderform's
        // first column.
        create_sql = "create table if not exists costlog"
            + "(costid text, orderid text,userid text,costtime text,jine text, paytype text,paystatus text)";
        cur_Sqlite_oper.create_table(create_sql);    
        
        // Returns true in every case because the results of drop_table and create_table are not
        // checked, so callers cannot learn of a failure from this value.
        return true;
    }
	//======================================================================================	
	//用户部分

	
	public static void insert_demo_data()
	{
        // Assumes init has already created the tables. It only inserts and never clears, so a
        // second call duplicates every sample row. It adds two users, six goods, six machines and
        // six promotions, each value written as a quoted string to match the text columns.
        cur_Sqlite_oper.insert_sql("insert into userinfo(userid,username ,loginpwd ,paypwd, moneyleft,userstatus) " 
                                   + "values('1','13800000001','123456','123465','2000','1') ");   
        cur_Sqlite_oper.insert_sql("insert into userinfo(userid,username ,loginpwd ,paypwd,moneyleft,userstatus) " 
                + "values('2','13800000002','123456','123465','2000','1') ");  
        
        //======================================================================================	
  
      cur_Sqlite_oper.insert_sql("insert into goodsdef(goodsdefid,goodsname,goodsprice,goodsleft,goodspic) " 
                              + "values('1','可口可乐350ml','3.00','12000','can01') ");     
      // All six goods share the price '3.00' and the stock '12000'; goodspic holds a name without
      // an extension, unlike actpic below.
      cur_Sqlite_oper.insert_sql("insert into goodsdef(goodsdefid,goodsname,goodsprice,goodsleft,goodspic) " 
              + "values('2','百事可乐350ml','3.00','12000','can02') ");     
      cur_Sqlite_oper.insert_sql("insert into goodsdef(goodsdefid,goodsname,goodsprice,goodsleft,goodspic) " 
              + "values('3','芬达350ml','3.00','12000','can03') ");     
      cur_Sqlite_oper.insert_sql("insert into goodsdef(goodsdefid,goodsname,goodsprice,goodsleft,goodspic) " 
              + "values('4','美年达350ml','3.00','12000','can04') ");   
      cur_Sqlite_oper.insert_sql("insert into goodsdef(goodsdefid,goodsname,goodsprice,goodsleft,goodspic) " 
              + "values('5','七喜350ml','3.00','12000','can05') ");     
      cur_Sqlite_oper.insert_sql("insert into goodsdef(goodsdefid,goodsname,goodsprice,goodsleft,goodspic) " 
              + "values('6','乌梅350ml','3.00','12000','can06') ");
     
    //======================================================================================	
        
        cur_Sqlite_oper.insert_sql("insert into machinedef(machinedefid,machinename,machineaddress ,pointx ,pointy ) " 
                                  + "values('1','人民广场地铁1号出口售货机','人民路128号','1.2000','3.2654') ");     
        // All six machines share one address and one pointx/pointy pair, so any map or distance
        // logic would place them at the same spot.
        cur_Sqlite_oper.insert_sql("insert into machinedef(machinedefid,machinename,machineaddress ,pointx ,pointy ) " 
                + "values('2','人民广场地铁2号出口售货机','人民路128号','1.2000','3.2654') ");     
        cur_Sqlite_oper.insert_sql("insert into machinedef(machinedefid,machinename,machineaddress ,pointx ,pointy ) " 
                + "values('3','人民广场地铁3号出口售货机','人民路128号','1.2000','3.2654') ");       
        cur_Sqlite_oper.insert_sql("insert into machinedef(machinedefid,machinename,machineaddress ,pointx ,pointy ) " 
                + "values('4','人民广场地铁4号出口售货机','人民路128号','1.2000','3.2654') ");     
        cur_Sqlite_oper.insert_sql("insert into machinedef(machinedefid,machinename,machineaddress ,pointx ,pointy ) " 
                + "values('5','人民广场地铁5号出口售货机','人民路128号','1.2000','3.2654') ");      
        cur_Sqlite_oper.insert_sql("insert into machinedef(machinedefid,machinename,machineaddress ,pointx ,pointy ) " 
                + "values('6','人民广场地铁6号出口售货机','人民路128号','1.2000','3.2654') ");       
              
        //======================================================================================  

        cur_Sqlite_oper.insert_sql("insert into bussact(actid,bussname,acttitle, "
                                  + "acttime,actpic,actnr) " 
                                  + "values('1','麦当劳','新年促销活动','2015.12.12','pic01.png'," +
                                  "'麦当劳推出新年促销活动，好多新东西可以买啊，请到店光临。" +
                                  "好多新东西可以买啊，请到店光临。" +
                                  "好多新东西可以买啊，请到店光临。" +
                                  "好多新东西可以买啊，请到店光临。" + 
                                  "好多新东西可以买啊，请到店光临。" +
                                  "好多新东西可以买啊，请到店光临。" +
                                  "好多新东西可以买啊，请到店光临。') ");    
        // The promotion rows differ only in actid, bussname, acttime and actpic, which alternates
        // between two picture names; the title and body text are the same in all six.
        cur_Sqlite_oper.insert_sql("insert into bussact(actid,bussname,acttitle, "
                + "acttime,actpic,actnr) " 
                + "values('2','肯德基','新年促销活动','2015.12.13','pic02.png'," +
                "'麦当劳推出新年促销活动，好多新东西可以买啊，请到店光临。" +
                "好多新东西可以买啊，请到店光临。" +
                "好多新东西可以买啊，请到店光临。" +
                "好多新东西可以买啊，请到店光临。" + 
                "好多新东西可以买啊，请到店光临。" +
                "好多新东西可以买啊，请到店光临。" +
                "好多新东西可以买啊，请到店光临。') ");  
        cur_Sqlite_oper.insert_sql("insert into bussact(actid,bussname,acttitle, "
                + "acttime,actpic,actnr) " 
                + "values('3','好味道','新年促销活动','2015.12.14','pic01.png'," +
                "'麦当劳推出新年促销活动，好多新东西可以买啊，请到店光临。" +
                "好多新东西可以买啊，请到店光临。" +
                "好多新东西可以买啊，请到店光临。" +
                "好多新东西可以买啊，请到店光临。" + 
                "好多新东西可以买啊，请到店光临。" +
                "好多新东西可以买啊，请到店光临。" +
                "好多新东西可以买啊，请到店光临。') ");  
        cur_Sqlite_oper.insert_sql("insert into bussact(actid,bussname,acttitle, "
                + "acttime,actpic,actnr) " 
                + "values('4','来一份','新年促销活动','2015.12.15','pic02.png'," +
                "'麦当劳推出新年促销活动，好多新东西可以买啊，请到店光临。" +
                "好多新东西可以买啊，请到店光临。" +
                "好多新东西可以买啊，请到店光临。" +
                "好多新东西可以买啊，请到店光临。" + 
                "好多新东西可以买啊，请到店光临。" +
                "好多新东西可以买啊，请到店光临。" +
                "好多新东西可以买啊，请到店光临。') ");  
        cur_Sqlite_oper.insert_sql("insert into bussact(actid,bussname,acttitle, "
                + "acttime,actpic,actnr) " 
                + "values('5','可颂坊','新年促销活动','2015.12.16','pic01.png'," +
                "'麦当劳推出新年促销活动，好多新东西可以买啊，请到店光临。" +
                "好多新东西可以买啊，请到店光临。" +
                "好多新东西可以买啊，请到店光临。" +
                "好多新东西可以买啊，请到店光临。" + 
                "好多新东西可以买啊，请到店光临。" +
                "好多新东西可以买啊，请到店光临。" +
                "好多新东西可以买啊，请到店光临。') ");  
        cur_Sqlite_oper.insert_sql("insert into bussact(actid,bussname,acttitle, "
                + "acttime,actpic,actnr) " 
                + "values('6','85度C' ,'新年促销活动','2015.12.17','pic02.png'," +
                "'麦当劳推出新年促销活动，好多新东西可以买啊，请到店光临。" +
                "好多新东西可以买啊，请到店光临。" +
                "好多新东西可以买啊，请到店光临。" +
                "好多新东西可以买啊，请到店光临。" + 
                "好多新东西可以买啊，请到店光临。" +
                "好多新东西可以买啊，请到店光临。" +
                "好多新东西可以买啊，请到店光临。') ");  
        //======================================================================================	
        
	}
	
	public static void insert(String sql) {
		// The string goes to insert_sql unchanged and with no parameter binding, so callers must
		// quote and escape any values they splice in.
		cur_Sqlite_oper.insert_sql(sql);
	}
	public static void delete(String sql) {
		cur_Sqlite_oper.delete_sql(sql);
	}
	public static void update(String sql) {
		cur_Sqlite_oper.update_sql(sql);
	}
	//查询记录数
	public static int query_count(String sql) {
		// Counts by fetching every matching row and taking the list size, not through SQL COUNT. A
		// select returning 3 rows gives 3, while "select count(*) ..." gives 1, and a null list
		// gives 0.
		List list = query_and_return_list(sql);
		if (list == null)
			return 0;
		else
			return list.size();		
	}	
	public static List query_and_return_list(String sql) {
		// Returns query_sql's list untouched, so its row and value types are whatever SqliteOper
		// builds.
		return cur_Sqlite_oper.query_sql(sql);
	}
	
	//默认 取第0行
	public static String query_value(String sql,String fieldname) {
		// Only row 0 is read. If the query matches users 1 and 2, the value comes from whichever
		// row is returned first, so a caller that needs a specific row should filter or order in
		// the SQL.
		List rs = cur_Sqlite_oper.query_sql(sql);
		// An empty result gives "" rather than an error, so callers cannot tell a missing row from
		// an empty field value.
		if (rs.size() <= 0)
			return "";
		// The size check above ensures row 0 exists before it is passed with fieldname to
		// InputUtil.get_value_list.
		return InputUtil.get_value_list(rs, 0, fieldname);		
	}
	
	
}
