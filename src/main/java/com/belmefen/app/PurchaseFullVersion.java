/*
 * Shows the full-version description, stored as HTML in an application setting, in a web view, and
 * offers a button that opens the market listing for the full version.
 */
package com.belmefen.app;

import GartaRia.ApplicationSetting;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

public class PurchaseFullVersion extends CBBActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.purchase_full_version);
		setupActionBar();

		// Load data
		LoadData();
	}

	/*
	 * Load descriptive information
	 */
	private void LoadData() {
		ApplicationSetting appSetting = ApplicationSetting.GetByID(getDatabaseHelper(),
				ApplicationSetting.Setting.DownloadFullVersion.getCode());

		// Without the setting row, a localised failure message is rendered in the same web view
		// instead.
		if (appSetting != null) {
			((WebView) findViewById(R.id.webView)).loadDataWithBaseURL("", appSetting.Value.toString(),
					"text/html", "UTF-8", null);
		} else {
			((WebView) findViewById(R.id.webView)).loadDataWithBaseURL("", getString(R.string.fail_to_load_data),
					"text/html", "UTF-8", null);
		}
	}

	/*
	 * When user hits get it
	 */
	public void getIt_Click(View view) {
		CBBApplication.BrowseMarketFullVersion(this);
	}
}
