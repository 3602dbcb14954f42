/*
 * Shows the fares text, stored as HTML in an application setting, in a WebView, with a failure
 * message when the setting is absent.
 */
package com.belmefen.app;

import GartaRia.ApplicationSetting;

import android.os.Bundle;
import android.webkit.WebView;

public class Fares extends CBBActivity {
		
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fares);
		setupActionBar(); 
		LoadData();
	}
	
	private void LoadData(){
		ApplicationSetting appSetting = ApplicationSetting.GetByID(getDatabaseHelper(),ApplicationSetting.Setting.FaresText.getCode());
		// A missing setting shows the localized failure string in the same WebView.
		if(appSetting != null){
			((WebView)findViewById(R.id.webView)).loadDataWithBaseURL("",appSetting.Value.toString(), "text/html", "UTF-8", null);
		}else{
			((WebView)findViewById(R.id.webView)).loadDataWithBaseURL("",getString(R.string.fail_to_load_data), "text/html", "UTF-8", null);
		}
	}

}
