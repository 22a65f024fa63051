/*
 * Holder pairing a Bitmap with its short and full URL strings, empty by default.
 */
package com.privotra.ym.canUtil;

import android.graphics.Bitmap;

public class PicUplaodItem
{
    public Bitmap bitmap;
    public String picShortUrl = "";
    public String picFullUrl = "";
}
