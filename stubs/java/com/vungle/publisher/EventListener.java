package com.vungle.publisher;

// Stand-in for the Vungle SDK; see VunglePub.
public interface EventListener {
    void onVideoView(boolean isCompletedView, int watchedMillis, int videoDurationMillis);

    void onAdUnavailable(String reason);

    void onAdStart();

    void onAdPlayableChanged(boolean isAdPlayable);

    void onAdEnd(boolean wasCallToActionClicked);
}
