/*
 * Process-wide state shared between screens: the chosen origin and destination stops, route,
 * favourite journey, planner results, plan date and time, and user session fields. Screens reach
 * it through getInstance, which returns the object set in onCreate. It owns a lazily created
 * static database helper and resolves the store links for this and the full package. GetLanguageID
 * caches the language ID matching the device locale and pushes it into the database helper.
 */
package com.belmefen.app;

import GartaRia.BusRoute;
import GartaRia.BusStop;
import GartaRia.CBBHelpers.AppMarketsHelper;
import GartaRia.CBBHelpers.ErrorLogger;
import GartaRia.DataBaseHelper;
import GartaRia.FavoriteJourney;
import GartaRia.Language;
import GartaRia.Languages;
import GartaRia.Location;
import GartaRia.RoutePlannerResult;
import GartaRia.RoutePlannerResultPath;
import GartaRia.Setup;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import java.util.List;
import java.util.Locale;

public class CBBApplication extends Application {

	/**
	 * Static, so every caller shares one helper, created on first getDatabaseHelper call.
	 */
	private static DataBaseHelper _DataBaseHelper;
	private static CBBApplication instance;
	private FavoriteJourney _favoriteJourney;
	private Setup _setup;
	private boolean _busRouteStopsReversed;
	private String _LastLogin;
	private String _PlanTime;
	private String _PlanDate;
	private String _UserToken;
	private BusStop _ToBusStop;
    private BusStop _FromBusStop;
    private BusStop _BusStopSearch;
    private BusStop _busStop;
    private boolean _OnFromBusStopSelect;
    private boolean _OnToBusStopSelect;
    private String _UserFullName;
	private String _UserEmail;
	private String _UserName;
	private boolean _UserDetailsLoaded;
    public Location City;
    public Location Area;
    public String Keywords;
    private BusRoute _busRoute;
    /**
     * Any package name other than this one counts as the lite edition.
     */
    private static String _FullVersionPackageName = "com.cyprusbybus.app";
    private RoutePlannerResult _PlannerResults;
    private RoutePlannerResultPath _SelectedPlannerResult;
    /**
     * -1 means no lookup has matched yet.
     */
    private int _LanguageID = -1;
    private Locale _LastLocale;
    
	public static AppMarketsHelper.TargetMarket _MarketStore = AppMarketsHelper.TargetMarket.GooglePlay;
	
	@Override
	 public void onCreate() {
	    super.onCreate();
	    // Set first so that getInstance, used by screens and by the helper calls below, returns
	    // this object.
	    instance = this;
	    // Opening the database here surfaces a bad copy at startup; any failure forces a fresh
	    // copy and is logged.
	    try{
	       	getDatabaseHelper().getReadableDatabase();
	    	getDatabaseHelper().getDatabase();
	    }catch(Exception ex){
	    	getDatabaseHelper().forceCopyDataBase();
	    	ErrorLogger.LogError("CBBApplication->onCreate",ex);
	    }
	 }
	
	public static void BrowseMarketFullVersion(Context context){
		AppMarketsHelper.BrowseMarket(context, _FullVersionPackageName, _MarketStore);
	}
	
	public static void BrowseMarketThisVersion(Context context){
		AppMarketsHelper.BrowseMarket(context, context.getPackageName(), _MarketStore);
	}

	public static String GetFULLVersionURL(){
		return AppMarketsHelper.GetMarketURL(_FullVersionPackageName, _MarketStore);
	}
	
	public static String GetThisVersionURL(Context context){
		return AppMarketsHelper.GetMarketURL(context.getPackageName(), _MarketStore);
	}
	
	public static String GetThisVersionWebURL(Context context){
		return AppMarketsHelper.GetAppWebURL(context.getPackageName(), _MarketStore);
	}

    @Override
    public void finalize() throws Throwable {
        // Closes the shared helper when this object is collected.
        if (_DataBaseHelper != null) _DataBaseHelper.close();
        super.finalize();
    }
    
	public static boolean IsLite(Context context){	
		return !context.getPackageName().equals(_FullVersionPackageName);
	}
	
