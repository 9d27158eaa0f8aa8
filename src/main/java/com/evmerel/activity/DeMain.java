/*
 * Main screen: it lists running apps through AppListAdapter and shows available memory. It kills
 * the selected apps' background processes from the one-key button, or a single app from a
 * long-press menu. onCreate sets up the ad view, AppInitializer, the notification and activity
 * managers and the shared MemoryInfo. onResume then binds views, builds a fresh adapter and starts
 * MemoryMonitorService if it is not running. Small listener classes call back into this activity's
 * package-private methods and static fields. After a kill, the low-memory notification is
 * cancelled once memory is back above MonitorTask's thresholds.
 */
package com.evmerel.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.menue.adlibs.openxad.OpenXAdView;

import java.lang.reflect.Method;
import java.text.DecimalFormat;
import java.util.List;

import app.common.util.AppInitializer;
import app.common.util.MemoryStats;

public class DeMain extends Activity {
	
	/**
	 * Set by SelectAllListener, then read and cleared by AppListAdapter.notifyDataSetChanged.
	 */
	public static boolean selectAllFlag = false;  
	public static boolean unselectAllFlag=false;
	/**
	 * Package picked by the last long press; showLongClickMenu and LongClickMenuListener read it.
	 */
	static String selectedPackage;
	private TextView memoryText;
	private Button oneKeyButton;
	private ListView appList;
	private PackageManager packageManager;
	CheckBox selectAllBox;
	private ImageView refreshButton;
	static AppListAdapter appAdapter; 
	NotificationManager notificationManager;
	static ActivityManager activityManager;
	/**
	 * One MemoryInfo reused by every memory read; onCreate must create it before updateMemoryText
	 * or getAvailMemory run.
	 */
	private static ActivityManager.MemoryInfo memoryInfo;
	private final String settingsPackage = "com.android.settings";
	private final String settingsDetailsClass =
		    "com.android.settings.InstalledAppDetails";
	private final String pkgExtraKey = "pkg";
	private final String pkgExtraKeyLegacy =
		    "com.android.settings.ApplicationPkgName";
	private final String ownPackage = "com.evmerel.activity";
	DecimalFormat sizeFormat = new DecimalFormat("0.00");
	/**
	 * The low-memory checks compare it with availMem >> 10, so it is read in the same units as
	 * available memory divided by 1024.
	 */
	long totalMemory = MemoryStats.total();
	
	/**
	 * Kills one package's background processes. A failed reflective call only prints the
	 * exception, so callers cannot tell whether anything was killed.
	 */
	final void killProcess(String packageName,
			ActivityManager activityManager) {
		// The app never kills its own package.
		if(packageName.equals(ownPackage)) return;
        if (Build.VERSION.SDK_INT > 7) {
        	// killBackgroundProcesses is looked up reflectively
        	try {
        		Class<?>[] types = new Class[] { String.class };
        		Method method = activityManager.getClass().getMethod(
        		"killBackgroundProcesses",types);
        		method.invoke(activityManager, packageName);
        		} catch (Exception e) {
        		e.printStackTrace();
        		System.out.println("i have trouble");
        		}
        	}else {
        		// SDK 7 and lower use restartPackage instead.
        		activityManager.restartPackage(packageName);
        		}
		}
	
