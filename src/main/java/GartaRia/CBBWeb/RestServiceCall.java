/*
 * Runs one HTTP request to a web service off the UI thread and hands the response body to
 * registered listeners. A caller builds the task with a context and POST_TASK or GET_TASK, sets a
 * JSON body or query parameters, adds listeners, then executes it with the URL as first argument.
 * onPreExecute shows a spinner dialog when a context exists and the dialog is not disabled.
 * doInBackground sends the request through doResponse and reads the body only on status 200, and
 * onPostExecute dismisses the dialog and calls each listener. On any failure the listeners receive
 * an empty string.
 */
package GartaRia.CBBWeb;

import GartaRia.CBBHelpers.ErrorLogger;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.belmefen.app.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class RestServiceCall extends AsyncTask<String, Integer, String> {

    public static final int POST_TASK = 1;
    public static final int GET_TASK = 2;
    /**
     * Time allowed to open the connection, in milliseconds (10 seconds).
     */
    private static final int CONN_TIMEOUT = 10000;
    /**
     * Time allowed to wait for data on an open socket, in milliseconds (30 seconds).
     */
    private static final int SOCKET_TIMEOUT = 30000;
    private final String TAG = "RestServiceCall";
    /**
     * Endpoints that callers pass to execute; the task itself never reads these fields and only
     * uses the URL given to doInBackground.
     */
    public final String PlanJourney_Service = "http://service.transitplanner.example/RoutePlannerService.svc/PlanJourney";
    public final String User_Authentication_Service = "https://service.transitplanner.example/UserService.svc/AuthenticateCredentials";
    public final String User_Details_Service = "https://service.transitplanner.example/UserService.svc/GetUserDetails";
    public final String User_Register_Service = "https://service.transitplanner.example/UserService.svc/RegisterUserPost";
    public final String User_FavoriteItems_Service = "https://service.transitplanner.example/UserService.svc/GetUserFavoriteItems";
    public final String User_Save_FavoriteItems_Service = "https://service.transitplanner.example/UserService.svc/SaveUserFavoriteItems";
    public final String User_Delete_FavoriteItems_Service = "https://service.transitplanner.example/UserService.svc/DeleteUserFavoriteItems";
    public final String User_SavedJourneys_Service = "https://service.transitplanner.example/UserService.svc/GetUserSavedJourneys";
    public final String User_Save_FavoriteJourneys_Service = "https://service.transitplanner.example/UserService.svc/SaveUserFavoriteJourneys";
    public final String User_Delete_FavoriteJourneys_Service = "https://service.transitplanner.example/UserService.svc/DeleteUserFavoriteJourneys";
    public final String User_AddUserSavedRoute_Service = "https://service.transitplanner.example/UserService.svc/AddUserSavedRoute";
    public final String User_AddUserSavedStop_Service = "https://service.transitplanner.example/UserService.svc/AddUserSavedStop";
    public final String User_RemoveUserSavedItem_Service = "https://service.transitplanner.example/UserService.svc/RemoveUserSavedItem";
    public final String User_ProceessUserSavedJourney_Service = "https://service.transitplanner.example/UserService.svc/ProceessUserSavedJourney";
    public final String User_RemoveUserSavedJourney_Service = "https://service.transitplanner.example/UserService.svc/RemoveUserSavedJourney";
    public final String User_UpdateUserSavedRoutes_Service = "https://service.transitplanner.example/UserService.svc/UpdateUserSavedRoutes";
    public final String Error_Reporting_Service = "http://service.transitplanner.example/ErrorReportingService.svc/ReportErrorItem";
    /**
     * Picks the branch in doResponse; a value other than POST_TASK or GET_TASK sends nothing, so
     * the result is an empty string.
     */
    private int _TaskType = GET_TASK;
    private Context _Context = null;
    private ProgressDialog _Dialog = null;
    private String _ProcessMessage;
    private List<RestServiceCallEventListener> _Listeners;
    /**
     * Query parameters appended to the URL for GET_TASK; POST ignores them.
     */
    private List<NameValuePair> _HttpParams;
    /**
     * Raw body sent for POST_TASK; GET ignores it.
     */
    private String _PostData;
    private boolean _DisableDialog = false;

    public RestServiceCall(Context context, int taskType) {
        _Listeners = new ArrayList<RestServiceCallEventListener>();
        _HttpParams = new ArrayList<NameValuePair>();
        _Context = context;
        _TaskType = taskType;
        // Without a context no string resource can be read, so a fixed English message is used
        // instead.
        if (context != null)
            _ProcessMessage = context.getString(R.string.please_wait);
        else
            _ProcessMessage = "Please wait ...";
    }

    public RestServiceCall(Context context, int taskType, List<NameValuePair> values) {
        _Listeners = new ArrayList<RestServiceCallEventListener>();
        // The caller's list is kept itself rather than copied, so later addNameValuePair calls add
        // into it; it must not be null for that call to work.
        _HttpParams = values;
        _Context = context;
        _TaskType = taskType;
        if (context != null)
            _ProcessMessage = context.getString(R.string.please_wait);
        else
            _ProcessMessage = "Please wait ...";
    }

    /**
     * Listeners are called in the order they were added.
     */
    public synchronized void addListener(RestServiceCallEventListener listener) {
        _Listeners.add(listener);
    }

    public synchronized void removeListener(RestServiceCallEventListener l) {
        _Listeners.remove(l);
    }

    public void setProcessMessage(String newValue) {
        _ProcessMessage = newValue;
    }

    public void setNameValuePairs(List<NameValuePair> values) {
        this._HttpParams = values;
    }

    public void setPostData(String newValue) {
        this._PostData = newValue;
    }

    /**
     * Appends to whichever list is current, including one passed to the constructor or to
     * setNameValuePairs.
     */
    public void addNameValuePair(String name, String value) {
        this._HttpParams.add(new BasicNameValuePair(name, value));
    }

    /**
     * When true, onPreExecute shows nothing and onPostExecute skips the dismiss.
     */
    public void setDisableDialog(boolean value) {
        _DisableDialog = value;
    }

    //region Options

    private void showProgressDialog() {
        // With no context no dialog is built, so _Dialog stays null and the null check in
        // onPostExecute skips the dismiss.
        if (_Context != null) {
            _Dialog = new ProgressDialog(_Context);
            _Dialog.setMessage(_ProcessMessage);
            _Dialog.setProgressDrawable(_Context.getWallpaper());
            _Dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            // The user cannot cancel it, so it stays up until onPostExecute dismisses it.
            _Dialog.setCancelable(false);
            _Dialog.show();
        }
    }

    @Override
    protected void onPreExecute() {
        if (!_DisableDialog) {
            showProgressDialog();
        }
    }

    @Override
    protected String doInBackground(String... urls) {
        // Only the first URL is used, and any further arguments are ignored.
        String url = urls[0];
        String result = "";
        HttpResponse response = doResponse(url);

        // doResponse returns null when it logged an exception or when the task type matched no
        // case.
        if (response == null) {
            return result;
        } else {
            try {

                StatusLine statusLine = response.getStatusLine();
                int statusCode = statusLine.getStatusCode();
                // Only 200 counts as success; a 201 or a 404, for example, is logged and leaves an
                // empty result.
                if (statusCode == 200) {
                    result = WebHelper.convertStreamToString(response.getEntity().getContent());
                } else {
                    Log.w(TAG, statusLine.getReasonPhrase());
                    // The body stream is closed before throwing. The IOException is caught just
                    // below, so a bad status goes through the same logging as a network error and
                    // result stays empty.
                    response.getEntity().getContent().close();
                    throw new IOException(url + " " + statusLine.getReasonPhrase());
                }
            } catch (IllegalStateException e) {
                ErrorLogger.LogError("RestServiceCalldoInBackground", e);
            } catch (IOException e) {
                ErrorLogger.LogError("RestServiceCalldoInBackground", e);
            }
            return result;
        }
    }

    @Override
    protected void onPostExecute(String result) {
        // no dialog is shown when there is no context
        if (!_DisableDialog && _Dialog != null) {
            _Dialog.dismiss();
        }
        // Runs on the UI thread after the dialog is gone; each listener gets the body, or the
        // empty string on failure.
        for (RestServiceCallEventListener l : _Listeners) {
            l.onPostExecute(result);
        }
    }

    //endregion

    //region Http Client

    private HttpParams getHttpParams() {
        HttpParams httpParams = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(httpParams, CONN_TIMEOUT);
        HttpConnectionParams.setSoTimeout(httpParams, SOCKET_TIMEOUT);
        return httpParams;
    }

    /**
     * Builds a fresh client for each call, using the timeouts from getHttpParams.
     */
    private HttpResponse doResponse(String url) {
        // Use our connection and data timeouts as parameters for our
        // DefaultHttpClient
        HttpClient httpclient = new DefaultHttpClient(getHttpParams());
        HttpResponse response = null;

        try {
            switch (_TaskType) {
                case POST_TASK:
                    HttpPost httpPost = new HttpPost(url);
                    // setPostData must have been called before execute; the body is sent as given,
                    // with JSON Accept and Content-type headers.
                    StringEntity entity = new StringEntity(_PostData);
                    httpPost.setEntity(entity);
                    httpPost.setHeader("Accept", "application/json");
                    httpPost.setHeader("Content-type", "application/json");
                    response = httpclient.execute(httpPost);
                    break;
                case GET_TASK:

                    // Example: base .../Svc with parameters a=1 and b="x y" becomes
                    // .../Svc?a=1&b=x+y. A URL already ending in ? gets no second one, and an
                    // empty list leaves a trailing ?.
                    String paramString = URLEncodedUtils.format(_HttpParams, "utf-8");
                    if (!url.endsWith("?"))
                        url += "?";
                    url += paramString;
                    HttpGet httpget = new HttpGet(url);
                    response = httpclient.execute(httpget);

                    break;
            }

        } catch (Exception e) {
            // Any exception, timeouts included, is logged here and the method returns null.
            ErrorLogger.LogError("RestServiceCalldoResponse", e);
        }
        return response;
    }

    //endregion

    //region Events

    public interface RestServiceCallEventListener {
        /**
         * Called once per execution on the UI thread with the body text, or an empty string on
         * failure.
         */
        void onPostExecute(String result);
    }

    //endregion
}
