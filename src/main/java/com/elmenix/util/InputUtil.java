/*
 * Static helpers for string-based arithmetic, current-time and timestamp formatting, date range
 * checks, and reading or editing rows held as lists of string maps. Most parsing failures are
 * caught and turned into a default result ("0.00", "0", "" or false) rather than an exception;
 * IsStartAndEndTime instead throws. The list helpers build on each other: set_value_list_by_ywid
 * finds a row with get_value_list and writes it with set_value_list.
 */
package com.elmenix.util;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/*
 * 输入类
 */
public class InputUtil
{

    public static String get_cheng(String s1,String s2)
    {
    	// Returned when either input fails to parse. For example, "1.5" and "3" give 4.5, which is
    	// formatted as "4.50".
    	String s="0.00";
    	try{
	        float f1=Float.parseFloat(s1);
	        float f2=Float.parseFloat(s2);
	        float sum=f1*f2;
	        
	        s=String.valueOf(sum);
	        
	        s=get_dot_2(s);
	    }catch(Exception ex){}
        return s;
    }

    /**
     * The "0.00" pattern prints 0.5 as "0.50" and -0.5 as "-0.50".
     * DecimalFormat rounds half-even by default.
     */
    private static String get_dot_2(String s) {
    	// 小数点后保留两位		
    	try{
	        // If this parse or the format fails, s is returned unchanged.
	        float price = Float.parseFloat(s);
	        DecimalFormat decimalFormat=new DecimalFormat("0.00");//构造方法的字符格式这里如果小数不足2位,会以0补足.
	        s=decimalFormat.format(price);//format 返回的是字符串
	        
	        if (s.indexOf(".")==0) {
            	s="0"+s;
            }
	    }catch(Exception ex){}		        

        return s;
	}
    
    
    public static String get_jia(String s1,String s2)
    {
    	String s="0.00";
    	try{
	        float f1=Float.parseFloat(s1);
	        float f2=Float.parseFloat(s2);
	        float sum=f1+f2;
	        
	        s=String.valueOf(sum);
	        
	        s=get_dot_2(s);
	    }catch(Exception ex){}
        return s;
    }
    
    
    
    public static String get_jia_int(String s1,String s2)
    {
    	// Int addition wraps on overflow: "2147483647" and "1" give "-2147483648".
    	String s="0";
    	try{
	        int f1=Integer.parseInt(s1);
	        int f2=Integer.parseInt(s2);
	        int sum=f1+f2;
	        
	        s=String.valueOf(sum);
	        
	    }catch(Exception ex){}
        return s;
    }
    
    
    public static String get_str_radom_12(){
    	// Two-digit year through seconds, 12 characters; two calls within the same second return
    	// the same text.
    	SimpleDateFormat sdf  = new SimpleDateFormat("yyMMddHHmmss");
    	return sdf.format(new java.util.Date());
    }
    


    /*
     * 是否到期有效验证
     */
    public static boolean is_alpha_daoqi() {
        // Ends as false when get_date_bz completes, and as true only if it throws.
        boolean ret_value = true;

        try {
        	String kk_val = InputUtil.get_date_bz();
        	
            ret_value = false;
        }
        catch (Exception ex){
        	ex.printStackTrace();
            ret_value = true;
       }
       return ret_value;
    }



    /**
     * 判断时间是否在时间段内
     *
     */
    public static boolean IsStartAndEndTime(String startdate, String enddate, String date) throws Exception {

        // parse throws ParseException for text not in yyyy-MM-dd form, and it propagates to the
        // caller.
        SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");

        Date dt1 = sf.parse(startdate);

        Date dt2 = sf.parse(enddate);

        Date dt3 = sf.parse(date);

        // Both bounds are inclusive, so a date equal to startdate or enddate returns true.
        if (dt3.before(dt1) || dt3.after(dt2)) {

            return false;

        } else {

            return true;

        }

    }	

    public static String get_value_list(List<Map<String,String>> list,int i,String fieldname){
        String s = "";
        try {
            Map map = list.get(i);
            // A bad index, a missing field, a null value or the text "null" in any letter case all
            // give "".
            s = map.get(fieldname).toString();

            if (s.toLowerCase().equals("null") == true) {
                s = "";
            }
        }
        catch (Exception ex) {
            s = "";
        }
        return s;
    }

    public static boolean set_value_list(List<Map<String,String>> list_data,int i,String fieldname,String fieldvalue){
        boolean b = false;
        try {
            // Writes into the caller's map in place. Returns false only when the lookup or put
            // throws, for example for an index out of range.
            Map map = list_data.get(i);
            map.put(fieldname,fieldvalue);
            b = true;
        }
        catch (Exception ex) {
        }
        return b;
    }


    /*
    随机生成的guid
     */
    public static String get_guid() {
        return UUID.randomUUID().toString();
    }	


