/*
 * Keeps the local FavouriteItem table of favourite stops and routes in step with the user's
 * favourites on the web service. The static methods select and delete rows by two markers: a null
 * ExternalID for rows held only on the device, and Deleted for rows the user removed that the
 * server still holds. SynchWithServer stores the context, token and helper in fields, then starts
 * a chain of three requests: fetch, save and delete. Each request is launched from the previous
 * request's listener, so the three run strictly in that order.
 */
package GartaRia;

import GartaRia.CBBHelpers.ErrorLogger;
import GartaRia.CBBWeb.RestServiceCall;

import android.content.Context;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FavouriteItems extends BaseObjectCollection {
    /**
     * Overwritten by each step of the chain, so only the latest request is held.
     */
    private RestServiceCall _Call;
    private Context _Context;
    private String _UserToken;
    private DataBaseHelper _DatabaseHelper;


    /**
     * The type's code is bound as the parameter, so Routes binds "2". Rows flagged Deleted are
     * left out.
     */
    public static List<FavouriteItem> GetAllByType(DataBaseHelper dataBaseHelper, FavouriteItem.ItemType type){
        String qry = "Select * from FavouriteItem where Not Deleted And FavouriteItemTypeID=?";
        return GetData(dataBaseHelper, qry, new String[]{String.valueOf(type.getCode())}, FavouriteItem.class);
    }

    public static List<FavouriteItem> GetAllIncludingDeleted(DataBaseHelper dataBaseHelper) {
        String qry = "Select * from FavouriteItem ";
        return GetData(dataBaseHelper, qry, null, FavouriteItem.class);
    }

    public static List<FavouriteItem> GetAll(DataBaseHelper dataBaseHelper) {
        String qry = "Select * from FavouriteItem Where Not Deleted ";
        return GetData(dataBaseHelper, qry, null, FavouriteItem.class);
    }

    /**
     * These are the rows the save step posts.
     */
    public static List<FavouriteItem> GetAllNotSavedToServer(DataBaseHelper dataBaseHelper) {
        String qry = "Select * from FavouriteItem where Not Deleted And ExternalID Is Null";
        return GetData(dataBaseHelper, qry, null, FavouriteItem.class);
    }

    /**
     * Returns the rows flagged Deleted, which the deletion step reports to the server.
     */
    public static List<FavouriteItem> GetAllNotDeletedFromServer(DataBaseHelper dataBaseHelper) {
        String qry = "Select * from FavouriteItem where Deleted ";
        return GetData(dataBaseHelper, qry, null, FavouriteItem.class);
    }

    /**
     * Called only once the server confirms the deletion; otherwise the flagged rows wait for the
     * next sync.
     */
    public static void DeleteAllMarkedForDeletion(DataBaseHelper dataBaseHelper) {
        String qry = "Delete from FavouriteItem where Deleted ";
        dataBaseHelper.getDatabase().execSQL(qry);
    }

    /**
     * Flagged rows survive, which keeps pending deletions through a refresh from the server.
     */
    public static void DeleteAllWithExternalID(DataBaseHelper dataBaseHelper) {
        String qry = "Delete from FavouriteItem where Not Deleted And ExternalID Is Not Null";
        dataBaseHelper.getDatabase().execSQL(qry);
    }

    /**
     * Run after a successful save, just before the server's copies of these rows are inserted.
     */
    public static void DeleteAllWithoutExternalID(DataBaseHelper dataBaseHelper) {
        String qry = "Delete from FavouriteItem where Not Deleted And ExternalID Is Null";
        dataBaseHelper.getDatabase().execSQL(qry);
    }

    public void SynchWithServer(Context context, final DataBaseHelper databaseHelper, String usertoken) {
        _Context = context;
        _UserToken = usertoken;
        _DatabaseHelper = databaseHelper;

        // No request is made for an empty token, so local rows are left alone.
        if (!usertoken.isEmpty()) {
            _Call = new RestServiceCall(context, RestServiceCall.GET_TASK);
            _Call.setDisableDialog(true);
            _Call.addNameValuePair("t", usertoken);
            String url = "https://service.bus-app.example/UserService.svc/GetUserFavoriteItems";
            _Call.addListener(new RestServiceCall.RestServiceCallEventListener() {

                @Override
                public void onPostExecute(String result) {
                    if (!result.isEmpty() && result != "[]") {
                        try {
                            JSONArray _jFavoritesItems = new JSONArray(result);
                            //UPDATE own items list
                            DeleteAllWithExternalID(_DatabaseHelper);

                            for (int i = 0; i < _jFavoritesItems.length(); i++) {
                                JSONObject favJSONObject = _jFavoritesItems.getJSONObject(i);
                                FavouriteItem favItem = new FavouriteItem(_DatabaseHelper);
                                favItem.MapJSONItem(favJSONObject);
                                // GetByExternalID also matches rows flagged Deleted, and after the
                                // delete above those are the only rows with an ExternalID left. A
                                // match therefore means the user removed this item locally, and
                                // skipping the insert keeps it from reappearing before the server
                                // deletes it.
                                if (FavouriteItem.GetByExternalID(_DatabaseHelper, favItem.ExternalID) == null) {
                                    favItem.SaveItem();
                                }
                            }

                            // The save step starts only after the server list is stored; an
                            // exception above stops the chain.
                            PostUserFavoritesToServer();

                        } catch (JSONException e) {
                            ErrorLogger.LogError("FavouriteItems -> SynchWithServer", e);
                        } catch (Exception e) {
                            ErrorLogger.LogError("FavouriteItems -> SynchWithServer", e);
                        }
                    } else if (result == "[]") {
                        //UPDATE own items list
                        DeleteAllWithExternalID(_DatabaseHelper);
                    }
                }
            });
            _Call.execute(url);
        }
    }


    /**
     * With nothing local-only to post, it moves straight to the deletion step, so that step is
     * reached on both paths.
     */
    private void PostUserFavoritesToServer() {

        List<FavouriteItem> favouriteItems = GetAllNotSavedToServer(_DatabaseHelper);

        if (favouriteItems.size() == 0) {
            PostUserDeletedFavoritesToServer();
        } else {
            _Call = new RestServiceCall(_Context, RestServiceCall.POST_TASK);
            _Call.setDisableDialog(true);
            JSONArray jsonCollection = new JSONArray();
            try {
                JSONObject jsonItem = new JSONObject();
                for (int i = 0; i <= favouriteItems.size() - 1; i++) {
                    FavouriteItem tmpFavouriteItem = favouriteItems.get(i);
                    jsonItem = new JSONObject();
                    jsonItem.put("FavouriteItemID", "-1");//ID from server is Item not yet saved on server
                    jsonItem.put("ItemID", tmpFavouriteItem.ItemID);
                    jsonItem.put("FavouriteItemTypeID", tmpFavouriteItem.FavouriteItemTypeID);
                    jsonItem.put("CreatedBy", tmpFavouriteItem.CreatedBy);
                    jsonItem.put("Comment", tmpFavouriteItem.Comment);
                    jsonCollection.put(jsonItem);
                }
            } catch (JSONException e) {
                ErrorLogger.LogError("PostUserFavoritesToServer", e);
            }
            // The body nests the item array under "data" next to the token; three local-only items
            // give a three-element array.
            _Call.setPostData("{\"data\":" + jsonCollection.toString() + ", \"token\":\"" + _UserToken + "\"}");
            String url = "https://service.bus-app.example/UserService.svc/SaveUserFavoriteItems";
            _Call.addListener(new RestServiceCall.RestServiceCallEventListener() {

                @Override
                public void onPostExecute(String result) {
                    if (!result.isEmpty() && result != "[]") {
                        try {
                            JSONObject reader = new JSONObject(result);
                            // A reply without SaveUserFavoriteItemsResult throws here, before any
                            // local row is deleted, and the chain stops.
                            JSONArray _jFavoritesItems = reader.getJSONArray("SaveUserFavoriteItemsResult");
                            // Once the answer is read, the rows that existed only on the device give
                            // way to the server's copies, which now carry their ExternalID. Without
                            // this they would be posted twice.
                            DeleteAllWithoutExternalID(_DatabaseHelper);
                            for (int i = 0; i < _jFavoritesItems.length(); i++) {
                                JSONObject favJSONObject = _jFavoritesItems.getJSONObject(i);
                                FavouriteItem favItem = new FavouriteItem(_DatabaseHelper);
                                favItem.MapJSONItem(favJSONObject);
                                // The returned items are inserted with no ExternalID lookup,
                                // unlike in the fetch step.
                                favItem.SaveItem();
                            }

                            // The deletion step starts only after the saved items are stored.
                            PostUserDeletedFavoritesToServer();
                        } catch (JSONException e) {
                            ErrorLogger.LogError("FavouriteItems -> PostUserFavoritesToServer", e);
                        } catch (Exception e) {
                            ErrorLogger.LogError("FavouriteItems -> PostUserFavoritesToServer", e);
                        }
                    }
                }
            });
            _Call.execute(url);
        }
    }

    /**
     * Last step of the chain; with no flagged rows it sends nothing.
     */
    private void PostUserDeletedFavoritesToServer() {
        List<FavouriteItem> favouriteItems = GetAllNotDeletedFromServer(_DatabaseHelper);

        if (favouriteItems.size() != 0) {

            //post external ItemIDs to Server for deleting items
            _Call = new RestServiceCall(_Context, RestServiceCall.POST_TASK);
            _Call.setDisableDialog(true);
            JSONArray jsonCollection = new JSONArray();
            try {
                JSONObject jsonItem = new JSONObject();
                for (int i = 0; i <= favouriteItems.size() - 1; i++) {
                    FavouriteItem tmpFavouriteItem = favouriteItems.get(i);
                    jsonItem = new JSONObject();
                    // The server identifies each item to delete by its ExternalID, sent as
                    // FavouriteItemID.
                    jsonItem.put("FavouriteItemID", tmpFavouriteItem.ExternalID);
                    jsonItem.put("ItemID", tmpFavouriteItem.ItemID);
                    jsonItem.put("FavouriteItemTypeID", tmpFavouriteItem.FavouriteItemTypeID);
                    jsonItem.put("CreatedBy", tmpFavouriteItem.CreatedBy);
                    jsonItem.put("Comment", tmpFavouriteItem.Comment);
                    jsonCollection.put(jsonItem);
                }
            } catch (JSONException e) {
                ErrorLogger.LogError("PostUserFavoritesToServer", e);
            }

            _Call.setPostData("{\"data\":" + jsonCollection.toString() + ", \"token\":\"" + _UserToken + "\"}");
            String url = "https://service.bus-app.example/UserService.svc/DeleteUserFavoriteItems";
            _Call.addListener(new RestServiceCall.RestServiceCallEventListener() {

                @Override
                public void onPostExecute(String result) {
                    if (!result.isEmpty()) {
                        try {
                            JSONObject reader = new JSONObject(result);
                            // The reply carries a Result flag and a Message under
                            // DeleteUserFavoriteItemsResult.
                            JSONObject _jsonObject = reader.getJSONObject("DeleteUserFavoriteItemsResult");
                            String _Message = _jsonObject.getString("Message");
                            boolean _Result = _jsonObject.getBoolean("Result");

                            // On true every flagged row is removed; on false the message is logged
                            // and the rows stay flagged for the next sync.
                            if (_Result) {
                                DeleteAllMarkedForDeletion(_DatabaseHelper);
                            } else {
                                ErrorLogger.LogError(_Message);
                            }
                        } catch (JSONException e) {
                            ErrorLogger.LogError("FavouriteItems.PostUserDeletedFavoritesToServer", e);
                        } catch (Exception e) {
                            ErrorLogger.LogError("FavouriteItems.PostUserDeletedFavoritesToServer", e);
                        }
                    }
                }
            });
            _Call.execute(url);
        }
    }

}
