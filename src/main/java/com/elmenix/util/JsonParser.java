/*
 * Reads JSON response text into lists of strings. parse expects an object with an integer errno
 * and a data array. It walks exactly the first eight entries and returns update_at then
 * current_value for each, giving sixteen strings in order; the other fields it reads must exist
 * but are kept only in a local list. parse_test reads username, age and sex from every data entry
 * and shows them joined in a dialog. Both return null on any JSONException.
 */
package com.elmenix.util;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class JsonParser {

	public static List<String> parse(String resultData) {
		List<Object> objs = new ArrayList<Object>();
		List<String> results = new ArrayList<String>();
		try {
			JSONTokener jsonParser = new JSONTokener(resultData);
			JSONObject jsonObject = (JSONObject) jsonParser.nextValue();
			int errno = jsonObject.getInt("errno");
			objs.add(errno);
				
			
			JSONArray jsonArray = jsonObject.getJSONArray("data");
			
			// An array with fewer than eight entries makes getJSONObject throw, so the whole
			// result becomes null.
			for (int i = 0; i < 8; i++) {//8个维度，i小于8次数控制。
				JSONObject jsonObj = jsonArray.getJSONObject(i);// 遍历jsonArray数组			
					
			    String str = jsonObj.getString("unit");	
			    objs.add(str);
	            
			    str = jsonObj.getString("create_time");	
			    objs.add(str);
			    
			    str = jsonObj.getString("unit_symbol");	
			    objs.add(str);	
			    
			    str = jsonObj.getString("update_at");	
			    results.add(str);
			    
				str = jsonObj.getString("id");	
			    objs.add(str);
				
				str = jsonObj.getString("uuid");		
			    objs.add(str);
			    
			    str = jsonObj.getString("current_value");
			    results.add(str);
 			
		    	}							
			
		} catch (JSONException ex) {
			// 异常处理代码
			results = null;
		}
		return results;
	}
	
	
	public static List<String> parse_test(String resultData,Context c) {
		List<Object> objs = new ArrayList<Object>();
		List<String> results = new ArrayList<String>();

		try {
			JSONTokener jsonParser = new JSONTokener(resultData);
			JSONObject jsonObject = (JSONObject) jsonParser.nextValue();
			JSONArray jsonArray = jsonObject.getJSONArray("data");

			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObj = jsonArray.getJSONObject(i);
				String str = jsonObj.getString("username");
				objs.add(str);
				str = jsonObj.getString("age");
				objs.add(str);
				str = jsonObj.getString("sex");
				objs.add(str);
			}

			String s_msg = "";
			for (int i=0;i<objs.size();i++){
				s_msg = s_msg + objs.get(i).toString();
			}
			// Fields are joined with no separator, and the returned list stays empty on success.
			MessageUtils.showAlertDialog(c,s_msg);
		} catch (JSONException ex) {
			// 异常处理代码
			results = null;
		}
		return results;
	}
	
}
