/*
 * Robolectric tests of the free-spin screen. A spin uses one trial and offers its prize as free
 * spins after a rewarded video, a failed video hands the trial back, and the last trial starts the
 * hourly cooldown that then blocks spinning. Each test starts the screen with sound on and drives
 * it by clicks. It reads results from the default shared preferences, the screen's text views and
 * the static FancyGifDialog.dialog, using helpers imported from HomeActivityTest.
 */
package com.sd.Cashaa;

import static com.sd.Cashaa.HomeActivityTest.dialogMessage;
import static com.sd.Cashaa.HomeActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;

import com.google.android.gms.ads.AdActivity;
import com.sd.Cashaa.FancyDialog.FancyGifDialog;
import com.sd.Cashaa.WheelerBase.LuckyWheelViewTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class FreeSpinActivityTest {

    SharedPreferences prefs;
    ActivityController<FreeSpinActivity> controller;
    FreeSpinActivity freeSpin;

    @Before
    public void setUp() {
        // Every media source reports 500 ms, so MediaPlayer.create succeeds under Robolectric and
        // each sound ends within the looper time the tests advance.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(500, 0));
        prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // Sound on makes the screen create the click and spin players whose release the tests
        // check.
        prefs.edit().putBoolean(DataKeys.KEY_SOUND_FLAG, true).commit();
        controller = Robolectric.buildActivity(FreeSpinActivity.class).setup();
        freeSpin = controller.get();
    }

    /** Taps spin, lets the wheel stop and returns the label of the item under the pointer. */
    String spin() {
        freeSpin.findViewById(R.id.spinBtn).performClick();
        // Five seconds of main-looper time lets the wheel animation finish and its end listener
        // run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // Wheel indices start at 1 while rewardLabels is a list, hence the minus one.
        return freeSpin.rewardLabels.get(LuckyWheelViewTest.indexUnderPointer(freeSpin.luckyWheel) - 1);
    }

    String title() {
        return text(FancyGifDialog.dialog.getWindow().getDecorView(), R.id.title);
    }

    @Test
    public void watchedVideoAddsThePrizeToTheSpins() {
        MediaPlayer spinSound = freeSpin.spinPlayer;
        String won = spin();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(spinSound).getState());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(freeSpin.clickPlayer).getState());
        // From fresh preferences one spin leaves 4 trials.
        assertEquals(4, prefs.getInt(DataKeys.KEY_SPIN_TRIALS, 0));
        assertEquals("You got " + won + " Free Spins", title());

        FancyGifDialog.dialog.findViewById(R.id.positiveBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent ad = shadowOf(freeSpin).getNextStartedActivity();
        assertEquals(AdActivity.class.getName(), ad.getComponent().getClassName());
        // Stands in for watching the video: this screen stops, the ad screen opens and closes, and
        // after the return the screen shows its reward dialog within two seconds of looper time.
        controller.pause().stop();
        ActivityController<AdActivity> adScreen = Robolectric.buildActivity(AdActivity.class, ad).setup();
        adScreen.get().finish();
        adScreen.pause();
        controller.restart().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        assertEquals("Good job!", title());
        // The reward dialog ignores back presses, so the prize is collected only through its
        // button.
        FancyGifDialog.dialog.onBackPressed();
        assertTrue(FancyGifDialog.dialog.isShowing());
        FancyGifDialog.dialog.findViewById(R.id.positiveBtn).performClick();
        // Expects the prize added to 20 spins; a label of "5" gives 25, both stored and shown.
        assertEquals(20 + Integer.parseInt(won), prefs.getInt(DataKeys.KEY_SPINS_LEFT, 0));
        assertEquals(String.valueOf(20 + Integer.parseInt(won)), text(freeSpin.getWindow().getDecorView(), R.id.userSpins));
        spinSound = freeSpin.spinPlayer;
        controller.pause().stop().destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(spinSound).getState());
    }

    @Test
    public void failedVideoRefundsTheTrial() {
        prefs.edit().putInt(DataKeys.KEY_SPIN_TRIALS, 2).commit();
        spin();
        // Dropping the network before tapping watch makes the video fail to load.
        shadowOf((ConnectivityManager) freeSpin.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        FancyGifDialog.dialog.findViewById(R.id.positiveBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Video Loading Failed ! Try again", ShadowToast.getTextOfLatestToast());
        // The trial the spin used is handed back, leaving 2 stored and shown.
        assertEquals(2, prefs.getInt(DataKeys.KEY_SPIN_TRIALS, 0));
        assertEquals("2", text(freeSpin.getWindow().getDecorView(), R.id.freeSpinTry));
    }

    @Test
    public void lastTrialStartsTheCooldownAndTheLockStopsSpins() {
        prefs.edit().putInt(DataKeys.KEY_SPIN_TRIALS, 1).commit();
        spin();
        assertEquals(0, prefs.getInt(DataKeys.KEY_SPIN_TRIALS, -1));
        assertTrue(prefs.getBoolean(DataKeys.KEY_FREE_BUTTON_CLICK, false));
        assertEquals(View.VISIBLE, freeSpin.findViewById(R.id.timerLayout).getVisibility());
        freeSpin.findViewById(R.id.spinBtn).performClick();
        assertEquals("Sorry! Your hourly free spins quota is over !", dialogMessage());

        // With the cooldown flag also set, the running-timer dialog appears instead and no trial
        // is taken.
        prefs.edit().putBoolean(DataKeys.KEY_IS_BUTOON_CLICK, true).commit();
        freeSpin.findViewById(R.id.spinBtn).performClick();
        assertEquals("Spin Time Is Running", title());
        assertEquals(0, prefs.getInt(DataKeys.KEY_SPIN_TRIALS, -1));
    }
}