	final void killAndReport(String packageName) {
		// Memory is read before and after the kill to work out the freed amount for the toast.
		long availBefore = getAvailMemory();
		if (!packageName.equals(ownPackage)) {
		if (Build.VERSION.SDK_INT > 7) {
        	try {
        		Class<?>[] types = new Class[] { String.class };
        		Method method = activityManager.getClass().getMethod(
        		"killBackgroundProcesses",types);
        		method.invoke(activityManager, packageName);
        		} catch (Exception e) {
        		e.printStackTrace();
        		System.out.println("i have trouble");
        		}
        	}else {
        		activityManager.restartPackage(packageName);
        		}
		}
		// Rescans so the list matches the processes still running.
		appAdapter.notifyDataSetChanged();		
		long availAfter = getAvailMemory();
		// Bytes to megabytes, with a negative change clamped to 0: before 104857600 and after
		// 117964800 gives 13107200 / 1048576 = 12.50, shown as "12.50M".
		double memoryFree = (availAfter - availBefore) / 1048576.00 >0?(availAfter - availBefore) / 1048576.00:0;
		String pattern = getResources().getString(R.string.sum_kill);
		updateMemoryText();
		// Same thresholds as MonitorTask. With totalMemory>>10 at least 400, the cut-off is a
		// ratio above 0.2: availMem 157286400 >> 10 = 153600 over a total of 614400 is 0.25, so
		// the notification is cancelled.
		if(totalMemory>>10>=400){
			if((getAvailMemory()>>10)/(double)totalMemory>0.2){
				notificationManager.cancel(1990);
			}
		}else if((getAvailMemory()>>10)/(double)totalMemory>0.1){
			notificationManager.cancel(1990);
		}
		// The count is "1" because one package is handled here.
		String message = String.format(pattern, "1",
				sizeFormat.format(memoryFree) + "M");
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
		
		}
	
	 /**
	  * On API 9 and up, the details action with a package: URI is pinned to the Settings
	  * component, and goes to whatever screen the system has for it when that component can't be
	  * started. Before that, the extra key differs: API 8 uses "pkg" and older versions use the
	  * long key.
	  */
	 final void openAppDetails(String packageName) {
		   if (Build.VERSION.SDK_INT >= 9) {

			   Uri uri = Uri.parse("package:" + packageName);
			   Intent intent = new Intent(
				      android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, uri);
			   intent.setClassName(this.settingsPackage,
					   this.settingsPackage + ".applications.InstalledAppDetails");
			   try {
				   this.startActivity(intent);
			   } catch (ActivityNotFoundException | SecurityException e) {
				   this.startActivity(intent.setComponent(null));
			   }

			   } else {
		          String pkgExtra = Build.VERSION.SDK_INT == 8 ?
				  this.pkgExtraKey :this.pkgExtraKeyLegacy;
				 Intent intent = new Intent(Intent.ACTION_VIEW);				   
				 intent.setClassName(this.settingsPackage,
						    this.settingsDetailsClass);
				 intent.putExtra(pkgExtra,
						    packageName);

				  this.startActivity(intent);
				   }
				 
				}
	

	/**
	 * Runs on every onResume, so each resume builds a new AppListAdapter, which rescans, and
	 * registers fresh listeners.
	 */
	private void bindViews() {
		packageManager = getApplication().getPackageManager();
		memoryText = (TextView) findViewById(R.id.memoryvalue);
		oneKeyButton = (Button) findViewById(R.id.onekey);
		appList = (ListView) findViewById(R.id.listinfo);
		selectAllBox = (CheckBox) findViewById(R.id.selectall);
		refreshButton = (ImageView) findViewById(R.id.refersh);
		appAdapter = new AppListAdapter(this);
		appList.setAdapter(appAdapter);
		oneKeyButton.setOnClickListener(new OneKeyClickListener(this));
		appList.setOnItemLongClickListener(new ItemLongClickListener(this));
		appList.setOnItemClickListener(new ItemClickListener(this));
		selectAllBox.setOnCheckedChangeListener(new SelectAllListener(this));
		refreshButton.setOnClickListener(new RefreshClickListener(this));
	}
	
	final void refreshList() {
		appAdapter.notifyDataSetChanged();
		updateMemoryText();
	}
	
	final void updateMemoryText() {
		activityManager.getMemoryInfo(memoryInfo);
		// Bytes to megabytes: 157286400 shows as "150.00M".
		double availableMemory = memoryInfo.availMem /1048576.00;
		memoryText.setText(sizeFormat.format(availableMemory) + "M");
	}
	
	final long getAvailMemory() {
		activityManager.getMemoryInfo(memoryInfo);
		return memoryInfo.availMem;
	}
	
