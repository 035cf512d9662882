/*
 * Runs a spinning-wheel screen that draws random numbers from 1 to 48 and shows banner and
 * fullscreen ads, with buttons that open another screen or outside links. onCreate binds the
 * views, loads the rotation and both sounds, and starts an ad session whose success callback loads
 * the fullscreen ad and adds the banner. Tapping start launches a background thread that posts a
 * new number to the UI every 100 ms. Its final post stops the wheel, swaps the sounds and clears
 * isStartClicked so another spin can begin. The fields i, selectedNumber and isStartClicked are
 * shared between that thread and the UI thread.
 */
package com.valnotor.psychicreadings;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.revmob.RevMob;
import com.revmob.RevMobAdsListener;
import com.revmob.ads.banner.RevMobBanner;
import com.revmob.ads.interstitial.RevMobFullscreen;

import java.util.Random;

public class MainActivity extends AppCompatActivity {

    Button buttonShow;
    Random rand;
    /**
     * Loop counter of the spin thread; as a field rather than a local, it is shared with any other
     * code reading it.
     */
    int i;
    /**
     * Latest drawn number, written on the spin thread and read later by the posted UI runnables;
     * being static, it is shared by all instances.
     */
    static int selectedNumber;
    Animation rotation;
    ImageView iv;
    TextView tvRandom;
    MediaPlayer mp1, mp2;
    /**
     * Set on the first tap of start so further taps are ignored; only the last UI step of a spin
     * sets it back to false.
     */
    private boolean isStartClicked = false;

    private RevMob revmob;
    private RevMobBanner banner;
    private RevMobFullscreen fullscreen;
    /**
     * Stays false until the fullscreen listener reports an ad received, so showFullscreen does
     * nothing before then.
     */
    private boolean fullscreenIsLoaded;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hides the status bar; set before setContentView so the layout is built for the full
        // window.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main);

        iv = findViewById(R.id.ivWheel);
        tvRandom = findViewById(R.id.tvRandom);
        buttonShow = findViewById(R.id.bShow);

