/*
 * Holds the seller last tapped in the list, read by detail screens.
 */
package com.privotra.ym.seller;

import org.json.JSONObject;

public class SellerHelper {
	public static JSONObject jsonObject_seller;
}
