/*
 * Static strings shared across screens: pending goods, their display text and machineId, all
 * initially empty.
 */
package com.privotra.ym.agentOff;

public class agentHelper
{
    public static String goods = "";
	public static String goods_show = "";
	public static String machineId = "";
}
