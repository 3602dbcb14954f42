/*
 * Shows the stored about text as HTML in a web view, or a failure message when that setting is
 * missing, and prints the local database version underneath.
 */
package com.belmefen.app;

import GartaRia.ApplicationSetting;

import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

public class About extends CBBActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about);
        setupActionBar();
        LoadData();
    }

    private void LoadData() {
        // Looks up the setting row by the AboutText code; null means no such row exists, and the
        // fallback message is shown instead.
        ApplicationSetting appSetting = ApplicationSetting.GetByID(getDatabaseHelper(), ApplicationSetting.Setting.AboutText.getCode());
        if (appSetting != null)
            ((WebView) findViewById(R.id.webView)).loadDataWithBaseURL("", appSetting.Value.toString(), "text/html", "UTF-8", null);
        else
            ((WebView) findViewById(R.id.webView)).loadDataWithBaseURL("", getString(R.string.fail_to_load_data), "text/html", "UTF-8", null);
        ((TextView) findViewById(R.id.tvDatabaseVersion)).setText("Database version: " + getDatabaseHelper().getDatabase().getVersion());
    }
}
