/*
 * Home screen of the app: its buttons open the other screens through NavigateTo. The full edition
 * checks for the Google Play app and hides the purchase button. The lite edition adds a banner ad.
 * The database is checked before the rating prompt runs.
 */
package com.belmefen.app;

import GartaRia.CBBHelpers.AppMarketsHelper;
import GartaRia.CBBHelpers.ErrorLogger;
import GartaRia.CBBHelpers.Utils;
import GartaRia.CBBWeb.AppRater;

import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

public class MainActivity extends CBBActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
       	// In the full edition the check is told whether the target store is anything other than
       	// Amazon.
       	if(!CBBApplication.IsLite(this)){
       		 Utils.isGooglePlayInstalled(this,CBBApplication._MarketStore != AppMarketsHelper.TargetMarket.Amazon);
       	}

		// Runs before the rating prompt and before any screen reads data, so an empty database is
		// re-copied first.
		CheckDatabaseInitialized();

		if(!CBBApplication.IsLite(this)){
			findViewById(R.id.downloadFullVersion).setVisibility(View.GONE);
		}else{
			CreateAd((LinearLayout)findViewById(R.id.mainLayout));
		}

    	// Rating prompt failures are logged so they cannot stop the home screen from opening.
    	try{
			AppRater.app_checkforDialog(this);
		}catch(Exception ex){
			ErrorLogger.LogError("MainActivity->app_checkforDialog", ex);
		}
    }
    
    @Override
	public void onStart(){
        super.onStart();
        // Returning home cancels any pending from or to stop selection, so a later stop pick is
        // not taken as part of a journey plan.
        CBBApplication.getInstance().resetOnBusStopSelect();

        // The account button shows the personal icon once user details are loaded, otherwise the
        // key icon.
        if(CBBApplication.getInstance().getUserDetailsLoaded()){
        	((Button)findViewById(R.id.myaccount_button)).setCompoundDrawablesWithIntrinsicBounds(R.drawable.personal, 0, 0, 0);
		}else{
			((Button)findViewById(R.id.myaccount_button)).setCompoundDrawablesWithIntrinsicBounds(R.drawable.key, 0, 0, 0);
		}        
    }
    
    @Override 
    public boolean onCreateOptionsMenu(Menu menu){
    	 // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);

        //If is full version hide "upgrade" menu item
        if(!CBBApplication.IsLite(this)){
        	menu.findItem(R.id.action_upgrade).setVisible(false);
        }
        
        return true;
    }
    
    /**
     * Each handler takes the clicked View, the signature layout click attributes require, and only
     * opens its target screen.
     */
    public void planMyJourney_click(View view){
    	NavigateTo(SearchActivity.class);
    }
    
    public void btStopsSearch_Click(View view){
    	NavigateTo(BusStopSearch.class);
    }
    
    public void btBusStopsMap_Click(View view){
    	NavigateTo(BusStopsMap.class);
    }
    
    
    public void btSavedBusRoutes_Click(View view){
		NavigateTo(SavedBusRoutes.class);
	}
    
    public void btSavedBusStops_Click(View view){
		NavigateTo(SavedBusStops.class);
	}
    
    public void btHelp_Click(View view){
		NavigateTo(HelpActivity.class);
	}
    
    public void btSavedJourneys_Click(View view){
		NavigateTo(SavedJourneys.class);
	}
        
    public void btBusRoutes_Click(View view){
		NavigateTo(BusRouteSetups.class);
	}
    
    public void btFares_Click(View view){
		NavigateTo(Fares.class);
	}
    
    public void btMyAccount_Click(View view){
		NavigateTo(MyAccount.class);
	}
    
    public void downloadFullVersion_Click(View view){
		NavigateTo(PurchaseFullVersion.class);		
	}
}