	/**
	 * The icon and label come from PackageManager for selectedPackage. If the package is gone,
	 * NameNotFoundException is thrown and a toast shows instead of the menu.
	 */
	final void showLongClickMenu() {
		LongClickMenuListener menuListener = new LongClickMenuListener(this);
		try {
			// Items come from R.array.longclickitem; LongClickMenuListener maps index 0 to details
			// and index 1 to kill.
			new AlertDialog.Builder(this)
					.setIcon(
							packageManager
									.getApplicationIcon(selectedPackage))
					.setTitle(
							packageManager.getApplicationLabel(packageManager
									.getApplicationInfo(selectedPackage,
											PackageManager.GET_SHARED_LIBRARY_FILES)))
					.setItems(R.array.longclickitem, menuListener).create()
					.show();
		} catch (PackageManager.NameNotFoundException e) {
			Toast.makeText(this, R.string.lookdetails_tip, Toast.LENGTH_SHORT)
					.show();
			e.printStackTrace();
		}
	}
	private void openSettings(){
		Intent intent =new Intent(this,ConfigActivity.class);
		startActivity(intent);
		
	}
	
	@SuppressWarnings("deprecation")
	private boolean isServiceRunning() {
		boolean isServiceRunning = false;
		// Looks at up to 100 running services and returns true at the first whose process name
		// equals this app's package.
		List<ActivityManager.RunningServiceInfo> serviceList = activityManager.getRunningServices(100);
		for (int i = 0; i < serviceList.size(); i++) {
			if (serviceList.get(i).process
					.equals(ownPackage)) {
				isServiceRunning = true;
				break;
			}
		}
		return isServiceRunning;
	}
	
	private void showFeedbackDialog(){
		new AlertDialog.Builder(DeMain.this)
		.setTitle(getText(R.string.feedback))
		.setMessage(getText(R.string.feedback_info))
		.setPositiveButton(getText(R.string.feedback_send), new FeedbackSendListener(this))
		.setNegativeButton(getText(R.string.feedback_close), new FeedbackCloseListener(this))
		.show();
	}

	final void sendFeedbackEmail(){
		Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
		emailIntent.setData(Uri.parse("mailto:feedback@support.example"));
		emailIntent.putExtra(Intent.EXTRA_SUBJECT, "[Task Cutter]Support");
		startActivity(emailIntent);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.showinfo);
		com.menue.adlibs.openxad.f ad = new com.menue.adlibs.openxad.f(this);
		ad.a(getPackageName(),this, 33, false);
		OpenXAdView view = new OpenXAdView(this, null);
		LinearLayout layout = new LinearLayout(this);
		layout.addView(view);
		ViewGroup group = (ViewGroup)findViewById(R.id.openxad);
		group.addView(layout);
		
		AppInitializer.init(this);
		notificationManager = (NotificationManager) getSystemService(
				NOTIFICATION_SERVICE);
		// activityManager and memoryInfo must be set here, before onResume calls updateMemoryText.
		activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		memoryInfo = new ActivityManager.MemoryInfo();
		
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu, menu);
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.setting:
				openSettings();
				break;
			case R.id.moreinfo:
				Uri uri=Uri.parse("http://moreapps.example/");
				Intent intent=new Intent(Intent.ACTION_VIEW,uri);
				startActivity(intent);
				break;
			case R.id.feedback:
				showFeedbackDialog();
				break;
		}
		// Unknown item IDs fall through to the base class.
		return super.onOptionsItemSelected(item);
	}
	
	

	@Override
	protected void onPause() {
		super.onPause();

	}
	
	@Override
	protected void onResume() {
		super.onResume();
		bindViews();
		updateMemoryText();
		// A second start would re-run the service's onStart and post an immediate check.
		if(!isServiceRunning()){
			Intent serviceIntent = new Intent(this,
					MemoryMonitorService.class);
			serviceIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startService(serviceIntent);
		}

	}
	
	@Override
	public void onStart() {
		super.onStart();
	}
	
	@Override
	public void onStop() {
		super.onStop();
	}
}
