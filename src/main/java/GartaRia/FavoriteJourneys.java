/*
 * Keeps the local FavoriteJourney table in step with the user's saved journeys on the web service.
 * The static methods read and delete rows by two markers: a null ExternalID marks a row known only
 * to the device, and Deleted marks a row the server still holds but the user removed.
 * SynchWithServer must be called first, because it stores the context, token and database helper
 * in fields that the later steps read. It then runs a chain of three requests, each started only
 * from the previous one's listener: fetch the server list, post local-only rows, then post removed
 * rows.
 */
package GartaRia;

import GartaRia.CBBHelpers.ErrorLogger;
import GartaRia.CBBWeb.RestServiceCall;

import android.content.Context;
import android.text.Html;

import com.belmefen.app.R;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Instances only carry the sync state, while every table read and delete is static and takes the
 * helper as an argument.
 */
public class FavoriteJourneys extends BaseObjectCollection {
    /**
     * Each step of the sync chain overwrites this, so it holds only the request started most
     * recently.
     */
    private RestServiceCall _Call;
    private Context _Context;
    /**
     * Sent as the "t" query value on the fetch and as the "token" member of each posted body.
     */
    private String _UserToken;
    private DataBaseHelper _DatabaseHelper;

    /**
     * Also returns rows flagged Deleted that are still waiting to be removed on the server.
     */
    public static List<FavoriteJourney> GetAllIncludingDeleted(DataBaseHelper dataBaseHelper) {
        String qry = "Select * from FavoriteJourney ";
        return GetData(dataBaseHelper, qry, null, FavoriteJourney.class);
    }

    /**
     * Rows flagged Deleted are hidden, so a journey the user removed drops out of this list at
     * once, before any sync runs.
     */
    public static List<FavoriteJourney> GetAll(DataBaseHelper dataBaseHelper) {
        String qry = "Select * from FavoriteJourney Where Not Deleted";
        return GetData(dataBaseHelper, qry, null, FavoriteJourney.class);
    }

    /**
     * Meant to run only once the server confirms the deletions; until then the flagged rows are
     * what the next sync posts again.
     */
    public static void DeleteAllMarkedForDeletion(DataBaseHelper dataBaseHelper) {
        String qry = "Delete from FavoriteJourney where Deleted ";
        dataBaseHelper.getDatabase().execSQL(qry);
    }

    /**
     * Clears rows that never got a server ID, but keeps flagged rows so a pending deletion is not
     * lost.
     */
    public static void DeleteAllWithoutExternalID(DataBaseHelper dataBaseHelper) {
        String qry = "Delete from FavoriteJourney where Not Deleted And ExternalID Is Null";
        dataBaseHelper.getDatabase().execSQL(qry);
    }
    /**
     * Flagged rows survive, so after a fetch the only rows left with an ExternalID are those still
     * awaiting deletion on the server.
     */
    public static void DeleteAllWithExternalID(DataBaseHelper dataBaseHelper) {
        String qry = "Delete from FavoriteJourney where Not Deleted And ExternalID Is Not Null";
        dataBaseHelper.getDatabase().execSQL(qry);
    }

    /**
     * Removal takes two statements: a journey the server never saw is deleted at once, while one
     * with an ExternalID is only flagged so the deletion step can report it. Their ExternalID
     * conditions are opposite, so a given row matches at most one of them. The result is always
     * true, whether or not any row matched.
     */
    public static boolean Delete(DataBaseHelper dataBaseHelper, long FavoriteJourneyID) {
        //Delete Item
        String qry = "Delete from FavoriteJourney where ExternalID Is Null And FavoriteJourneyID=" + FavoriteJourneyID;
        dataBaseHelper.getDatabase().execSQL(qry);
        //Mark as deleted item
        qry = "Update FavoriteJourney Set Deleted=1 where ExternalID Is Not Null And FavoriteJourneyID=" + FavoriteJourneyID;
        dataBaseHelper.getDatabase().execSQL(qry);
        return true;
    }

    /**
     * Picks the rows the save step must post: those created on the device and not removed since.
     */
    public static List<FavoriteJourney> GetAllNotSavedToServer(DataBaseHelper dataBaseHelper) {
        String qry = "Select * from FavoriteJourney Where Not Deleted and ExternalID Is Null";
        return GetData(dataBaseHelper, qry, null, FavoriteJourney.class);
    }

    /**
     * Returns the rows flagged Deleted, which the deletion step sends to the server.
     */
    public static List<FavoriteJourney> GetAllNotDeletedFromServer(DataBaseHelper dataBaseHelper) {
        String qry = "Select * from FavoriteJourney where Deleted ";
        return GetData(dataBaseHelper, qry, null, FavoriteJourney.class);
    }

