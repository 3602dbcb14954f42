/*
 * Base screen that every app activity extends, keeping a shared count of live screens and routing
 * menu, back and Up actions. onCreate bumps the count and installs the crash handler, and
 * onDestroy lowers it. NavigateBack reads the count to either finish the screen or ask before
 * closing the app. It also offers helpers for sharing, dialogs, toasts, a banner ad and a check
 * that re-copies an empty database.
 */
package com.belmefen.app;

import GartaRia.CBBHelpers.CustomExceptionHandler;
import GartaRia.CBBHelpers.ErrorLogger;
import GartaRia.DataBaseHelper;
import GartaRia.Setup;
import GartaRia.Setups;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.List;
import java.util.Stack;

public class CBBActivity extends Activity {
	public static Stack<Class<?>> parents = new Stack<Class<?>>();
	/**
	 * Shared by all subclasses, it counts created minus destroyed instances and decides whether
	 * back navigation finishes a screen or asks to exit.
	 */
	protected static int ActiveActivities = 0;
	private static String APP_NAME = "CyprusByBus";	
	protected static DataBaseHelper _DataBaseHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    // Must run before a subclass calls setContentView after super.onCreate, because requesting
	    // a window feature once content is set throws at runtime.
	    getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
	    
		ActiveActivities += 1;
		// The instanceof check installs the handler once per process instead of replacing it on
		// every screen.
		if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof CustomExceptionHandler)) {
			Thread.setDefaultUncaughtExceptionHandler(new CustomExceptionHandler());
		}

		// Refreshes the cached language ID in case the device locale changed since the last screen
		// was created.
		CBBApplication.getInstance().GetLanguageID(this);
	} 

	protected void onDestroy(){
		 super.onDestroy();
		 ActiveActivities -= 1;

	}
	
	public void NavigateTo(Class NavigateToClass){
		Intent browseIntent = new Intent( this, NavigateToClass);
		startActivity(browseIntent);	
	}

	public void NavigateToHome(){
		Intent browseIntent = new Intent( this, MainActivity.class);
		browseIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(browseIntent);	
	}
	
	/**
	 * With 2 or more screens counted, only this one closes; at 1 the user is asked to confirm
	 * before the last screen finishes.
	 */
	public void NavigateBack(){
		if(ActiveActivities > 1){
			finish();
		}else{
			CloseApp();
		}
	}
	
    /**
     * Set up the {@link android.app.ActionBar}, if the API is available.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    protected void setupActionBar() {
    		setupActionBar(false);
    }
    
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	protected void setupActionBar(boolean displayHome){
        // The Up arrow is enabled on every call, and displayHome only adds the home button.
        // Failures such as a missing action bar are logged and not thrown.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
        	try{
        		getActionBar().setDisplayHomeAsUpEnabled(true);
        		if(displayHome){
        			getActionBar().setHomeButtonEnabled(true);
        			getActionBar().setDisplayShowHomeEnabled(true);
        		}
        	}
            catch (Exception e){
            	ErrorLogger.LogError("CBBActivity", e);
            }
        }
    }
    
	@Override
    public boolean onOptionsItemSelected(MenuItem item){	
        switch (item.getItemId()) {
            case R.id.action_rate_app:
            	CBBApplication.BrowseMarketThisVersion(this);
                return true;
            case R.id.action_upgrade:
            	CBBApplication.BrowseMarketFullVersion(this);
                return true;
            case R.id.action_myaccount:
            	NavigateTo(MyAccount.class);
                return true;
            case R.id.action_share:
            	ShareApp();
                return true;
            case R.id.action_about:
            	NavigateTo(About.class);
                return true;
            case R.id.action_home:
            	NavigateToHome();
                return true;
            // Every item not matched above, including the Up arrow, goes back. The default return
            // still lets the platform process the item.
            default:
            	NavigateBack();
                return super.onOptionsItemSelected(item);
        }   
    }

	private void ShareApp(){
		String shareSubject = getString(R.string.share_app_subject);
		// The share text is a format string filled with this package's web store URL.
		String shareMessage = String.format(getString(R.string.share_app_description), CBBApplication.getInstance().GetThisVersionWebURL(this));
		Share(shareSubject,shareMessage,getString(R.string.share_app_title));
	}

	protected void Share(String ShareSubject, String ShareMessage, String ShareDialogTitle){
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType("text/plain");
		shareIntent.putExtra(Intent.EXTRA_SUBJECT, ShareSubject);
		shareIntent.putExtra(Intent.EXTRA_TEXT, ShareMessage);
		startActivity(Intent.createChooser(shareIntent, ShareDialogTitle));	
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
   	    if (Build.VERSION.SDK_INT < 5  && keyCode == KeyEvent.KEYCODE_BACK 
   	      && event.getRepeatCount() == 0) {
   	      // Take care of calling this method on earlier versions of
   	      // the platform where it doesn't exist.
   	      onBackPressed();
   	    }
   	    // Returns the default handling even after back was handled above, so other keys keep
   	    // working.
   	    return super.onKeyDown(keyCode, event);
   	}
	
	@Override
	public void onBackPressed()
   	{
		NavigateBack();			
   	}
	
	public void CloseApp(){
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);  
		dialog.setIcon(R.drawable.ic_launcher);
		dialog.setTitle(R.string.exit_app_title);
		dialog.setMessage(R.string.are_you_sure_exit);
		// Yes finishes the current screen, and No (null listener) just dismisses the dialog.
		dialog.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {  
		    public void onClick(DialogInterface dialog, int which) {  
		    	finish();
		    }  
		});  
		dialog.setNegativeButton(R.string.no, null);  
		dialog.show();
	}
	
	public DataBaseHelper getDatabaseHelper(){
		return CBBApplication.getInstance().getDatabaseHelper();
	}
	
    protected void showToast(String msg)
    {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }
    
	public void AlertUser(String message, DialogInterface.OnClickListener onClickListener){
		AlertUser(null, message, onClickListener);
	}
	
	public void AlertUser(String title, String message, DialogInterface.OnClickListener onClickListener){
	    AlertDialog.Builder dlgAlert  = new AlertDialog.Builder(this, R.style.CBBDialogWindowTitle);  
	    
	    // A null title falls back to the app name.
	    String _title = title == null ? getString(R.string.app_name): title;
	    dlgAlert.setMessage(message);
	    dlgAlert.setTitle(_title);
	    dlgAlert.setPositiveButton("OK", onClickListener);
	    dlgAlert.setCancelable(true);

        // Skips showing the dialog on a screen that is finishing, since its window is going away.
        if(!isFinishing()){
		    AlertDialog alert = dlgAlert.create();
	        alert.show();
        }
	}
	
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
    	 // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.default_menu, menu);	

        //If is full version hide "upgrade" menu item
        if(!CBBApplication.IsLite(this)){
        	menu.findItem(R.id.action_upgrade).setVisible(false);
        }
        
        return true;
    }

    public void CheckDatabaseInitialized(){
        //Check if database exists and not empty. If empty delete and create again
        //This handles the case when application terminates with errors while creating the database.
    	try{
    		List<Setup> setups = Setups.GetAll(getDatabaseHelper());
	        // An empty setup table is taken as a database left half-built, and the copy is forced
	        // again. Any error is logged instead of propagating to the caller.
	        if(setups.size() == 0){
	        	showToast("Database not initialised. Initialising now.");
	        	getDatabaseHelper().forceCopyDataBase();
	        }
    	}catch (Exception ex){
    		ErrorLogger.LogError("CBBActivity.CheckDatabaseInitialized", ex);
    	}

    }

	public void ShowPurchaseFullVersion() {
		NavigateTo(PurchaseFullVersion.class);
	}
	
	public void CreateAd(LinearLayout layout){		
		AdView adView = new AdView(this);
   	    adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
      	adView.setAdSize(AdSize.BANNER);

      	LinearLayout.LayoutParams adViewLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
         
      	// Converts 10 density-independent pixels to real pixels, e.g. 20 px on a density 2.0
      	// screen, used as both top and bottom margin.
      	final int ads_margin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
      	adViewLayoutParams.topMargin = ads_margin;
      	adViewLayoutParams.bottomMargin = ads_margin;
      	adViewLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;

      	// The view is attached to the given layout before the request is built and loaded.
      	layout.addView(adView, adViewLayoutParams);

      	// Emulators receive test ads, and real devices receive live ads.
      	AdRequest adRequest = new AdRequest.Builder()
      	.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)        // All emulators
      	.build();
		
		// Start loading the ad in the background.
		adView.loadAd(adRequest);		
	}
}
