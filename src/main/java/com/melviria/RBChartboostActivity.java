/*
 * Connects the Chartboost SDK to the native side so rewarded videos and interstitial ads can be
 * cached, checked and shown. InitChartboost must run before anything else does real work, because
 * every other call and lifecycle hook checks the initialized flag first. When an ad is dismissed,
 * the SDK delegate reports back through the native VideoComplete and InterstitialFinished methods.
 * The m_update_in_progress flag tracks a pending rewarded-video cache request. It is cleared by
 * the cache callback, the failure callback or a 10-second timer, whichever runs first.
 */
package com.melviria;

import android.os.Bundle;
import android.util.Log;

import com.chartboost.sdk.CBLocation;
import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.chartboost.sdk.Model.CBError;

import java.util.Timer;
import java.util.TimerTask;

public class RBChartboostActivity extends RBNotificationsActivity
{
	private boolean        initialized = false;
	/**
	 * Set in onCreate before super.onCreate runs, so the init runnable can hand the SDK this
	 * activity.
	 */
	private RBChartboostActivity activity = null;
	
	/**
	 * Set by the completion callback, then read and reset on dismiss, so VideoComplete reports
	 * whether the video was watched to the end.
	 */
	private boolean        m_video_complete_view = false;
	/**
	 * Volatile because SDK callbacks and the Timer thread write it while callers read it through
	 * UpdateVideoInProgressChartboost.
	 */
	private volatile boolean m_update_in_progress = false;
	private Timer          m_timer = new Timer();
	private TimerTask      m_update_timeout = null;

	private native void PlatformInitChartboost(Class manifest_activity);

	private native void VideoComplete(boolean rewarded);
	private native void InterstitialFinished(boolean rewarded);

	// ----------  exposed functionality -------------

	public boolean CanPlayVideoChartboost()
	{
		// True only after init and once a rewarded video is cached for the default location.
		return initialized && Chartboost.hasRewardedVideo( CBLocation.LOCATION_DEFAULT );
	}

	public boolean CanShowBannerChartboost()
	{
		return initialized && Chartboost.hasInterstitial( CBLocation.LOCATION_DEFAULT );
	}

	public void InitChartboost(final String appId, final String appSig)
	{
		runOnUiThread(new Runnable()
		{
			@Override public void run()
			{
				// The check runs inside the runnable on the UI thread, so repeated InitChartboost
				// calls start the SDK only once.
				if (!initialized)
				{
					Chartboost.startWithAppId(activity, appId, appSig);
					Chartboost.setShouldHideSystemUI(false);
					Chartboost.setDelegate(new ChartboostDelegate()
					{
						@Override public void didCacheRewardedVideo(String location)
						{
							m_update_in_progress = false;
						}

						@Override public void didCompleteRewardedVideo(String location, int reward)
						{
							m_video_complete_view = true;
						}

						@Override public void didDismissInterstitial(String location)
						{
							InterstitialFinished(true);
						}

						@Override public void didDismissRewardedVideo(String location)
						{
							VideoComplete(m_video_complete_view);
							m_video_complete_view = false;
						}

						@Override public void didFailToLoadRewardedVideo(String location, CBError.CBImpressionError error)
						{
							Log.i("rb-app", "didFailToLoadRewardedVideo: " + error.name());
							m_update_in_progress = false;
						}
					});
					// While initialized was false, the activity's own onStart hook skipped the
					// SDK, so the SDK's create and start hooks are called here by hand.
					Chartboost.onCreate(activity);
					Chartboost.onStart(activity);
					// Set before the cache calls because UpdateVideoChartboost does nothing while
					// initialized is false.
					initialized = true;
					Chartboost.cacheInterstitial(CBLocation.LOCATION_DEFAULT);
					UpdateVideoChartboost();
				}
			}
		});
	}

	public void PlayVideoChartboost()
	{
		if (CanPlayVideoChartboost())
		{
			// Clears any leftover completion, so a dismiss without a new completion reports false.
			m_video_complete_view = false;
			Chartboost.showRewardedVideo( CBLocation.LOCATION_DEFAULT );
			// Begins caching the next rewarded video right after this one is shown.
			UpdateVideoChartboost();
		}
	}

	public void ShowBannerChartboost()
	{
		if (initialized)
		{
			Chartboost.showInterstitial( CBLocation.LOCATION_DEFAULT );
			// Requests a fresh interstitial so CanShowBannerChartboost can become true again.
			Chartboost.cacheInterstitial( CBLocation.LOCATION_DEFAULT );
		}
	}

	public void UpdateVideoChartboost()
	{
		if (initialized)
		{
			Chartboost.cacheRewardedVideo( CBLocation.LOCATION_DEFAULT );
			m_update_in_progress = true;
			// Clears the busy flag after 10000 ms (10 s) even if no cache or failure callback ever
			// arrives. A newer cache replaces the older one's timeout.
			if (m_update_timeout != null)
				m_update_timeout.cancel();
			m_update_timeout = new TimerTask() {
				@Override public void run()
				{
					m_update_in_progress = false;
				}
			};
			m_timer.schedule( m_update_timeout, 10000 );
		}
	}

	public boolean UpdateVideoInProgressChartboost()
	{
		return m_update_in_progress;
	}

	// ----------  internal functionality -------------

	@Override public void onBackPressed()
	{
		if (initialized)
		{
			// The SDK returns true when it consumed the back press, for example by closing an ad,
			// and then the activity's default handling is skipped.
			if (Chartboost.onBackPressed())
				return;
		}
		super.onBackPressed();
	}

	// ----------- activity overrides -----------

	@Override protected void onCreate(Bundle savedInstanceState)
	{
		activity = this;
		super.onCreate(savedInstanceState);
		PlatformInitChartboost(getClass());
	}
	
	@Override protected void onDestroy()
	{
		super.onDestroy();
		// Stops the timer thread and discards any pending timeout.
		m_timer.cancel();
		if (initialized)
			Chartboost.onDestroy(this);
	}

	@Override protected void onPause()
	{
		super.onPause();
		if (initialized)
			Chartboost.onPause(this);
	}

	@Override protected void onResume()
	{
		super.onResume();
		if (initialized)
			Chartboost.onResume(this);
	}

	@Override protected void onStart()
	{
		super.onStart();
		if (initialized)
		{
			Chartboost.onStart(this);
			// Each restart requests a new interstitial and a new rewarded video.
			Chartboost.cacheInterstitial(CBLocation.LOCATION_DEFAULT);
			UpdateVideoChartboost();
		}
	}

	@Override protected void onStop()
	{
		super.onStop();
		if (initialized)
			Chartboost.onStop(this);
	}
}
