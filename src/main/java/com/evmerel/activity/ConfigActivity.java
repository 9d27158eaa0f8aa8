/*
 * Shows the settings screen from R.xml.default_setting for three settings: showing system
 * processes, the choice model ("normal" or "happy") and the low-memory notification. onCreate
 * loads the XML first, then initPreferences sets each preference's state, title and summary from
 * AppSettings. onPreferenceChange keeps titles and summaries in step as values change. On pause
 * the notification choice is pushed into MemoryMonitorService, and the notification is cancelled
 * at once when the choice is off.
 */
package com.evmerel.activity;

import android.app.NotificationManager;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;

import app.common.util.AppSettings;

public class ConfigActivity extends PreferenceActivity implements Preference.OnPreferenceChangeListener{

	private CheckBoxPreference showSystemProcessPref,showNotifyPref;
	private ListPreference choiceModelPref;
	private AppSettings settings;
	
	
	private void initPreferences(){
		
		
// findPreference returns null for a key not in the XML, and the listener calls below need all
// three.
showSystemProcessPref = (CheckBoxPreference)this.findPreference("show_system_process");
choiceModelPref = (ListPreference)this.findPreference("choice_model");
showNotifyPref = (CheckBoxPreference)this.findPreference("show_notify");
settings = new AppSettings(this);

		
		
showSystemProcessPref.setOnPreferenceChangeListener(this);
choiceModelPref.setOnPreferenceChangeListener(this);
showNotifyPref.setOnPreferenceChangeListener(this);


if(settings.isShowSystemProcess()){
	showSystemProcessPref.setChecked(true);
	showSystemProcessPref.setTitle(R.string.show_system_process);
	showSystemProcessPref.setSummary(R.string.show_system_process_summary);
}else if(!settings.isShowSystemProcess()){
	showSystemProcessPref.setChecked(false);
	showSystemProcessPref.setTitle(R.string.unshow_system_process);
	showSystemProcessPref.setSummary(R.string.unshow_system_process_summary);
	
}


// A model other than these two leaves title, summary and selection as the XML sets them;
// setValueIndex expects "normal" as entry 0 and "happy" as entry 1.
if(settings.getModel().equals("normal")){
	choiceModelPref.setTitle(R.string.normal_model);
	choiceModelPref.setSummary(R.string.normal_model_summery);
	choiceModelPref.setValueIndex(0);
}else if(settings.getModel().equals("happy")){
	choiceModelPref.setTitle(R.string.happy_model);
	choiceModelPref.setSummary(R.string.happy_model_summery);
	choiceModelPref.setValueIndex(1);
}


if(settings.isShowNotify()){
	showNotifyPref.setChecked(true);
	showNotifyPref.setTitle(R.string.notify_on);
	showNotifyPref.setSummary(R.string.notify_on_summery);
}else if(!settings.isShowNotify()){
	showNotifyPref.setChecked(false);
	showNotifyPref.setTitle(R.string.notify_off);
	showNotifyPref.setSummary(R.string.notify_off_summery);
	
}
}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    
	    addPreferencesFromResource(R.xml.default_setting);
	    
	    initPreferences();
		
	}
	@Override
	protected void onPause() {
		   if(settings.isShowNotify()){
			   // notifyEnabled is the static flag MonitorTask reads before posting a notification.
			   MemoryMonitorService.notifyEnabled=true;
			  
		   }else if(!settings.isShowNotify()){
			   MemoryMonitorService.notifyEnabled=false;
			   NotificationManager notificationManager = (NotificationManager) getSystemService(
						NOTIFICATION_SERVICE);
			   
						// 1990 is the ID MemoryMonitorService posts its notification with, so this
						// removes it.
						notificationManager.cancel(1990);
		   }
		super.onPause();
	}
	

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		String key = preference.getKey();
		if (key.equals("show_system_process")) {
			// For checkbox preferences newValue is the Boolean about to be stored.
			if ((Boolean) newValue) {
				showSystemProcessPref.setTitle(R.string.show_system_process);
				showSystemProcessPref.setSummary(R.string.show_system_process_summary);
				} else {
				showSystemProcessPref.setTitle(R.string.unshow_system_process);
				showSystemProcessPref.setSummary(R.string.unshow_system_process_summary);
				}
		} else if (key.equals("choice_model")) {
			if (newValue.equals("normal")) {
				preference.setTitle(R.string.normal_model);
				preference.setSummary(R.string.normal_model_summery);
				} else if (newValue.equals("happy")) {
				preference.setTitle(R.string.happy_model);
				preference.setSummary(R.string.happy_model_summery);
				}
		}else if (key.equals("show_notify")) {
			if ((Boolean) newValue) {
				showNotifyPref.setTitle(R.string.notify_on);
				showNotifyPref.setSummary(R.string.notify_on_summery);
				} else {
				showNotifyPref.setTitle(R.string.notify_off);
				showNotifyPref.setSummary(R.string.notify_off_summery);
				}
		}
		
		// Returning true accepts every change, so the new value is saved.
		return true;
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	
}
