/*
 * Holds static cart state shared by the views, including the activity they ask to recalc totals.
 */
package com.privotra.ym.cartUtil;

import com.privotra.ym.personOn.CartActivity;

import java.util.List;

public class CartHelper {
	
	public static List<MachineView> listMachineView;
	public static List<MachineInfo> listMachineInfo;
	public static CartActivity cur_CartActivity;	

}
