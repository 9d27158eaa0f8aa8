/*
 * Holds a list row's icon, name, info and checkbox views, stored as the row's tag so getView looks
 * them up once per inflated row.
 */
package com.evmerel.activity;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

public final class ViewHolder {
	public ImageView icon;
	public TextView nameText;
	public TextView infoText;
	public CheckBox checkBox;
}
