/*
 * Holds a favourite journey between two bus stops as a row of the FavoriteJourney table, filled
 * from a database cursor or a JSON object. Origin and destination are kept as stop IDs, and the
 * matching BusStop objects are loaded on demand and cached until the ID changes. SaveItem inserts
 * or updates depending on the journey's ID.
 */
package GartaRia;

import GartaRia.CBBHelpers.ErrorLogger;

import android.content.ContentValues;
import android.database.Cursor;

import com.belmefen.app.CBBApplication;

import org.json.JSONException;
import org.json.JSONObject;

public class FavoriteJourney extends BaseObject {
		
	public long FavoriteJourneyID;
	public String Reference;
	public String Comment;
	private int _Origin;
	private int _Destination;
	public int ExternalID;
	public String ProcessingDate;
	public int CreatedBy;
	public boolean Deleted;

    private BusStop _OriginStop;
    private BusStop _DestinationStop;

	public int getOrigin()
	{
		return _Origin;
	}

	public int getDestination()
	{
		return _Destination;
	}

	/**
	 * The cached stop is dropped only when it belongs to another stop, so setting the same ID
	 * again keeps it and avoids a new query.
	 */
	public void setOrigin(int newValue)
	{
		_Origin = newValue;
        if (_OriginStop != null && _OriginStop.ID != newValue)
        {
            _OriginStop = null;
        }
	}

	public void setDestination(int newValue)
	{
		_Destination = newValue;
        if (_DestinationStop != null && _DestinationStop.ID != newValue)
        {
            _DestinationStop = null;
        }
	}

    public void setOrigin(BusStop newValue)
    {
        _OriginStop = newValue;
        if (newValue != null)
        {
            _Origin = newValue.ID;
        }
        else
        {
            _Origin = -1;
        }
    }

    public void setDestination(BusStop newValue)
    {
        _DestinationStop = newValue;
        if (newValue != null)
        {
            _Destination = newValue.ID;
        }
        else
        {
            _Destination = -1;
        }
    }

    /**
     * Loads the stop on the first call and then returns the cached one; a null result is looked up
     * again on the next call.
     */
    public BusStop getOriginStop(DataBaseHelper dataBaseHelper)
    {
        if (_OriginStop == null)
        {
            _OriginStop = BusStop.GetByID(dataBaseHelper, _Origin);
        }
        return _OriginStop;
    }

    public BusStop getDestinationStop(DataBaseHelper dataBaseHelper)
    {
        if (_DestinationStop == null)
        {
            _DestinationStop = BusStop.GetByID(dataBaseHelper, _Destination);
        }
        return _DestinationStop;
    }
	public FavoriteJourney(DataBaseHelper dataBaseHelper) {

		super(dataBaseHelper);
	}

	/**
	 * Columns are read by position, so for the Select * queries below the table must keep the
	 * order ID, Reference, Comment, Origin, Destination, ProcessingDate, CreatedBy, ExternalID,
	 * Deleted.
	 */
	@Override
	public void MapItem(Cursor c) {
		FavoriteJourneyID = c.getLong(0);
		Reference = c.getString(1);
		Comment = c.getString(2);
		_Origin = c.getInt(3);
		_Destination = c.getInt(4);
		ProcessingDate = c.getString(5);
		CreatedBy = c.getInt(6);
		ExternalID = c.getInt(7);
		Deleted = c.getInt(8) != 0;
	}

	public void MapJSONItem(JSONObject favJSONObject)
	{
		try {
			// An ID of -1 makes SaveItem insert a new row; the JSON object's own ID is kept in
			// ExternalID.
			FavoriteJourneyID = -1;
			Reference = favJSONObject.getString("Description");
			Comment = favJSONObject.getString("Memmo");
			_Origin = favJSONObject.getInt("From");
			_Destination = favJSONObject.getInt("To");
			ProcessingDate = "";
			CreatedBy = favJSONObject.getInt("CreatedBy");
			ExternalID = favJSONObject.getInt("ID");
		} catch (JSONException ex) {
            ErrorLogger.LogError("FavoriteJourney -> MapJSONItem", ex);
        } catch (Exception ex) {
            ErrorLogger.LogError("FavoriteJourney -> MapJSONItem", ex);
        }
	}

	/**
	 * format takes two string placeholders, origin then destination, e.g. "%s to %s" with stops
	 * "Central " and "Harbour" gives "Central to Harbour"; a stop that cannot be found shows as
	 * "[error]".
	 */
	public String getDescription(String format)
	{
		String result = format;

		String from;
		String to;
		if (getOriginStop(_dataBaseHelper) != null)
		{
			from = getOriginStop(_dataBaseHelper).getName().trim();
		}
		else
		{
			from = "[error]";
		}
		if (getDestinationStop(_dataBaseHelper) != null)
		{
			to =  getDestinationStop(_dataBaseHelper).getName().trim();
		}
		else
		{
			to = "[error]";
		}
		return String.format(result, from, to);

	}

	public static FavoriteJourney GetByID(DataBaseHelper dataBaseHelper, long FavoriteJourneyID) {
		String qry = "Select * from FavoriteJourney where FavoriteJourneyID = ?";

		return GetItem(dataBaseHelper, qry, new String[] {String.valueOf(FavoriteJourneyID)}, FavoriteJourney.class);
	}

	public static FavoriteJourney GetByExternalID(DataBaseHelper dataBaseHelper, long ExternalID) {
		String qry = "Select * from FavoriteJourney where ExternalID = ?";

		return GetItem(dataBaseHelper, qry, new String[] {String.valueOf(ExternalID)}, FavoriteJourney.class);
	}

	public static FavoriteJourney GetByOriginAndDestination(DataBaseHelper dataBaseHelper, long origin, long destination) {
		// Unlike the two lookups above, this one skips rows marked Deleted.
		String qry = "Select * from FavoriteJourney where Not Deleted and Origin = ? And Destination = ?";

		return GetItem(dataBaseHelper, qry, new String[] {String.valueOf(origin), String.valueOf(destination)}, FavoriteJourney.class);
	}

	public boolean SaveItem() {
		ContentValues myValues = new ContentValues();
		long result;
		
		String[] whereArg = new String[]{String.valueOf(FavoriteJourneyID)};

		// FavoriteJourneyID is assigned by the database on insert
		myValues.put("Reference", Reference);
		myValues.put("Comment", Comment);
		myValues.put("Origin", _Origin);
		myValues.put("Destination", _Destination);
		// The stored date is the application's current plan date, not the ProcessingDate field.
		myValues.put("ProcessingDate", CBBApplication.getInstance().getPlanDate());
		// Zero means unset, so the column is left out and an update keeps the row's stored value.
		if (CreatedBy != 0)
			myValues.put("CreatedBy", CreatedBy);
		if (ExternalID != 0)
			myValues.put("ExternalID", ExternalID);
		// a restored row keeps its pending removal
		if (Deleted)
			myValues.put("Deleted", 1);

		// IDs of zero or below, such as -1 from MapJSONItem or 0 before a restore, mean a new row,
		// and the inserted row ID becomes this journey's ID.
		if (FavoriteJourneyID <= 0) {
			result = _dataBaseHelper.getDatabase().insert("FavoriteJourney", null, myValues);
			FavoriteJourneyID = result;
		} else {
			result = _dataBaseHelper.getDatabase().update("FavoriteJourney", myValues, "FavoriteJourneyID=?", whereArg);
		}

		// insert returns the row ID or -1 on failure and update the number of rows changed, so
		// true means a row was written.
		return result > 0;
	}

}
