// Stand-in for the RevMob ad SDK, which no registry serves: not the real service.
package com.revmob.ads.interstitial;

import com.revmob.RevMobAdsListener;

/**
 * The fullscreen ad. Showing it only reports that it was displayed.
 */
public class RevMobFullscreen {

    private final RevMobAdsListener listener;

    public RevMobFullscreen(RevMobAdsListener listener) {
        this.listener = listener;
    }

    /**
     * Draws nothing, unlike the real ad, which opens a full-screen view.
     */
    public void show() {
        listener.onRevMobAdDisplayed();
    }
}
