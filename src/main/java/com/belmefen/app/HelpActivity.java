/*
 * Shows the contact-us text, read as HTML from an application setting, in the help screen's
 * WebView, with a failure message when the setting is missing.
 */
package com.belmefen.app;

import GartaRia.ApplicationSetting;

import android.os.Bundle;
import android.webkit.WebView;

public class HelpActivity extends CBBActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help);
		setupActionBar();
		LoadData();
	}
	
	private void LoadData(){
		ApplicationSetting appSetting = ApplicationSetting.GetByID(getDatabaseHelper(),ApplicationSetting.Setting.ContactUsText.getCode());
		// The empty base URL and null history URL load the stored HTML directly.
		if(appSetting != null){
			((WebView)findViewById(R.id.tvHelp)).loadDataWithBaseURL("",appSetting.Value.toString(), "text/html", "UTF-8", null);
		}else{
			((WebView)findViewById(R.id.tvHelp)).loadDataWithBaseURL("",getString(R.string.fail_to_load_data), "text/html", "UTF-8", null);
		}
	}
}
