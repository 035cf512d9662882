// Stand-in for the RevMob ad SDK, which no registry serves: not the real service.
package com.revmob.ads.banner;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

/**
 * The banner ad: a placeholder strip with the word "Ad".
 */
public class RevMobBanner extends TextView {

    /**
     * A fixed yellow strip, whereas the real banner fetches its ads from the network.
     */
    public RevMobBanner(Activity activity) {
        super(activity);
        setText("Ad");
        setGravity(Gravity.CENTER);
        setTextColor(Color.BLACK);
        setBackgroundColor(Color.YELLOW);
        setPadding(0, 16, 0, 16);
    }
}