    public void SynchWithServer(Context context, final DataBaseHelper databaseHelper, String usertoken) {
        _Context = context;
        _UserToken = usertoken;
        _DatabaseHelper = databaseHelper;

        // With an empty token no request is made and local rows stay as they are, though the
        // fields above are already set.
        if (!usertoken.isEmpty()) {
            _Call = new RestServiceCall(context, RestServiceCall.GET_TASK);
            _Call.setDisableDialog(true);
            _Call.addNameValuePair("t", usertoken);
            String url = "https://service.bus-app.example/UserService.svc/GetUserSavedJourneys";
            _Call.addListener(new RestServiceCall.RestServiceCallEventListener() {
                @Override
                public void onPostExecute(String result) {
                    if (!result.isEmpty() && result != "[]") {
                        try {

                            // The fetch reply is read as a bare JSON array, while the save and
                            // delete replies wrap their data in a named member.
                            JSONArray _jFavoritesJourneys = new JSONArray(result);
                            // Server copies are dropped only after the reply has parsed as an
                            // array, so a malformed reply leaves the local list untouched.
                            DeleteAllWithExternalID(_DatabaseHelper);
                            for (int i = 0; i < _jFavoritesJourneys.length(); i++) {
                                JSONObject favJSONObject = _jFavoritesJourneys.getJSONObject(i);
                                FavoriteJourney favItem = new FavoriteJourney(_DatabaseHelper);
                                favItem.MapJSONItem(favJSONObject);
                                // After the delete above, a row that still has this ExternalID can
                                // only be one flagged Deleted; skipping the insert keeps a journey
                                // removed on the device from coming back before its deletion is
                                // posted.
                                if (FavoriteJourney.GetByExternalID(_DatabaseHelper, favItem.ExternalID) == null) {
                                    favItem.SaveItem();
                                }

                            }
                            // The save step starts only after the server list is stored; an
                            // exception above ends the chain, so nothing is posted.
                            PostUserFavoritesToServer();

                        } catch (JSONException e) {
                            ErrorLogger.LogError("FavoriteJourneys -> SynchWithServer", e);
                        } catch (Exception e) {
                            ErrorLogger.LogError("FavoriteJourneys -> SynchWithServer", e);
                        }
                    } else if (result == "[]") {
                        DeleteAllWithExternalID(_DatabaseHelper);
                    }
                }
            });
            _Call.execute(url);
        }
    }

    /**
     * Second step of the chain. With no local-only rows it skips the save request and goes
     * straight to the deletion step, so that step is reached on both paths.
     */
    private void PostUserFavoritesToServer() {
        List<FavoriteJourney> favouriteJourneys = GetAllNotSavedToServer(_DatabaseHelper);

        if(favouriteJourneys.size() == 0) {
            PostUserDeletedFavoritesToServer();
        }else {

            _Call = new RestServiceCall(_Context, RestServiceCall.POST_TASK);
            _Call.setDisableDialog(true);
            JSONArray jsonCollection = new JSONArray();

            try {
                JSONObject jsonItem = new JSONObject();
                for (int i = 0; i <= favouriteJourneys.size() - 1; i++) {
                    FavoriteJourney tmpFavoriteJourney = favouriteJourneys.get(i);
                    jsonItem = new JSONObject();
                    // "-1" is sent as the ID of every row, as none of these rows has a server ID
                    // yet.
                    jsonItem.put("ID", "-1");
                    jsonItem.put("Memmo", tmpFavoriteJourney.Comment);
                    // The format resource is turned from HTML into plain text before being handed
                    // to getDescription.
                    jsonItem.put("Description", tmpFavoriteJourney.getDescription(Html.fromHtml(_Context.getString(R.string.from_to_format)).toString()));
                    jsonItem.put("From", tmpFavoriteJourney.getOrigin());
                    jsonItem.put("To", tmpFavoriteJourney.getDestination());
                    jsonItem.put("CreatedBy", tmpFavoriteJourney.CreatedBy);
                    jsonCollection.put(jsonItem);
                }
            } catch (JSONException e) {
                ErrorLogger.LogError("FavoriteJourneys.PostUserFavoritesToServer", e);
            }
            // The body is an object with the journey array under "data" and the token under
            // "token"; for two local-only rows, "data" holds a two-element array.
            _Call.setPostData("{\"data\":" + jsonCollection.toString() + ", \"token\":\"" + _UserToken + "\"}");
            String url = "https://service.bus-app.example/UserService.svc/SaveUserFavoriteJourneys";
            _Call.addListener(new RestServiceCall.RestServiceCallEventListener() {

                @Override
                public void onPostExecute(String result) {
                    if (!result.isEmpty() && result != "[]") {
                        try {
                            JSONObject reader = new JSONObject(result);
                            // The saved journeys come back under SaveUserFavoriteJourneysResult; a
                            // reply without that member throws here, before any local row is
                            // removed, and the chain stops.
                            JSONArray _jFavoritesJourneys = reader.getJSONArray("SaveUserFavoriteJourneysResult");
                            // Once the answer is read, the rows that existed only on the device are
                            // replaced by the server's copies, which carry their new ExternalID.
                            // This stops them from being posted again on the next sync.
                            DeleteAllWithoutExternalID(_DatabaseHelper);
                            for (int i = 0; i < _jFavoritesJourneys.length(); i++) {
                                JSONObject favJSONObject = _jFavoritesJourneys.getJSONObject(i);
                                FavoriteJourney favItem = new FavoriteJourney(_DatabaseHelper);
                                favItem.MapJSONItem(favJSONObject);
                                // Each returned journey is inserted without the ExternalID lookup
                                // used in the fetch step.
                                favItem.SaveItem();
                            }

                            // The deletion step starts only after the saved rows are stored.
                            PostUserDeletedFavoritesToServer();

                        } catch (JSONException e) {
                            ErrorLogger.LogError("FavoriteJourneys -> PostUserFavoritesToServer", e);
                        } catch (Exception e) {
                            ErrorLogger.LogError("FavoriteJourneys -> PostUserFavoritesToServer", e);
                        }
                    }
                }
            });
            _Call.execute(url);
        }
    }

