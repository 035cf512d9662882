// Stand-in for the RevMob ad SDK, which no registry serves: not the real service.
package com.revmob;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.revmob.ads.banner.RevMobBanner;
import com.revmob.ads.interstitial.RevMobFullscreen;

/**
 * The ad session. Like the real SDK, it reports its events later on the main thread, never from
 * inside the call that asked for them.
 */
public class RevMob {

    private RevMob() {
    }

    public static RevMob startWithListener(Activity activity, final RevMobAdsListener listener) {
        post(new Runnable() {
            @Override
            public void run() {
                // Always reports success, unlike the real SDK, which can call
                // onRevMobSessionNotStarted.
                listener.onRevMobSessionStarted();
            }
        });
        return new RevMob();
    }

    public RevMobBanner createBanner(Activity activity) {
        return new RevMobBanner(activity);
    }

    public RevMobFullscreen createFullscreen(Activity activity, final RevMobAdsListener listener) {
        post(new Runnable() {
            @Override
            public void run() {
                // Always reports success; the real SDK can call onRevMobAdNotReceived.
                listener.onRevMobAdReceived();
            }
        });
        return new RevMobFullscreen(listener);
    }

    private static void post(Runnable event) {
        new Handler(Looper.getMainLooper()).post(event);
    }
}