	public static CBBApplication getInstance() {
		// Builds an instance directly if called before onCreate has stored one.
		if (instance == null)
			instance = new CBBApplication();
		return instance;
	}
	
    public DataBaseHelper getDatabaseHelper(){
		if(_DataBaseHelper == null){
			_DataBaseHelper = new DataBaseHelper(this);
		}
		return _DataBaseHelper;
	}
    
	public FavoriteJourney getFavoriteJourney() {
		return _favoriteJourney;
	}

	/**
	 * Assigns the stops straight to the fields, bypassing the setters, which would clear the
	 * journey just set. A null journey leaves the current stops unchanged.
	 */
	public void setFavoriteJourney(FavoriteJourney newValue, DataBaseHelper dbHelper) {
		_favoriteJourney = newValue;
		if(_favoriteJourney != null){
			_FromBusStop = newValue.getOriginStop(dbHelper);
			_ToBusStop = newValue.getDestinationStop(dbHelper);
		}
	}

	
	public BusStop getBusStop(){
		return _busStop;
	}

	public void setBusStop(BusStop newValue){
		_busStop = newValue;
	}
	
	public BusRoute getBusRoute() {
		return _busRoute;
	}

	public void setBusRoute(BusRoute newValue) {
		_busRoute = newValue;
	}
	
	

	public Setup getSetup() {
		return _setup;
	}

	public void setSetup(Setup newValue) {
		_setup = newValue;
	}
	
	public boolean getBusRouteStopsReversed() {
		return _busRouteStopsReversed;
	}

	public void setBusRouteStopsReversed(boolean newValue) {
		_busRouteStopsReversed = newValue;
	}

    public void setBusStopSearch(BusStop BusStopSearch) {
		_BusStopSearch = BusStopSearch;		
	}

	public BusStop getBusStopSearch(){
		return _BusStopSearch;
	}
	
	/**
	 * Clears both flags first, so at most one of the from and to selection modes is true
	 * afterwards.
	 */
	public void setOnFromBusStopSelect(boolean value){
		resetOnBusStopSelect();
		_OnFromBusStopSelect = value;
	}
	
	public void setOnToBusStopSelect(boolean value){
		resetOnBusStopSelect();
		_OnToBusStopSelect = value;
	}
	
	public boolean getOnFromBusStopSelect(){
		return _OnFromBusStopSelect;
	}
	
	public boolean getOnToBusStopSelect(){
		return _OnToBusStopSelect;
	}
	
	public void resetOnBusStopSelect(){
		_OnFromBusStopSelect = false;
		_OnToBusStopSelect = false;
	}
	
	public boolean OnBusStopSelect(){
		return _OnFromBusStopSelect || _OnToBusStopSelect;
	}
	
	public RoutePlannerResultPath getSelectedPlannerResult(){
		return _SelectedPlannerResult;
	}
	
	public RoutePlannerResult getPlannerResults(){
		return _PlannerResults;
	}
	
	public void setSelectedPlannerResult(RoutePlannerResultPath value){
		_SelectedPlannerResult = value;
	}
	
	public void setPlannerResults(RoutePlannerResult value){
		_PlannerResults = value;
	}
	
	public String getPlanTime(){
		return _PlanTime;
	}
	
	public String getPlanTimeHours(){
		// With limit -1, split keeps empty parts, e.g. "14:05" gives hours "14" and minutes "05",
		// and "14:" gives an empty minutes string. A value without a colon makes the minutes
		// getter throw an index error.
		return _PlanTime != null ? _PlanTime.split(":", -1)[0] : null;
	}
	
	public String getPlanTimeMinutes(){
		return _PlanTime != null ? _PlanTime.split(":", -1)[1] : null;
	}
	
	public void setPlanTime(String PlanTime){
		_PlanTime = PlanTime;
	}
	
	public String getPlanDate(){
		return _PlanDate;
	}
	
	public void setPlanDate(String PlanDate){
		_PlanDate = PlanDate;
	}

	public BusStop getToBusStop() {
		return _ToBusStop;
	}

