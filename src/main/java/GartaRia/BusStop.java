/*
 * Represents one stop row, holding its coordinates and location ID, plus a Distance value that the
 * proximity filter fills in. The localized name and description, the location and the connecting
 * routes are each loaded on first use and cached per instance. Favourites use FavouriteItem with
 * the Stops item type. GetLocationString walks up the parent locations to build a readable path.
 */
package GartaRia;

import GartaRia.CBBHelpers.Utils;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

public class BusStop extends BaseObject {

    public BusStop(DataBaseHelper dataBaseHelper) {
        super(dataBaseHelper);
    }

    public int ID, LanguageID, LocationID;
    public double Lat, Lng;
    /**
     * Distance is not read from the database. It is set by BusStops.getFilterByLocation and stays
     * 0 otherwise.
     */
    public double Distance;

    private List<BusRoute> _ConnectingRoutes;
    private Location _Location;
    private BusStopDetail _Details;

    public String getName() {
        if (_Details == null)
            _Details = BusStopDetail.GetByBusStopIDAndCurrentLanguageIDOrDefault(_dataBaseHelper, ID);
        return (_Details == null) ? "" : _Details.Name;
    }

    public String getDescription() {
        if (_Details == null)
            _Details = BusStopDetail.GetByBusStopIDAndCurrentLanguageIDOrDefault(_dataBaseHelper, ID);
        return (_Details == null) ? "" : _Details.Description;
    }

    public double getDistance() {
        return Distance;
    }

    public void setDistance(double value) {
        Distance = value;
    }

    public Location Location() {
        if (_Location == null)
            _Location = Locations.GetByID(_dataBaseHelper, LocationID);

        return _Location;
    }

    public List<BusRoute> ConnectingRoutes() {
        if (_ConnectingRoutes == null) {
            _ConnectingRoutes = BusRoutes.GetConnectingBusRoutes(_dataBaseHelper, ID);
        }
        return _ConnectingRoutes;
    }

    @Override
    protected void MapItem(Cursor c) {
        ID = c.getInt(0);
        LocationID = c.getInt(1);
        Lat = c.getDouble(2);
        Lng = c.getDouble(3);
    }

    /**
     * Calling this a second time has no effect, because an existing favourite is found first.
     */
    public void SaveToFavorites() {
        FavouriteItem favItem = FavouriteItem.GetByItemID(_dataBaseHelper, ID, FavouriteItem.ItemType.Stops);
        if(favItem==null)
        {
            favItem = new FavouriteItem(_dataBaseHelper);
            favItem.ItemID=ID;
            favItem.FavouriteItemTypeID=FavouriteItem.ItemType.Stops.getCode();
            favItem.Comment = getName();
            favItem.SaveItem();
        }
    }

    public void RemoveFromFavorites() {
        FavouriteItem.RemoveByItemID(_dataBaseHelper, ID, FavouriteItem.ItemType.Stops);
    }

    public boolean IsSavedToFavorites() {
        FavouriteItem favItem = FavouriteItem.GetByItemID(_dataBaseHelper, ID, FavouriteItem.ItemType.Stops);
        return favItem != null;
    }

    public static BusStop GetByID(DataBaseHelper dataBaseHelper, int busStopID) {
        String qry = "Select * from BusStop Where BusStopID=" + busStopID;
        return GetItem(dataBaseHelper, qry, null, BusStop.class);
    }

    /**
     * Builds the path from the root down: for a stop in location Center whose parent is City, the
     * result is "City -> Center". Names are trimmed, and a stop with no location gives "".
     */
    public String GetLocationString() {
        String result = "";
        Location tmpLocation = Location();
        if (tmpLocation != null) {
            result = tmpLocation.Name.trim();
            while (tmpLocation != null) {
                tmpLocation = tmpLocation.ParentLocation();
                if (tmpLocation != null)
                    result = tmpLocation.Name.trim() + " -> " + result;
            }
        }

        return result;
    }

    /**
     * Route names follow the setup order and route order returned by GetConnectingBusRoutes.
     */
    public String GetConnectingRoutesString() {
        List<String> data = new ArrayList<>();
        for (BusRoute Item : ConnectingRoutes()) {
            data.add(Item.getName());
        }
        return Utils.join(data, ", ");
    }


}
