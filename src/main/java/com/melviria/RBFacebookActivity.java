/*
 * Sends analytics events and purchases to Facebook's AppEventsLogger and runs Facebook login and
 * logout for the native side. onCreate sets up the SDK, the callback manager and the logger, so
 * the event methods need onCreate to have run. Login results return through onActivityResult to
 * the callback manager. That manager fires the registered callback, which reports success or
 * failure to native code through StateChangedCb.
 */
package com.melviria;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Currency;
import java.util.List;

public class RBFacebookActivity extends RBPurchaseActivity
{
	private AppEventsLogger m_logger = null;
	private CallbackManager m_callbackManager = null;

	private native void PlatformInitStatistics(Class manifest_activity);

	private native void StateChangedCb(boolean success);

	/**
	 * Parses "k1;;v1;;k2;;v2". For example, "level;;3;;mode;;hard" splits into 4 parts and gives
	 * two pairs. An odd count gives an empty Bundle, and because split drops trailing empty
	 * strings, "a;;" becomes ["a"] and is dropped.
	 */
	private Bundle convertParams(String event_params)
	{
		Bundle parameters = new Bundle();
		String[] keysAndValues = event_params.split(";;");
		int n = keysAndValues.length;
		if (n % 2 == 0)
		{
			for (int i = 0; i < n;)
				parameters.putString(keysAndValues[i++], keysAndValues[i++]);
		}
		return parameters;
	}

	// ------- interface functionality --------

	public void FacebookEvent(String name, String params)
	{
		if (params == null)
			m_logger.logEvent(name);
		else
			m_logger.logEvent(name, convertParams(params));
	}

	public void FacebookEventPurchase(float amount, String currency)
	{
		// Currency.getInstance throws IllegalArgumentException for a code that is not an ISO 4217
		// currency.
		m_logger.logPurchase(new BigDecimal(amount), Currency.getInstance(currency));
	}

	protected boolean FacebookIsLoggedIn()
	{
		// A token must exist and not be expired.
		return AccessToken.getCurrentAccessToken()!= null && !AccessToken.getCurrentAccessToken().isExpired();
	}

	protected void FacebookLogin()
	{
		List<String> permissionNeeds = new ArrayList<String>();
		permissionNeeds.add("public_profile");
		permissionNeeds.add("user_friends");
		LoginManager.getInstance().logInWithReadPermissions(this, permissionNeeds);
	}

	protected void FacebookLogout()
	{
		if (FacebookIsLoggedIn())
		{
			LoginManager.getInstance().logOut();
			// Clearing the token makes FacebookIsLoggedIn return false at once.
			AccessToken.setCurrentAccessToken(null);
		}
	}

	protected FBRequest FacebookMakeRequest()
	{
		// Returns null when logged out, so callers must check the result.
		return FacebookIsLoggedIn() ? new FBRequest(this) : null;
	}

	// ----------- activity overrides -----------

	@Override protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Passes the login activity result to the callback manager, which calls the callback
		// registered in onCreate.
		m_callbackManager.onActivityResult(requestCode, resultCode, data);
	}

	@Override protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		FacebookSdk.sdkInitialize(getApplicationContext());
		m_callbackManager = CallbackManager.Factory.create();
		m_logger = AppEventsLogger.newLogger(this);

		PlatformInitStatistics(getClass());

		// Every outcome reports to native code, and only onSuccess reports true, after storing the
		// new token.
		LoginManager.getInstance().registerCallback( m_callbackManager,
				new FacebookCallback<LoginResult>(){
					@Override public void onCancel()
					{
						StateChangedCb( false );
					}
					@Override public void onError(FacebookException exception)
					{
						Log.w("rb-app", "Facebook Login Exception: " + exception.toString());
						StateChangedCb( false );
					}
					@Override public void onSuccess(LoginResult loginResult)
					{
						AccessToken.setCurrentAccessToken( loginResult.getAccessToken() );
						StateChangedCb( true );
					}
				});
	}

	@Override protected void onPause()
	{
		// The logger is deactivated before super.onPause, mirroring onResume, which activates it
		// before super.onResume.
		AppEventsLogger.deactivateApp(this);
		super.onPause();
	}

	@Override protected void onResume()
	{
		AppEventsLogger.activateApp(this);
		super.onResume();
	}

	@Override protected void onStop()
	{
		AppEventsLogger.onContextStop();
		super.onStop();
	}
}