	public void setToBusStop(BusStop ToBusStop) {
		// Compares references: a different stop object, even an equal one, discards the favourite
		// journey, while passing the same object changes nothing.
		if(_ToBusStop != ToBusStop){
			_favoriteJourney = null;
			_ToBusStop = ToBusStop;
		}
	}

	public BusStop getFromBusStop() {
		return _FromBusStop;
	}

	public void setFromBusStop(BusStop FromBusStop) {
		if(_FromBusStop != FromBusStop){
			_favoriteJourney = null;
			_FromBusStop = FromBusStop;
		}
	}
	
	public String getUserToken() {
		return _UserToken;
	}
	
	public void setUserToken(String UserToken){
		_UserToken = UserToken;
	}
	
	public String getLastLogin() {
		return _LastLogin;
	}
	
	public void setLastLogin(String LastLogin){
		_LastLogin = LastLogin;
	}
	
	public String getUserFullName() {
		return _UserFullName;
	}

	public void setUserFullName(String UserFullName){
		_UserFullName = UserFullName;
	}
	
	public String getUserName() {
		return _UserName;
	}
	
	public void setUserName(String UserName){
		_UserName = UserName;
	}
	
	public String getUserEmail() {
		return _UserEmail;
	}
	
	public void setUserEmail(String UserEmail){
		_UserEmail = UserEmail;
	}
	
	public boolean getUserDetailsLoaded(){
		return _UserDetailsLoaded;
	}
	
	public void setUserDetailsLoaded(boolean value){
		_UserDetailsLoaded = value;
	}
	
	/**
	 * The adapter must be an ArrayAdapter. Each item's string form is compared with value through
	 * String.equals, so only a String value can match. The first match is selected, and no match
	 * leaves the selection as it was.
	 */
	public static void SelectSpinnerItemByValue(Spinner spnr, Object value) {
        ArrayAdapter adapter = (ArrayAdapter) spnr.getAdapter();
        for (int position = 0; position < adapter.getCount(); position++) {
            if(adapter.getItem(position).toString().equals(value)) {
                spnr.setSelection(position);
                return;
            }
        }
    }
	
	/**
	 * True as soon as any network reports CONNECTED, false when the service or its list is missing
	 * or nothing is connected.
	 */
	public boolean isNetworkAvailable(Context context) {
	    ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

	    if (connectivity != null) {
	        NetworkInfo[] info = connectivity.getAllNetworkInfo();
	        if (info != null) {
	            for (int i = 0; i < info.length; i++) {
	                if (info[i].getState() == NetworkInfo.State.CONNECTED) {
	                    return true;
	                }
	            }
	        }
	    }
	    return false;
	}

    /**
     * Returns 1 when no language code matches the locale or the lookup fails. With a null context
     * it returns the cached ID, -1 when nothing is cached.
     */
    public int GetLanguageID(Context context){
        int Result = 1;

        // && binds tighter than ||. A lookup runs on first use, or when the locale object differs
        // by reference from the last one seen. Otherwise, or without a context, the cached ID is
        // returned.
        if(_LanguageID == -1 && context != null || _LastLocale != null && context != null && _LastLocale != GetLocale(context)){
            try
            {
                // The locale is stored before the lookup, so a locale with no matching code is not
                // looked up again until it changes. The exception is while no ID was ever found,
                // because then _LanguageID stays -1.
                _LastLocale = GetLocale(context);
                List<Language> _Languages = Languages.GetAll(getDatabaseHelper());
                for (Language item : _Languages) {
                    // A match such as locale language "en" against a Language with Code "en"
                    // caches that ID and passes it to the database helper.
                    if(item.Code.equals(_LastLocale.getLanguage())){
                        _LanguageID = item.ID;
                        getDatabaseHelper().setLanguageID(_LanguageID);
                        Result = _LanguageID;
                        break;
                    }
                }
            }
            catch (Exception ex)
            {
                ErrorLogger.LogError("CBBApplication.GetLanguageID", ex);
            }
        }else{
            Result = _LanguageID;
        }

        return Result;
    }

    public Locale GetLocale(Context context){
        // Uses the primary locale from the current resource configuration.
        return context.getResources().getConfiguration().locale;
    }
}