        rotation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotate);
        // Repeats without end, so the wheel keeps turning until the last spin step calls
        // clearAnimation.
        rotation.setRepeatCount(Animation.INFINITE);

        rand = new Random();

        mp1 = MediaPlayer.create(this, R.raw.beats);
        // The beat track loops for the whole spin, while the whoosh plays once when the spin ends.
        mp1.setLooping(true);
        mp2 = MediaPlayer.create(this, R.raw.whoosh);
        mp2.setLooping(false);

        //RevMob
        try {

            // The session starts asynchronously; the fullscreen ad and the banner are created only
            // from the started callback, since both need the revmob instance.
            revmob = RevMob.startWithListener(this, new RevMobAdsListener() {
                @Override
                public void onRevMobSessionStarted() {

                    System.out.println("RevMob Session Started");
                    loadFullscreen();
                    showBanner();
                }

                @Override
                public void onRevMobSessionNotStarted(String s) {

                    System.out.println("RevMob Session not Started");
                }
            });

        } catch (Exception e) {
            System.out.println(e.toString());
        }
        //end RevMob
    }

    @Override
    protected void onDestroy() {
        // Frees both sounds. A spin still running skips them at its end.
        mp1.release();
        mp1 = null;
        mp2.release();
        mp2 = null;
        super.onDestroy();
    }

    void showBanner() {

        banner = revmob.createBanner(this);

        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // Views may only be changed on the UI thread, so the banner is added inside
                // runOnUiThread whichever thread runs showBanner.
                ViewGroup rl = findViewById(R.id.bannerLayout);

                rl.addView(banner);
            }
        });
    }

    public void loadFullscreen() {
        fullscreen = revmob.createFullscreen(this, new RevMobAdsListener() {
            @Override
            public void onRevMobAdReceived() {
                Log.i("RevMob", "Fullscreen loaded.");
                // Set before showFullscreen is called, so its check passes. The fullscreen ad
                // therefore shows as soon as it loads.
                fullscreenIsLoaded = true;
                showFullscreen();  // show Ad when loaded
            }

            @Override
            public void onRevMobAdNotReceived(String message) {
                Log.i("RevMob", "Fullscreen not received.");
            }

            @Override
            public void onRevMobAdDismissed() {
                Log.i("RevMob", "Fullscreen dismissed.");
            }

            @Override
            public void onRevMobAdClicked() {
                Log.i("RevMob", "Fullscreen clicked.");
            }

            @Override
            public void onRevMobAdDisplayed() {
                Log.i("RevMob", "Fullscreen displayed.");
            }
        });
    }

    public void showFullscreen() {
        if (fullscreenIsLoaded) {
            fullscreen.show();
        } else {
            // Ad not loaded
            Log.i("RevMob", "Ad not loaded yet.");
        }
    }

    public void start(View v) {
        if (!isStartClicked) {
            isStartClicked = true;

            // mp1 is null after onDestroy, so the null check keeps a tap from calling start on a
            // released player.
            if (mp1 != null) mp1.start();

            tvRandom.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 50);
            iv.startAnimation(rotation);
            buttonShow.setVisibility(View.INVISIBLE);
            // Dims the wheel to 100 of 255 while spinning; the last step dims it further to 50.
            iv.setImageAlpha(100);

            Thread timer = new Thread(new Runnable()
            {
                @Override
                public void run() // runs on a background thread
                {
                    runOnUiThread(new Runnable(){
                        @Override
                        public void run()
                        {
                        }
                    });
                    // Forty steps of 100 ms give roughly four seconds of changing numbers; an
                    // interrupted sleep is ignored and the step still runs.
                    for (i = 0; i < 40; i++) {
                        try {
                            Thread.sleep(100); //This is the time interval for each sequence
                        } catch (Exception e) {}

                        // Generate a random number and put it in the TextView
                        selectedNumber = rand.nextInt(48) + 1;
                        // nextInt(48) returns 0 to 47, so adding 1 gives 1 to 48. For example, 0
                        // becomes 1 and 47 becomes 48.
                        // Read here: the UI thread may run the runnable before or after i moves on.
                        final boolean lastStep = i == 39;
                        // Each step posts its own runnable; only the one built when i was 39 ends
                        // the spin.
                        runOnUiThread(new Runnable() {
                            public void run()
                            {
                                tvRandom.setText(String.valueOf(selectedNumber));

                                if (lastStep) {
                                    iv.clearAnimation();
                                    // Enlarges the final number from the 50 dp used during the
                                    // spin to 200 dp.
                                    tvRandom.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 200);
                                    iv.setImageAlpha(50);
                                    buttonShow.setVisibility(View.VISIBLE);

                                    if (mp1 != null) mp1.pause();
                                    if (mp2 != null) mp2.start();
                                    // Cleared here on the UI thread, after the screen is restored,
                                    // so start accepts a new tap only once the result is shown.
                                    isStartClicked = false;
                                }
                            }
                        });
                    }
                }
            });
            timer.start();
        }

    }

    public void show(View v) {
        // Opens the ShowPsychic screen on top of this one.
        Intent i = new Intent(getApplicationContext(), ShowPsychic.class);
        startActivity(i);
    }

    public void fb(View v) {
        // ACTION_VIEW with a web address lets the device pick an app, usually a browser, to open
        // the page.
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("http://www.facebook.com/examplereadingspage"));
        startActivity(intent);
    }

    public void gmail(View v) {
        // A mailto address with ACTION_VIEW opens a mail app; the subject extra pre-fills the
        // message subject.
        Intent emailIntent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("mailto:contact@readings.example"));
        emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,
                "Psychic Readings - An Android App");
        try {
            startActivity(emailIntent);
        } catch (ActivityNotFoundException e) {
            // No mail app on this device.
            Toast.makeText(this, "No e-mail app found", Toast.LENGTH_SHORT).show();
        }
    }

    public void book(View v) {
        // Opens a product page through ACTION_VIEW in the same way as fb.
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://www.amazon.com/Example-Book-ebook/dp/B000000000/" +
                        "ref=sr_1_1?ie=UTF8&keywords=example+book"));
        startActivity(intent);
    }
}
