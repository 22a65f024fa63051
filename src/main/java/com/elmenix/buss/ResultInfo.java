/*
 * Holds response fields; initByStr only stores the raw string in s_result and returns true.
 */
package com.elmenix.buss;

import java.util.List;

public class ResultInfo {
    public String code;
    public String message;
    public int pageSize;
    public int PageCount;
    public List list;
    public String s_result;
    public boolean initByStr(String s_json) {
    	s_result = s_json;
    	return true;
    }

}
