/*
 * Stand-in for the ad library com.menue.adlibs.openxad, which can't be had. It registers nothing
 * and fetches no ads; it only lets DeMain's calls run.
 */
package com.menue.adlibs.openxad;

import android.content.Context;

public class f {
	public f(Context context) {
	}

	public void a(String packageName, Context context, int id, boolean test) {
	}
}
