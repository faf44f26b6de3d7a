/*
 * Adds Vungle video ads to the AdColony activity chain. InitializeVungle posts setup to the UI
 * thread, where the SDK is initialized once and a listener is registered. That listener's
 * onVideoView passes whether the video was watched to completion to native code through PlayEnds.
 * PlayVungle starts an ad only when the SDK reports one as playable. Pause and resume are
 * forwarded to the SDK only after initialization.
 */
package com.melviria;

import android.os.Bundle;

import com.vungle.publisher.EventListener;
import com.vungle.publisher.VunglePub;

public class RBVungleActivity extends RBAdColonyActivity
{
	private boolean m_initialized = false;
	private boolean m_complete_view = false;
	
	private final VunglePub vunglePub = VunglePub.getInstance();
	
    private native void PlatformInitStatistics( Class<?> cls );
    private native void PlayEnds( boolean completeView );
    
    public void InitializeVungle( final String app_id ) {
   		this.runOnUiThread(new Runnable() { 
    		@Override
    		public void run() { InitializeOnUIThread( app_id ); }
    	});
    }
    
    /**
     * Runs at most once, because m_initialized is set at the end and later calls are ignored.
     */
    private void InitializeOnUIThread( String app_id ) {
    	if ( ! m_initialized ) {
    		
    		vunglePub.init( this, app_id);
			
			vunglePub.addEventListeners(new EventListener() {
				
				@Override
				public void onVideoView(boolean isCompletedView, int watchedMillis,
						int videoDurationMillis) {
					
					// The flag is stored, sent to native code, then cleared so it does not carry
					// over to the next play.
					m_complete_view = isCompletedView;
					PlayEnds(m_complete_view);
					
					m_complete_view = false;
				}
				
				public void onCachedAdAvailable() {}
				@Override
				public void onAdUnavailable(String reason) {}
				@Override
				public void onAdStart() {}
				@Override
				public void onAdPlayableChanged(boolean isAdPlayable) {}
				@Override
				public void onAdEnd(boolean wasCallToActionClicked) {}
			});
	    			    	
    		m_initialized = true;
    	}
    }
    
    public boolean CanPlayVungle() {
    	return vunglePub.isAdPlayable();
    }
    
    public void PlayVungle() {
    	// When no ad is playable nothing starts, so PlayEnds is not called for this request.
    	if ( CanPlayVungle() ) {
    		m_complete_view = false;    		    		
    		vunglePub.playAd();
    	}
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        PlatformInitStatistics( getClass() );
    }
    
    @Override
    protected void onPause() {
    	// Before initialization the SDK receives no lifecycle events.
    	if ( m_initialized ) {
    		vunglePub.onPause();
    	}
        super.onPause();
    }
    
    @Override
    protected void onResume() {
    	if ( m_initialized ) {
    		vunglePub.onResume();
    	}
    	super.onResume();
    }
}
