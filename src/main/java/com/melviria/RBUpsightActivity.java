/*
 * Shows full-screen interstitials through the PlayHaven library, adding them to the Flurry
 * activity chain. StartSessionUpsight configures PlayHaven once with the token and secret, sends
 * an open request and, on its response, preloads the "main" placement; each later onStart sends
 * another open request. CanShowBannerUpsight reports whether that placement is ready.
 * ShowBannerUpsight launches the full-screen activity with a fixed request code, and
 * onActivityResult matches that code to report the outcome to native code through
 * InterstitialFinished. m_initialized gates every ad call.
 */
package com.melviria;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.playhaven.android.Placement;
import com.playhaven.android.PlayHaven;
import com.playhaven.android.PlayHavenException;
import com.playhaven.android.req.OpenRequest;
import com.playhaven.android.view.FullScreen;

public class RBUpsightActivity extends RBFlurryActivity
{
	private boolean m_initialized = false;
	private String m_token = null;
	private String m_secret = null;
	private Activity activity = null;
	private Placement m_placement = null;

	private final int m_request_code = 321678815;
	
	private native void PlatformInitUpsight( Class<?> cls );
	private native void InterstitialFinished( boolean connected );

	/**
	 * Preloading happens only when the placement is neither loading nor ready, so repeated calls
	 * from open responses do not restart a load in progress.
	 */
	private void precachePlacements() {
		if (!m_placement.isLoading() && !m_placement.isDisplayable() ) {
			m_placement.reset();
			m_placement.preload( this );
		}
	}
	
	@Override
    protected void onActivityResult(int reqCode, int resCode, Intent data) {
		// Only results carrying m_request_code come from the interstitial; all other results go to
		// the superclass so parent activities still receive their own.
		if ( reqCode == m_request_code ) {
			InterstitialFinished(true);
		} else {
			super.onActivityResult(reqCode, resCode, data);
		}
	}
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	
    	activity = this;	
    	// The placement must exist before precachePlacements or CanShowBannerUpsight dereferences
    	// it.
    	m_placement = new Placement( "main" );
    	
        super.onCreate(savedInstanceState);

        PlatformInitUpsight( getClass() );
    }
    
    @Override
    protected void onStart() {
    	super.onStart();
    		
       	// Nothing is sent until StartSessionUpsight has configured PlayHaven.
       	if ( m_initialized ) {    
	        (new OpenRequest() {
	            @Override
	            protected void handleResponse(Context context, String responseData) {
	                super.handleResponse(context, responseData);
	                precachePlacements();
	            }
	        }).send(activity);
       	}
    }

	public boolean CanShowBannerUpsight() {
		return ( m_initialized && 
				 m_placement.isDisplayable() &&
				 m_placement.isFullscreenCompatible() );
	} 
    
    public void ShowBannerUpsight() {
    	if ( m_initialized ) {
			try { 
				// The outcome comes back through onActivityResult with this code, which reports
				// true.
				startActivityForResult( FullScreen.createIntent(this, m_placement), m_request_code ); 
			} catch ( Exception e ) {
				// A failed launch reports false right away, because no activity result will
				// follow.
				InterstitialFinished(false);
				e.printStackTrace(); 
			}
			
			// ensure it's precached
			m_placement = new Placement( "main" );
			// This preloads a new placement object, not the one just handed to the full-screen
			// activity.
			precachePlacements();
    	}
    }
    
    public void StartSessionUpsight( final String _token, final String _secret ) {
    	// Setup is posted to the UI thread, so this method returns before configuration finishes
    	// and m_initialized is touched only on that thread.
    	this.runOnUiThread(new Runnable() { 
        	@Override
            public void run() {
        		// Repeated calls do nothing once setup succeeds; if configure throws, the flag
        		// stays false and a later call retries.
        		if ( ! m_initialized ) {
    	    		try {
	    	    		m_token = _token;
	    	    		m_secret = _secret;
    					PlayHaven.configure(activity, m_token, m_secret);
	    			    
	    	    		(new OpenRequest() {
	    	    			@Override
	    	    			protected void handleResponse(Context context, String responseData) {
	    	    				super.handleResponse(context, responseData);
	    	    				precachePlacements();
	    	    		     }
	    	    		}).send(activity);
		    	    			
	    	    		m_initialized = true;
					} catch (PlayHavenException e) {
						e.printStackTrace();
					}
        		}
            }
    	});	
    }
}
