/*
 * Signs the user in against the user service and keeps the returned token on the shared
 * CBBApplication. onStart refills the email field from the application. btLogin_Click checks the
 * email, the password and the network in that order, saves the email, and posts the email with a
 * lower-cased SHA-1 hash of the password. The listener stores the token and ends the activity with
 * RESULT_OK on success, or clears the token and alerts on a refusal or a failed call.
 * btRegister_Click opens UserRegister instead.
 */
package com.belmefen.app;

import GartaRia.CBBHelpers.ErrorLogger;
import GartaRia.CBBWeb.RestServiceCall;
import GartaRia.CBBWeb.WebHelper;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import org.json.JSONException;
import org.json.JSONObject;

public class UserLogin extends CBBActivity
{
	private EditText Email;
	private EditText Password;
	/**
	 * Holds the POST request of the latest login attempt; each tap creates a new one.
	 */
	private RestServiceCall _Call;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_login);
        setupActionBar();

        Email = (EditText) findViewById(R.id.tbEmail);
        Password = (EditText) findViewById(R.id.tbPassword);
    }
    
    @Override
    protected void onStart() {
    	super.onStart();

    	// Runs on every start, so an email saved by this screen or by UserRegister comes back when
    	// the user returns.
    	Email.setText(CBBApplication.getInstance().getUserEmail());
    }
    
    public void btLogin_Click(View view)
    {
    	// Only the first failing check alerts, and no request is sent until all three pass.
    	if (Email.getText().toString().isEmpty())
    	{
    		AlertUser(getString(R.string.no_email), null);
    	} 
    	else if (Password.getText().toString().isEmpty())
    	{
    		AlertUser(getString(R.string.no_password), null);
    	}
    	else if (!CBBApplication.getInstance().isNetworkAvailable(this))
    	{
    		AlertUser(getString(R.string.no_network_available), null);
    	}
    	else
    	{
    		// keep the user's email
    		CBBApplication.getInstance().setUserEmail(Email.getText().toString());
    		// login 
    		_Call = new RestServiceCall(this, RestServiceCall.POST_TASK);
    		 // set URL
            String url = "https://service.routes.example/UserService.svc/AuthenticateCredentials";
            // prepare post data
            
            try
            {
	            JSONObject json = new JSONObject();                       
	            json.put("Email", Email.getText().toString());
	            // The hash text is lower-cased before sending, so the server gets the same string
	            // whatever letter case the helper returns.
	            json.put("Password", WebHelper.sha1Hash(Password.getText().toString()).toLowerCase());
	            
	            _Call.setPostData(json.toString());
            }
            catch (JSONException e)
            {
            	ErrorLogger.LogError("UserLogin.btLogin_Click", e);
            }

        	// add listener
        	_Call.addListener(new RestServiceCall.RestServiceCallEventListener() {

                @Override
                public void onPostExecute(String result) {

                    if (!result.isEmpty()) {
                    	// process results
                        try // process and store token
                        { 
                        	JSONObject json = new JSONObject(result);
                        	// The answer wraps Data, Message and Result inside
                        	// AuthenticateCredentialsResult; a missing key throws JSONException
                        	// and is then treated like an empty answer.
                        	JSONObject resultObject = json.getJSONObject("AuthenticateCredentialsResult");

            				// process
            		    	String _Data = resultObject.getString("Data");
            		    	String _Message = resultObject.getString("Message");
            		    	boolean _Result = resultObject.getBoolean("Result");
            		    	
            		    	// Result false means the login was refused: the server's Message is
            		    	// shown and any old token is dropped. Result true means Data holds the
            		    	// token.
            		    	if (!_Result)
            				{
            		    		AlertUser(_Message, null);
            		    		// remove any token
            		    		CBBApplication.getInstance().setUserToken(null);
            				}
            		    	else
            		    	{
            		    		// the login is ok so store the token
            		    		CBBApplication.getInstance().setUserToken(_Data);
            		    		// set the result
            		    		Intent returnIntent = new Intent();
            		    		// RESULT_OK with an empty intent tells the starting activity that
            		    		// the login succeeded; finish then closes this screen.
            		    		UserLogin.this.setResult(RESULT_OK, returnIntent);
            		    		UserLogin.this.finish();
            		    	}
                        }
                        catch (JSONException e)
            			{
            				ErrorLogger.LogError("UserLogin.btLogin_Click.RestServiceCallEventListener", e);
            				// an unreadable answer is handled as no answer
            				onPostExecute("");
            			}
                        catch (Exception e)
            			{
            				ErrorLogger.LogError("UserLogin.btLogin_Click.RestServiceCallEventListener", e);
            				// an unreadable answer is handled as no answer
            				onPostExecute("");
            			}
                    }
                    else
                    {
                    	// error occurred notify the user and clear any token
                    	CBBApplication.getInstance().setUserToken(null);
        		    	AlertUser(getString(R.string.error_occurred), null);
                    }
                }
            });    		
    		// execute
    		_Call.execute(url);
    		
    	}
    }
    
    public void btRegister_Click(View view)
    {
    	NavigateTo(UserRegister.class);
    }
}
