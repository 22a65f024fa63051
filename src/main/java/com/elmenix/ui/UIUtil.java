/*
 * Builds simple layout pieces for LinearLayout parents: a gravity setter and two one-unit-high
 * horizontal divider lines that differ in color and left margin. Each sets
 * LinearLayout.LayoutParams, so the results only lay out as intended inside a LinearLayout.
 */
package com.elmenix.ui;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.elmenix.buss.UIDef;
import com.elmenix.util.PxUtil;

public class UIUtil {
	
	public static void set_layout_gravity(View view, int gravityValue) {
		// Replaces the view's existing params, so any earlier size or margins are lost.
		LinearLayout.LayoutParams vlp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		vlp.gravity = gravityValue;
		view.setLayoutParams(vlp);
	}

	
	public static LinearLayout get_short_split(Context context) {
		LinearLayout m_LinearLayout = new LinearLayout(context);
		m_LinearLayout.setOrientation(LinearLayout.VERTICAL);
		// OR-ing with 0xFF000000 forces full opacity whatever alpha the color constant carries.
		m_LinearLayout.setBackgroundColor(0xFF000000 | UIDef.color_darkGray_font);
		LinearLayout.LayoutParams _LayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, PxUtil.getPx(context, 1));
		// The 10 is raw pixels, not converted through PxUtil like the height.
		_LayoutParams.setMargins(10, 0, 0, 0);
		m_LinearLayout.setLayoutParams(_LayoutParams);
		return m_LinearLayout;
	}	
	
	public static LinearLayout get_long_split(Context context) {
		LinearLayout m_LinearLayout = new LinearLayout(context);
		m_LinearLayout.setOrientation(LinearLayout.VERTICAL);
		m_LinearLayout.setBackgroundColor(0xFF999999);
		LinearLayout.LayoutParams _LayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, PxUtil.getPx(context, 1));
		_LayoutParams.setMargins(PxUtil.getPx(context, 0), 0, 0, 0);
		m_LinearLayout.setLayoutParams(_LayoutParams);
		return m_LinearLayout;
	}		

	
}
