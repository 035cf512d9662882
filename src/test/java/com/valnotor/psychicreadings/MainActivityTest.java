/*
 * Robolectric tests drive MainActivity through its lifecycle and check the wheel screen, a spin,
 * the reading screen, the link buttons and the ads. setUp builds an unstarted controller for each
 * test. launch then finishes the lifecycle and hooks a TextWatcher onto tvRandom, so every number
 * a spin flashes lands in flashed, a running list that spinToEnd checks in steps of 40. The spin's
 * updates reach the main thread as posts, so the tests keep idling the main looper through
 * idleUntil until the expected state appears or ten seconds pass.
 */
package com.valnotor.psychicreadings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import com.revmob.ads.banner.RevMobBanner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    /**
     * Grows across all spins of one test and is never cleared, which is why spinToEnd takes the
     * count already recorded.
     */
    private final List<String> flashed = new ArrayList<>();

    @Before
    public void setUp() {
        // Tells the host what the raw sounds are, as a phone's decoder would.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        controller = Robolectric.buildActivity(MainActivity.class);
        // buildActivity only constructs the activity and no lifecycle method has run yet, which
        // lets adsShowOnceTheSessionHasStarted call create alone.
        activity = controller.get();
    }

    @Test
    public void launchShowsTheWheelFullScreen() {
        launch();

        int flags = activity.getWindow().getAttributes().flags;
        assertTrue((flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertNotNull(activity.findViewById(R.id.ivWheel));
        assertNotNull(activity.findViewById(R.id.tvRandom));
        assertNotNull(activity.findViewById(R.id.bannerLayout));
        // The show button stays hidden until a spin has ended.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.bShow).getVisibility());
        assertEquals(Animation.INFINITE, activity.rotation.getRepeatCount());
        assertTrue(activity.mp1.isLooping());
        assertFalse(activity.mp2.isLooping());
    }

    @Test
    public void spinFlashesFortyNumbersIgnoresTapsAndEnds() throws Exception {
        launch();
        ImageView wheel = activity.findViewById(R.id.ivWheel);

        wheel.performClick();
        assertSame(activity.rotation, wheel.getAnimation());
        assertEquals(100, wheel.getImageAlpha());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.bShow).getVisibility());
        assertTrue(activity.mp1.isPlaying());
        // Waiting for the first number makes sure the next tap falls inside the running spin
        // rather than before it starts.
        idleUntil(() -> !flashed.isEmpty());
        wheel.performClick(); // during the spin: ignored, so still 40 numbers in all
        // With before at 0, spinToEnd demands exactly 40 numbers, so an extra spin started by the
        // ignored tap would fail here.
        spinToEnd(0);

        for (String number : flashed) {
            int n = Integer.parseInt(number);
            assertTrue(number, n >= 1 && n <= 48);
        }
        assertEquals(String.valueOf(MainActivity.selectedNumber), activity.tvRandom.getText().toString());
        // 200 dp converted to pixels for the test display; the drawn number is shown at this large
        // size once the spin stops.
        float large = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 200,
                activity.getResources().getDisplayMetrics());
        assertEquals(large, activity.tvRandom.getTextSize(), 0.01f);
        assertNull(wheel.getAnimation());
        assertEquals(50, wheel.getImageAlpha());
        assertFalse(activity.mp1.isPlaying());
        assertTrue(activity.mp2.isPlaying());

        // Another spin follows, with the main thread showing each number before the spin thread
        // counts on.
        Field handler = Activity.class.getDeclaredField("mHandler");
        handler.setAccessible(true);
        handler.set(activity, new Handler(Looper.getMainLooper()) {
            @Override
            public boolean sendMessageAtTime(Message msg, long uptimeMillis) {
                CountDownLatch shown = new CountDownLatch(1);
                Runnable update = msg.getCallback();
                super.sendMessageAtTime(Message.obtain(this, () -> {
                    update.run();
                    shown.countDown();
                }), uptimeMillis);
                try {
                    return shown.await(5, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
            }
        });
        wheel.performClick();
        assertTrue(activity.mp1.isPlaying());
        // 40 numbers are already in flashed from the first spin.
        spinToEnd(40);

        // Turning the phone mid-spin destroys the activity: both sounds are freed, and the spin
        // still ends without them.
        MediaPlayer beat = activity.mp1;
        MediaPlayer whoosh = activity.mp2;
        wheel.performClick();
        controller.pause().stop().destroy();
        // Even after destroy the spin still delivers its 40 numbers and reveals the show button,
        // bringing the total to 80.
        spinToEnd(80);
        // END is the shadow player's state after release.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(beat).getState());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(whoosh).getState());
    }

    @Test
    public void showOpensTheReadingOfTheDrawnNumber() throws Exception {
        launch();
        // Two spins check that the reading follows each new draw, not only the first.
        for (int spin = 0; spin < 2; spin++) {
            activity.findViewById(R.id.ivWheel).performClick();
            // Spin 0 expects 40 numbers in all and spin 1 expects 80.
            spinToEnd(40 * spin);
            activity.findViewById(R.id.bShow).performClick();

            // Pops the intent the show button started; null would mean nothing was started, and
            // the next line would throw.
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(ShowPsychic.class.getName(), intent.getComponent().getClassName());
            // setup runs create, start and resume, so onCreate has already filled tvReading.
            ShowPsychic screen = Robolectric.buildActivity(ShowPsychic.class, intent).setup().get();
            // The number comes from the screen text, so "7" must give Data.data[6].
            int number = Integer.parseInt(activity.tvRandom.getText().toString());
            TextView reading = screen.findViewById(R.id.tvReading);
            assertEquals(Data.data[number - 1], reading.getText().toString());
        }
    }

    @Test
    public void linkButtonsHandTheirLinksToAViewer() {
        launch();

        Intent facebook = click("Facebook");
        assertEquals(Intent.ACTION_VIEW, facebook.getAction());
        assertEquals("http://www.facebook.com/examplereadingspage", facebook.getDataString());

        Intent email = click("E-mail");
        assertEquals(Intent.ACTION_VIEW, email.getAction());
        assertEquals("mailto:contact@readings.example", email.getDataString());
        assertEquals("Psychic Readings - An Android App", email.getStringExtra(Intent.EXTRA_SUBJECT));

        Intent book = click("Book");
        assertEquals(Intent.ACTION_VIEW, book.getAction());
        assertEquals("https://www.amazon.com/Example-Book-ebook/dp/B000000000/"
                + "ref=sr_1_1?ie=UTF8&keywords=example+book", book.getDataString());
    }

    @Test
    public void adsShowOnceTheSessionHasStarted() {
        // Only create runs, so the session-start event the ad session posted to the main looper
        // has not been delivered yet.
        controller.create();
        ViewGroup bannerLayout = activity.findViewById(R.id.bannerLayout);
        activity.showFullscreen(); // the ad session has not reported yet
        assertEquals("Ad not loaded yet.", lastAdLog());
        assertEquals(0, bannerLayout.getChildCount());

        // Finishing the lifecycle lets the posted session start run; the banner is then expected
        // in bannerLayout and the fullscreen ad shown.
        controller.start().resume().visible();

        assertTrue(bannerLayout.getChildAt(0) instanceof RevMobBanner);
        assertEquals("Fullscreen displayed.", lastAdLog());
    }

    /** Starts MainActivity as a phone does, and records each number that tvRandom shows. */
    private void launch() {
        // setup runs the whole create-to-visible lifecycle, and the watcher is added afterwards,
        // so text set during startup is not recorded.
        controller.setup();
        activity.tvRandom.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each setText on tvRandom ends here once, adding the full new text.
                flashed.add(s.toString());
            }
        });
    }

    /**
     * Clicks every view labelled exactly with label and returns the activity's next started
     * intent, or null if none was started.
     */
    private Intent click(String label) {
        ArrayList<View> found = new ArrayList<>();
        // The text search also matches labels that only contain label, ignoring case, hence the
        // exact check below.
        activity.getWindow().getDecorView().findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
        for (View view : found) {
            if (((TextView) view).getText().toString().equals(label)) {
                view.performClick();
            }
        }
        return shadowOf(activity).getNextStartedActivity();
    }

    private String lastAdLog() {
        // ShadowLog keeps every log call; this takes the newest one tagged RevMob and throws if
        // there is none.
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("RevMob");
        return logs.get(logs.size() - 1).msg;
    }

    /** Runs the spin's posts on the main thread until it has ended with exactly 40 new numbers. */
    private void spinToEnd(int before) throws InterruptedException {
        View show = activity.findViewById(R.id.bShow);
        // Stops waiting once the count is reached and the button is visible again, or at the
        // deadline, so the asserts below fail instead of hanging.
        idleUntil(() -> flashed.size() >= before + 40 && show.getVisibility() == View.VISIBLE);
        // Exactly 40 new numbers are required: a count above before + 40 means an extra spin ran.
        assertEquals(before + 40, flashed.size());
        assertEquals(View.VISIBLE, show.getVisibility());
    }

    private void idleUntil(BooleanSupplier done) throws InterruptedException {
        // Polls for up to ten seconds, sleeping 20 ms so the spin thread can post, then running
        // whatever reached the main looper; on timeout it returns quietly and leaves the failure
        // to the caller's asserts.
        long deadline = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
