/*
 * Lists the running apps found by ProcessScanner, one row each with icon, shortened name, process
 * count and memory, plus a checkbox for selection. The app list and the selected package set are
 * static, so the click listeners and DeMain read and change the same data the rows show. Each
 * notifyDataSetChanged call rescans from a new ProcessScanner. It then applies any pending
 * select-all or unselect-all flag from DeMain before the list redraws.
 */
package com.evmerel.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.common.model.RunningApp;
import app.common.util.ProcessScanner;

public class AppListAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Static and replaced on every rescan; row positions index into it, so a position only matches
	 * the latest scan.
	 */
	public static List<RunningApp> apps = new ArrayList<RunningApp>();
	/**
	 * Process names the one-key button kills; replaced by the scanner's own set on each rescan.
	 */
	public static Set<String> selectedPackages = new HashSet<String>();
	public static List<String> selectedList = new ArrayList<String>();
	public ProcessScanner scanner;  
	private DecimalFormat sizeFormat = new DecimalFormat("0.00");

	public AppListAdapter(Context context) {	 
		this.context = context;
		inflater = LayoutInflater.from(this.context);
		scanner = new ProcessScanner(context);
		this.apps = scanner.scan();
		this.selectedPackages = scanner.selectedPackages;
	}

	@Override
	public int getCount() {
		return apps.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup group) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			// Inflating and the findViewById lookups happen once per new row; recycled rows take
			// the holder back from their tag.
			convertView = inflater.inflate(R.layout.item, null);
			viewHolder.icon = (ImageView) convertView.findViewById(R.id.icon);
			viewHolder.nameText = (TextView) convertView
					.findViewById(R.id.applicationname);
			viewHolder.infoText = (TextView) convertView
					.findViewById(R.id.processinfo);
			viewHolder.checkBox = (CheckBox) convertView
					.findViewById(R.id.check);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.icon.setImageDrawable(apps.get(position) 
				.getIcon());
		String name = apps.get(position).getName(); 
		// Names longer than 10 characters are cut, so "Calculator Plus" shows as "Calculator...".
		if (name.length() > 10) { 
			name = name.substring(0, 10) + "...";
		}

		viewHolder.nameText.setText(name); 

		String info = context.getResources()
				.getString(R.string.process_memory_info);
		// getMemory() is divided by 1024 and formatted with two decimals, so 20480 shows as
		// "20.00M".
		double memoryM = apps.get(position).getMemory()/1024.00;
		viewHolder.infoText.setText(String.format(info, apps.get(position).getProcessCount(),
						sizeFormat.format(memoryM) + "M"));
		// A focusable checkbox would stop the ListView delivering row clicks to ItemClickListener.
		viewHolder.checkBox.setFocusable(false); 
		viewHolder.checkBox.clearFocus();
		viewHolder.checkBox.setChecked(apps.get(position).isSelected());
		// A new listener is set on every bind because a recycled checkbox would otherwise keep the
		// position of the row it showed before.
		viewHolder.checkBox
				.setOnClickListener(new CheckBoxClickListener(this,viewHolder.checkBox,position));
		return convertView;
	}
	@Override
	public void notifyDataSetChanged() {
		scanner = new ProcessScanner(context);
		apps = scanner.scan();
		selectedPackages = scanner.selectedPackages;
		// Select-all ticks every row and adds every scanned process name to the set.
		if (DeMain.selectAllFlag) {
			int index = 0;
			while (index < apps.size()) {
				apps.get(index).setSelected(true);
				DeMain.selectAllFlag = false;
				index++;
			}
			index = 0;
			while(index < scanner.apps.size()){
				selectedPackages.add(scanner.apps.get(index).getProcessName());
				index++;
			}
		}
		if(DeMain.unselectAllFlag){
			int index = 0;
			while (index < apps.size()) {
				apps.get(index).setSelected(false);
				DeMain.unselectAllFlag = false;
				index++;
			}
			selectedPackages.clear();
		}
		// The base call comes last so the redraw sees the new list and flags.
		super.notifyDataSetChanged();
	}
}
