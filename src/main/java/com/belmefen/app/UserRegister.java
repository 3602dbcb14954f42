/*
 * Registers a new user account with the user service. On creation the form is shown and the
 * success panel hidden. btRegister_Click saves the email on the application, posts the email, full
 * name, user name and password as JSON, and on a positive answer swaps the form for the success
 * panel. A refusal shows the server's message, while an empty or unreadable answer shows a generic
 * error. onStart leaves the screen whenever a user token is already held.
 */
package com.belmefen.app;

import GartaRia.CBBHelpers.ErrorLogger;
import GartaRia.CBBWeb.RestServiceCall;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import org.json.JSONException;
import org.json.JSONObject;

public class UserRegister extends CBBActivity
{
	/**
	 * Form fields, read only when the register button is tapped.
	 */
	EditText FullName, UserName, Email, Password;
	LinearLayout SuccessDetails;
	LinearLayout RegistrationForm;
	private RestServiceCall _Call;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_register);

        // Show the Up button in the action bar.
        setupActionBar();
        
        //set UI
        FullName = (EditText) findViewById(R.id.tbFullName);
        UserName = (EditText) findViewById(R.id.tbUserName);
        Email = (EditText) findViewById(R.id.tbEmail);
        Password = (EditText) findViewById(R.id.tbPassword);	
        SuccessDetails = (LinearLayout) findViewById(R.id.SuccessDetails);
        // The form and the success panel are shown one at a time: onCreate starts with the form,
        // and a successful answer switches to the panel.
        RegistrationForm = (LinearLayout) findViewById(R.id.FromRegister);
        
        
        SuccessDetails.setVisibility(View.GONE);
        RegistrationForm.setVisibility(View.VISIBLE);

    }
	
	@Override
    protected void onStart() {
    	super.onStart();
    	
    	// if we are already logged in then go back
    	if (CBBApplication.getInstance().getUserToken() != null)
    	{
    		// Runs on every start, so coming back here after logging in closes the screen.
    		NavigateBack();
    	}
    }
	
	/**
	 * Sends whatever the fields contain; the saved email is picked up later by UserLogin.onStart.
	 */
	public void btRegister_Click(View view)
	{
		// keep the user's email
		CBBApplication.getInstance().setUserEmail(Email.getText().toString());
		// Register user
		_Call = new RestServiceCall(this, RestServiceCall.POST_TASK);
        // prepare post data
        
        try
        {
            JSONObject json = new JSONObject();                       
            json.put("Email", Email.getText().toString());
            json.put("Name", FullName.getText().toString());
            json.put("UserName", UserName.getText().toString());
            json.put("Password", Password.getText().toString());
            
            _Call.setPostData(json.toString());
        }
        catch (JSONException e)
        {
        	ErrorLogger.LogError("UserRegister.btRegister_Click", e);
        }

        // set URL
        String url = "https://service.routes.example/UserService.svc/RegisterUserPost";
    	// add listener
    	_Call.addListener(new RestServiceCall.RestServiceCallEventListener() {

            @Override
            public void onPostExecute(String result) {

                if (!result.isEmpty()) {
                	// process results
                    try
                    { 
                    	JSONObject json = new JSONObject(result);
                    	// The answer wraps Data, Message and Result inside
                    	// RegisterUser_PostResult; a missing key throws JSONException and falls
                    	// back to the generic error.
                    	JSONObject resultObject = json.getJSONObject("RegisterUser_PostResult");
    	    	    	String _Data = resultObject.getString("Data");
    	    	    	String _Message = resultObject.getString("Message");
    	    	    	boolean _Result = resultObject.getBoolean("Result");
    	    	    	
    	    	    	// On a refusal the form stays up with its entries, so the user can correct
    	    	    	// them.
    	    	    	if (!_Result)
    					{
    	    	    		AlertUser(_Message, null);
    					}
    	    	    	else
    	    	    	{
    	    	    		// the registration is ok so show the success details
    	    	    		RegistrationForm.setVisibility(View.GONE);
    	    	    		SuccessDetails.setVisibility(View.VISIBLE);
    	    	    	}
                    }
                    catch (JSONException e)
        			{
                    	ErrorLogger.LogError("UserRegister.btRegister_Click.JSONException", e);
                    	// an unreadable answer is handled as no answer
                    	onPostExecute("");
        			}
                    catch (Exception e)
        			{
                    	ErrorLogger.LogError("UserRegister.btRegister_Click.Exception", e);
                    	// an unreadable answer is handled as no answer
                    	onPostExecute("");
        			}
                }
                else
                {
        	    	// Covers a failed call and, through the catch blocks, an unreadable answer.
        	    	AlertUser(getString(R.string.error_occurred), null);
                }
            }
        });    		
		// execute
		_Call.execute(url);
    }
	
    public void btBack_Click(View view) 
    {
    	// Returns to the previous screen without sending anything.
    	NavigateBack();
    }
}