    /**
     * Final step of the chain. With no flagged rows it makes no request and the sync ends here.
     */
    private void PostUserDeletedFavoritesToServer() {
        List<FavoriteJourney> favoriteJourneys = GetAllNotDeletedFromServer(_DatabaseHelper);
        if(favoriteJourneys.size() != 0) {



            //post external ItemIDs to Server for deleting items
            _Call = new RestServiceCall(_Context, RestServiceCall.POST_TASK);
            _Call.setDisableDialog(true);
            JSONArray jsonCollection = new JSONArray();
            try {
                JSONObject jsonItem = new JSONObject();
                for (int i = 0; i <= favoriteJourneys.size() - 1; i++) {
                    FavoriteJourney tmpFavoriteJourney = favoriteJourneys.get(i);
                    jsonItem = new JSONObject();
                    // The server identifies each journey to delete by its ExternalID.
                    jsonItem.put("ID", tmpFavoriteJourney.ExternalID);
                    jsonItem.put("Memmo", tmpFavoriteJourney.Reference);
                    jsonItem.put("Description", tmpFavoriteJourney.Comment);
                    jsonItem.put("From", tmpFavoriteJourney.getOrigin());
                    jsonItem.put("To", tmpFavoriteJourney.getDestination());
                    jsonItem.put("CreatedBy", tmpFavoriteJourney.CreatedBy);
                    jsonCollection.put(jsonItem);
                }
            } catch (JSONException e) {
                ErrorLogger.LogError("PostUserFavoritesToServer", e);
            }

            _Call.setPostData("{\"data\":" + jsonCollection.toString() + ", \"token\":\"" + _UserToken + "\"}");
            String url = "https://service.bus-app.example/UserService.svc/DeleteUserFavoriteJourneys";
            _Call.addListener(new RestServiceCall.RestServiceCallEventListener() {

                @Override
                public void onPostExecute(String result) {
                    if (!result.isEmpty()) {
                        try {
                            JSONObject reader = new JSONObject(result);
                            // The reply wraps a Result flag and a Message under
                            // DeleteUserFavoriteJourneysResult.
                            JSONObject _jsonObject = reader.getJSONObject("DeleteUserFavoriteJourneysResult");
                            String _Message = _jsonObject.getString("Message");
                            boolean _Result = _jsonObject.getBoolean("Result");

                            // Local rows are removed only on a true Result; on false they stay
                            // flagged and are posted again on the next sync.
                            if (_Result) {
                                DeleteAllMarkedForDeletion(_DatabaseHelper);
                            } else {
                                ErrorLogger.LogError(_Message);
                            }
                        } catch (JSONException e) {
                            ErrorLogger.LogError("FavoriteJourneys.PostUserDeletedFavoritesToServer", e);
                        } catch (Exception e) {
                            ErrorLogger.LogError("FavoriteJourneys.PostUserDeletedFavoritesToServer", e);
                        }
                    }
                }
            });
            _Call.execute(url);
        }

    }
}
