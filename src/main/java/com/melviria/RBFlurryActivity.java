/*
 * Logs Flurry analytics events, plain or timed, with optional parameters. StartSession sets up the
 * agent on the UI thread and records the key. A non-null m_key then gates the session calls in
 * onPause, onResume and onStop. The Flurry banner methods do nothing and report that no banner is
 * available.
 */
package com.melviria;

import android.os.Bundle;

import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;

public class RBFlurryActivity extends RBChartboostActivity
{
	private String m_key = null;

	private native void PlatformInitStatistics(Class manifest_activity);

	/**
	 * Uses the same ";;" key/value format: an odd count gives an empty map, and a repeated key
	 * keeps its last value.
	 */
	private Map<String,String> convertParams(String event_params)
	{
		Map<String,String> parameters = new HashMap<String,String>();
		String[] keysAndValues = event_params.split(";;");
		int n = keysAndValues.length;
		if (n % 2 == 0)
		{
			for (int i = 0; i < n;)
				parameters.put(keysAndValues[i++], keysAndValues[i++]);
		}
		return parameters;
	}

	// ------- interface functionality --------

	public boolean CanShowBannerFlurry()
	{
		// Always false, so callers never reach ShowBannerFlurry.
		return false;
	}

	protected void EndEvent(String name, String params)
	{
		if (params == null)
			FlurryAgent.logEvent(name);
		else
			FlurryAgent.logEvent(name,convertParams(params));
	}

	public void ShowBannerFlurry()
	{
	}

	protected void StartEvent(String name, String params, boolean timed)
	{
		if (params == null)
			FlurryAgent.logEvent(name, timed);
		else
			FlurryAgent.logEvent(name, convertParams(params), timed);
	}

	protected void StartSession(final String key)
	{
		final RBFlurryActivity act = this;
		runOnUiThread(new Runnable()
		{
			@Override public void run()
			{
				FlurryAgent.init( act, key );
				// m_key is set after init, so lifecycle session calls begin only once the agent is
				// set up.
				m_key = key;
			}
		});
	}

	// ----------- activity overrides -----------

	@Override protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		PlatformInitStatistics(getClass());
	}

	@Override protected void onPause()
	{
		// Both onPause and onStop end the session, and onResume starts it again.
		if (m_key != null)
			FlurryAgent.onEndSession(this);
		super.onPause();
	}

	@Override protected void onResume()
	{
		super.onResume();
		if (m_key != null)
			FlurryAgent.onStartSession(this);
	}

	@Override protected void onStop()
	{
		if (m_key != null)
			FlurryAgent.onEndSession(this);
		super.onStop();
	}
}
