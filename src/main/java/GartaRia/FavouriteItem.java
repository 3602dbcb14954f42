/*
 * Maps one favourite stop or route between a database row, a server JSON object and an insert.
 * MapItem reads cursor columns by position, MapJSONItem copies server fields, and SaveItem writes
 * the current fields as a new row. The static finders build a query and hand it to GetItem with
 * this class.
 */
package GartaRia;

import GartaRia.CBBHelpers.ErrorLogger;

import android.content.ContentValues;
import android.database.Cursor;

import org.json.JSONException;
import org.json.JSONObject;

public class FavouriteItem extends BaseObject {

    /**
     * Each constant's code is the value stored in FavouriteItemTypeID: Stops is 1, Routes is 2.
     */
    public enum ItemType {
        Stops(1),
        Routes(2);
        private int code;

        ItemType(int c) {
            code = c;
        }

        public int getCode() {
            return code;
        }
    }

    public int ID;
    public int FavouriteItemTypeID;
    public int ItemID;
    public String Comment;
    public int CreatedBy;
    /**
     * Zero stands for no server ID, and SaveItem then leaves the column out of the insert.
     */
    public int ExternalID;
    public boolean Deleted;


    @Override
    public void MapItem(Cursor c) {
        ID = c.getInt(0);
        FavouriteItemTypeID = c.getInt(1);
        ItemID = c.getInt(2);
        Comment = c.getString(3);
        CreatedBy = c.getInt(4);
        ExternalID = c.getInt(5);
        Deleted = c.getInt(6) != 0;
    }

    /**
     * The server's FavouriteItemID becomes ExternalID, and ID and Deleted are not touched. If a
     * key is missing, the fields read before it keep their new values, the rest keep their old
     * ones, and the error is only logged.
     */
    public void MapJSONItem(JSONObject favJSONObject) {
        try {
            try {
                FavouriteItemTypeID = favJSONObject.getInt("FavouriteItemTypeID");
                ItemID = favJSONObject.getInt("ItemID");
                ExternalID = favJSONObject.getInt("FavouriteItemID");
                Comment = favJSONObject.getString("Comment");
                CreatedBy = favJSONObject.getInt("CreatedBy");
            } catch (JSONException e) {
                ErrorLogger.LogError("FavouriteItem -> MapJSONItem", e);
            }
        } catch (Exception e) {
            ErrorLogger.LogError("FavouriteItem -> MapJSONItem", e);
        }
    }



    public FavouriteItem(DataBaseHelper dataBaseHelper) {
        super(dataBaseHelper);
    }

    /**
     * Rows flagged Deleted are ignored, so a removed item reads as absent even before the sync.
     */
    public static FavouriteItem GetByItemID(DataBaseHelper dataBaseHelper, int itemID, ItemType type) {
        String qry = "Select * from FavouriteItem where Not Deleted And ItemID=" + String.valueOf(itemID) + " and FavouriteItemTypeID=" + type.getCode();
        return GetItem(dataBaseHelper, qry, null, FavouriteItem.class);
    }

    /**
     * Unlike the other finders, this one also matches rows flagged Deleted.
     */
    public static FavouriteItem GetByExternalID(DataBaseHelper dataBaseHelper, int ExternalID) {
        String qry = "Select * from FavouriteItem where ExternalID=" + String.valueOf(ExternalID);
        return GetItem(dataBaseHelper, qry, null, FavouriteItem.class);
    }

    /**
     * A row without an ExternalID is deleted, while one with it is flagged for the deletion sync.
     * Always returns true.
     */
    public static Boolean RemoveByItemID(DataBaseHelper dataBaseHelper, int itemID, ItemType type) {
        //Delete Item
        String qry = "Delete from FavouriteItem where ExternalID Is Null And ItemID=" + String.valueOf(itemID) + " and FavouriteItemTypeID=" + type.getCode();
        dataBaseHelper.getDatabase().execSQL(qry);
        //Mark as deleted item
        qry = "Update FavouriteItem Set Deleted=1 where ExternalID Is Not Null And ItemID=" + String.valueOf(itemID) + " and FavouriteItemTypeID=" + type.getCode();
        dataBaseHelper.getDatabase().execSQL(qry);
        return true;
    }

    /**
     * Always inserts and never updates. The result is true when insert returns a row ID above
     * zero, since insert reports failure as -1.
     */
    public boolean SaveItem() {
        ContentValues myValues = new ContentValues();
        myValues.put("FavouriteItemTypeID", FavouriteItemTypeID);
        myValues.put("ItemID", ItemID);
        myValues.put("Comment", Comment);
        if (CreatedBy != 0) {
            myValues.put("CreatedBy", CreatedBy);
        }
        if (ExternalID != 0) {
            myValues.put("ExternalID", ExternalID);
        }
        // a restored row keeps its pending removal
        if (Deleted) {
            myValues.put("Deleted", 1);
        }

        return _dataBaseHelper.getDatabase().insert("FavouriteItem", null, myValues) > 0;
    }

    public static FavouriteItem GetByFavouriteItemID(DataBaseHelper dataBaseHelper, int favouriteItemID) {
        String qry  = "Select * from FavouriteItem where Not Deleted And FavouriteItemID=?";
        return GetItem(dataBaseHelper, qry, new String[]{String.valueOf(favouriteItemID)}, FavouriteItem.class);
    }

}
