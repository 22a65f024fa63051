/*
 * Holds one shared, mutable static Intent field that starts out null.
 */
package com.privotra.ym.user;

import android.content.Intent;

public class LoginHelper {
	public static Intent intent_login = null;
}
