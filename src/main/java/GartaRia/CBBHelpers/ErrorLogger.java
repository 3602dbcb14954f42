/*
 * Queues error reports in memory and posts them one at a time to a remote reporting service as
 * JSON. The static LogError overloads turn a message, or a throwable's stack trace, into an item
 * on the shared, lazily created instance. Each new item tries to start a post, but a post starts
 * only when none is in flight, which a non-null _Call marks. A post sends the head item, and its
 * callback removes that item and starts the next, so items go out in logging order.
 */
package GartaRia.CBBHelpers;

import GartaRia.CBBWeb.RestServiceCall;
import GartaRia.DataBaseHelper;

import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ErrorLogger {
	
	/**
	 * Pending reports, oldest first; the head item is the one being sent or waiting to be sent
	 * again.
	 */
	private List<ErrorItem> ColErrors;
	private RestServiceCall _Call;
	private static ErrorLogger _ErrorLogger;
		
	private class ErrorItem{
		public String Class,Error;
		public ErrorItem(String sClass, String sError){
			Class=sClass;
			Error=sError;
		}
	}
	public static ErrorLogger Instance(){
		if(_ErrorLogger==null)
			_ErrorLogger=new ErrorLogger();
		return _ErrorLogger;
	}
	
	public static void LogError(String sError){
		Instance().LogError("com.belmefen.app",sError);
	}
	/**
	 * Prints the full stack trace, including causes, into a string and queues that string as the
	 * error text.
	 */
	public static void LogError(String sClass, Throwable e){
		final Writer result = new StringWriter();         
		final PrintWriter printWriter = new PrintWriter(result);         
		e.printStackTrace(printWriter);
		String stackTrace = result.toString();         
		printWriter.close();
		Instance().LogError(sClass, stackTrace);
	}
	
	public void LogError(String sClass,String sError){
		if(ColErrors==null)
			ColErrors=new ArrayList<ErrorLogger.ErrorItem>();
		ColErrors.add(new ErrorItem(sClass, sError));
		PostNextErrorItemToServer();
	}
	
	private void PostNextErrorItemToServer(){
		// While _Call is non-null a post is still running; the new item waits in the list until
		// that post's callback chain reaches it.
		if(_Call==null && ColErrors.size()>0)
			PostErrorItemToServer();
	}
	
	private void PostErrorItemToServer(){
		if(ColErrors.size()==0)
			return;
		ErrorItem item=ColErrors.get(0);
		try {
			_Call = new RestServiceCall(null, RestServiceCall.POST_TASK);
			_Call.setDisableDialog(true);
			JSONObject jsonItem = new JSONObject();
				// The error text is sent with the device's local IP address and
				// DataBaseHelper.DATABASE_VERSION appended.
				jsonItem.put("ErrorString", item.Error.toString()+". IP: " + Utils.getLocalIpAddress() + ". Database Version: " + DataBaseHelper.DATABASE_VERSION);
				jsonItem.put("ClassString", item.Class.toString()); 
				_Call.setPostData(jsonItem.toString());
				String url="http://service.busapp.example/ErrorReportingService.svc/ReportErrorItem";
 
			_Call.addListener(new RestServiceCall.RestServiceCallEventListener() {
				
				@Override
				public void onPostExecute(String result) {
					// Clearing _Call lets the next post start. An unconfirmed item stays at the head
					// and is sent again when the next error is logged.
					_Call=null;
					// drop the item only once the server confirmed it, then send the next one
					if(!result.isEmpty() && result.equals("true")) {
						ErrorLogger.Instance().ColErrors.remove(0);
						PostNextErrorItemToServer();
					}
				}
			});
			
			_Call.execute(url);
				
			 } catch (JSONException e) {
				android.util.Log.e("ErrorLogger", e.getLocalizedMessage(), e);
			 }
	}
}
