// Stand-in for the RevMob ad SDK, which no registry serves: not the real service.
package com.revmob;

/**
 * Receives the session and ad events. Each callback does nothing unless overridden.
 */
public abstract class RevMobAdsListener {

    public void onRevMobSessionStarted() {
    }

    public void onRevMobSessionNotStarted(String message) {
    }

    public void onRevMobAdReceived() {
    }

    public void onRevMobAdNotReceived(String message) {
    }

    public void onRevMobAdDismissed() {
    }

    public void onRevMobAdClicked() {
    }

    public void onRevMobAdDisplayed() {
    }
}
