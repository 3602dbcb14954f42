/*
 * Represents one route row, holding its ID and reference. Related data is loaded lazily on first
 * access and cached per instance: localized details, the stop list for each direction, the route
 * displays and the setups. Each cache is filled by a query keyed by ID, so ID must be set before
 * any getter runs, and changing ID later does not refresh what is already cached. Favourites go
 * through FavouriteItem with the Routes item type.
 */
package GartaRia;

import android.database.Cursor;

import java.util.List;

public class BusRoute extends BaseObject {

    public BusRoute(DataBaseHelper dataBaseHelper) {
        super(dataBaseHelper);
    }

    public int ID;
    public String Reference;

    private List<BusStop> _Connections;
    private List<BusStop> _ReversedConnections;
    public RouteDisplay _RouteDisplay;
    public RouteDisplay _ReversedRouteDisplay;

    public List<Setup> _Setups;
    private BusRouteDetail _Details;

    /**
     * All four detail getters share one cached detail row, taken from the current language or else
     * any language. When no row exists they return "", and because null is not cached, the next
     * call queries again.
     */
    public String getName() {
        if(_Details==null)
            _Details = BusRouteDetail.GetByBusRouteIDAndCurrentLanguageIDOrDefault(_dataBaseHelper, ID);
        return (_Details==null)? "" : _Details.Name;
    }

    public String getDescription() {
        if(_Details==null)
            _Details = BusRouteDetail.GetByBusRouteIDAndCurrentLanguageIDOrDefault(_dataBaseHelper, ID);
        return (_Details==null)? "" : _Details.Description;
    }

    public String getSchedules() {
        if(_Details==null)
            _Details = BusRouteDetail.GetByBusRouteIDAndCurrentLanguageIDOrDefault(_dataBaseHelper, ID);
        return (_Details==null)? "" : _Details.Schedules;
    }

    public String getReversedSchedules() {
        if(_Details==null)
            _Details = BusRouteDetail.GetByBusRouteIDAndCurrentLanguageIDOrDefault(_dataBaseHelper, ID);
        return (_Details==null)? "" : _Details.ReversedSchedules;
    }

    /**
     * The stop list is cached after the first call. An empty list is cached as well, since GetData
     * never returns null.
     */
    public List<BusStop> Connections() {
        if (_Connections == null)
            _Connections = BusStops.GetByRouteID(_dataBaseHelper, ID, false);

        return _Connections;
    }

    public List<BusStop> ReversedConnections() {
        if (_ReversedConnections == null)
            _ReversedConnections = BusStops.GetByRouteID(_dataBaseHelper, ID, true);

        return _ReversedConnections;
    }

    public RouteDisplay RouteDisplay() {
        if (_RouteDisplay == null)
            _RouteDisplay = RouteDisplay.GetByRouteID(_dataBaseHelper, ID, false);

        return _RouteDisplay;
    }

    public RouteDisplay ReversedRouteDisplay() {
        if (_ReversedRouteDisplay == null)
            _ReversedRouteDisplay = RouteDisplay.GetByRouteID(_dataBaseHelper, ID, true);

        return _ReversedRouteDisplay;
    }

    public List<Setup> Setups()
    {
        if(_Setups==null)
            _Setups = GartaRia.Setups.GetByRouteID(_dataBaseHelper, ID);
        return _Setups;
    }

    @Override
    protected void MapItem(Cursor c) {
        ID = c.getInt(0);
        Reference = c.getString(1);
    }

    /**
     * Returns the first stop of the forward list, or null when the route has no stops. The order
     * of that list comes from BusStops.GetByRouteID.
     */
    public BusStop FromBusStop(){
        return Connections().size()>0 ? Connections().get(0) : null;
    }

    public BusStop ReversedFromBusStop(){
        return ReversedConnections().size()>0 ? ReversedConnections().get(0) : null;
    }

    /**
     * Inserts a favourite only when GetByItemID finds none, so repeated calls do not create
     * duplicates. The comment stores the route name at save time, which is "" when no detail row
     * exists.
     */
    public void SaveToFavorites() {
        FavouriteItem favItem = FavouriteItem.GetByItemID(_dataBaseHelper, ID, FavouriteItem.ItemType.Routes);
        if(favItem==null)
        {
            favItem = new FavouriteItem(_dataBaseHelper);
            favItem.ItemID=ID;
            favItem.FavouriteItemTypeID=FavouriteItem.ItemType.Routes.getCode();
            favItem.Comment = getName();
            favItem.SaveItem();
        }
    }

    public void RemoveFromFavorites() {
        FavouriteItem.RemoveByItemID(_dataBaseHelper, ID, FavouriteItem.ItemType.Routes);
    }

    public boolean IsSavedToFavorites() {
        FavouriteItem favItem = FavouriteItem.GetByItemID(_dataBaseHelper, ID, FavouriteItem.ItemType.Routes);
        return favItem != null;
    }

    /**
     * Returns null when no route has this ID.
     */
    public static BusRoute GetByID(DataBaseHelper dataBaseHelper, int routeID) {
        String qry =  "Select * from Route Where RouteID=" + routeID;
        return GetItem(dataBaseHelper, qry, null, BusRoute.class);
    }


}