    /*
     * 当前日期时间，格式 yyyy-MM-dd HH:mm:ss
     */
    public static String get_datetime_bz() {

        //yyyy：年
        //MM：月
        //dd：日
        //hh:12小时制(1-12) HH:24小时制(0-23)
        //mm：分
        //ss：秒
        //S：毫秒
        //E：星期几
        //D：一年中的第几天
        //F：一月中的第几个星期(会把这个月总共过的天数除以7)
        //w：一年中的第几个星期
        //W：一月中的第几个星期(会根据实际情况来算)
        //a：上下午标识
        //z：时区

        Date date = new Date();
        SimpleDateFormat sdf  = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String str_date =sdf.format(date);

        return str_date ;

    }
    
    /*
     * 格式: yyyyMMddHHmmss
     */
    public static String get_ddbh() {

        //yyyy：年
        //MM：月
        //dd：日
        //hh:12小时制(1-12) HH:24小时制(0-23)
        //mm：分
        //ss：秒
        //S：毫秒
        //E：星期几
        //D：一年中的第几天
        //F：一月中的第几个星期(会把这个月总共过的天数除以7)
        //w：一年中的第几个星期
        //W：一月中的第几个星期(会根据实际情况来算)
        //a：上下午标识
        //z：时区

        Date date = new Date();
        // 14 digits, year through seconds.
        SimpleDateFormat sdf  = new SimpleDateFormat("yyyyMMddHHmmss");
        String str_date =sdf.format(date);

        return str_date ;

    }    

    /*
     * 当前日期，格式 yyyy-MM-dd
     */
    public static String get_date_bz() {

//yyyy：年
//  MM：月
//  dd：日
//  hh:12小时制(1-12) HH:24小时制(0-23)
//  mm：分
//  ss：秒
//  S：毫秒
//  E：星期几
//  D：一年中的第几天
//  F：一月中的第几个星期(会把这个月总共过的天数除以7)
//  w：一年中的第几个星期
//  W：一月中的第几个星期(会根据实际情况来算)
//  a：上下午标识
//  z：时区

        Date datetime = new Date();
        SimpleDateFormat sdf  = new SimpleDateFormat("yyyy-MM-dd");
        String str_datetime =sdf.format(datetime);

        return str_datetime ;

    }



    public static List copy_list_map(List list) {
        List list1 = new ArrayList();

        for(int i=0;i<list.size();i++) {
            Map map_new = new HashMap();
            // Values are stored as their toString() text, so the copies hold only strings.
            Map map_src = (Map) list.get(i);

            for (int j = 0; j < map_src.size(); j++) {
                // Key order stays stable across iterations because map_src is not changed inside
                // the loop.
                String fn =map_src.keySet().toArray()[j].toString();
                String fv = map_src.get(fn).toString();
                map_new.put(fn,fv);
            }

            list1.add(map_new);

        }

        return list1;
    }

    public static void set_value_list_by_ywid(List<Map<String,String>> list_data,String _ywid,String _field,String _value){
        for (int i=0;i<list_data.size();i++){
            // Only the first row whose ywid matches is updated. Rows lacking ywid read as "", so
            // an empty _ywid matches them.
            String s_ywid = InputUtil.get_value_list(list_data,i,"ywid");
            if (s_ywid.equals(_ywid)){
                set_value_list(list_data,i,_field,_value);
                break;
            }
        }

    }

    public static String  Str_add_num (String page_cur , int i){
        int page_i = 0; //设置默认是第0页
        try{
            // Unparsable text counts as 0: ("abc", 1) gives "1", and ("3", -1) gives "2".
            page_i = Integer.parseInt(page_cur);
        }catch (Exception E){}

        page_i=page_i +i;
        return String.valueOf(page_i);
    }

    public static void list_add_listdata_nextpage(List<Map<String,String>> list_data , List<Map<String,String>> list_data_next){
        for(int i=0;i<list_data_next.size();i++){
            Map<String,String>  map_old= list_data_next.get(i);
            // Each appended map is a new copy, so later edits to list_data rows do not touch
            // list_data_next's maps.
            Map<String,String> map_new=new HashMap<String, String>();
            for(int j=0;j<map_old.size();j++){
                String filed = map_old.keySet().toArray()[j].toString();
                String fieldvalue =map_old.get(filed );
                map_new.put(filed,fieldvalue);
            }
            list_data.add(map_new);
        }

    }



    public static String get_date_bz_from_timestamp(String s_timestamp) {

        String s = "";
        try {
            // Read as milliseconds since the epoch and formatted in the default time zone; text
            // that is not a long gives "".
            long timestamp = Long.parseLong(s_timestamp);
            Date d = new Date(timestamp);

            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            s = sdf.format(d);


        } catch (Exception ex) {
        }

        return s;

    }


    public static String get_date_bz_from_timestamp(String s_timestamp,String s_endtime) {

        String ss = "";
        try {

            long timestamp = Long.parseLong(s_timestamp);
            long timestamp_end = Long.parseLong(s_endtime);

            Date d = new Date(timestamp);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            String s = sdf.format(d);


            d = new Date(timestamp_end);
            sdf = new SimpleDateFormat("yyyy-MM-dd");
            String s_end = sdf.format(d);

            // Joins the two dates as "start  -  end". If either value fails to parse, the result
            // is "" rather than half a range.
            ss = s + "  -  " + s_end;

        } catch (Exception ex) {
        }

        return ss;

    }


}
