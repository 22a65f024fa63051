/*
 * Static slot holding the last order JSON shared between payment screens.
 */
package com.privotra.ym.personOn;

import org.json.JSONObject;

public class YuEHelper {

	public static JSONObject data;
}
