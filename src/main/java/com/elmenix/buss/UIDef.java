/*
 * Shared static UI constants for colours, heights in dip and font sizes in dip; the fields are
 * public and mutable, so a change anywhere affects every later reader.
 */
package com.elmenix.buss;

public class UIDef {

    //颜色定义
    public static int color_blue = 0x9BE0;
    public static int color_gray = 0xEEEEEE;
    public static int color_darkGray = 0xCCCCCC;
    public static int color_darkGray_font = 0xBFBFBF;
    public static int color_yellow = 0xEDAA5F;
    public static int color_white = 0xFFFFFF;

    //高度定义
    public static int banner_height_dip = 40;
    public static int list_height_dip = 40;
    public static int button_big_height_dip = 40;

    //字体大小定义
    public static int fontSize_big_dip = 14;
    public static int fontSize_middle_dip = 14;
    public static int fontSize_small_dip = 12;
}
