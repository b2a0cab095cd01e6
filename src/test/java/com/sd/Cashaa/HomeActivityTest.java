/*
 * Robolectric tests of the home screen and daily check-in: counters read from preferences, the
 * navigation buttons, sharing, rating, the exit prompt, the sound toggle and its players, the spin
 * cooldown and the once-per-day reward. Tests seed the default shared preferences before building
 * an activity and drive it by clicks and lifecycle calls. They read back preferences, view text
 * and the static FancyGifDialog.dialog. The static text and dialogMessage helpers are imported by
 * the other screen tests.
 */
package com.sd.Cashaa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import com.sd.Cashaa.FancyDialog.FancyGifDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    SharedPreferences prefs;

    @Before
    public void setUp() {
        // Every media source reports 500 ms, so players can be created and finish once the looper
        // advances a second.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(500, 0));
        prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /**
     * Reads the TextView with the given id under root; fails if that view is absent or not a
     * TextView.
     */
    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Message text of the dialog held in FancyGifDialog.dialog, so some dialog must have been
     * built first.
     */
    static String dialogMessage() {
        return text(FancyGifDialog.dialog.getWindow().getDecorView(), R.id.message);
    }

    @Test
    public void homeShowsCountsOpensScreensSharesRatesAndAsksBeforeExit() {
        prefs.edit().putInt(DataKeys.KEY_USER_SCORE, 42).putInt(DataKeys.KEY_SPINS_LEFT, 7).commit();
        Home_Activity home = Robolectric.buildActivity(Home_Activity.class).setup().get();
        assertEquals("42", text(home.getWindow().getDecorView(), R.id.userScore));
        assertEquals("7", text(home.getWindow().getDecorView(), R.id.userSpin));

        // The two arrays pair by position: the i-th button click must start the i-th screen.
        int[] buttons = {R.id.playnow_btn, R.id.freespin_btn, R.id.dailyCheckin_btn, R.id.wallet_btn, R.id.history_btn};
        Class<?>[] screens = {PlayActivity.class, FreeSpinActivity.class, DailyCheckinActivity.class, WalletActivity.class, RedeemHistoryActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            home.findViewById(buttons[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }

        home.findViewById(R.id.share_btn).performClick();
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The text being shared is carried inside the chooser intent as its EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(home.getString(R.string.share_app_descriptions), share.getStringExtra(Intent.EXTRA_TEXT));

        home.findViewById(R.id.rate_btn).performClick();
        assertEquals("https://play.google.com/store/apps/details?id=com.sd.Cashaa",
                shadowOf(home).getNextStartedActivity().getDataString());

        // Back press asks before leaving; confirming finishes the screen.
        home.onBackPressed();
        assertEquals("Are you sure you want to exit ?", dialogMessage());
        FancyGifDialog.dialog.findViewById(R.id.positiveBtn).performClick();
        assertTrue(home.isFinishing());
    }

    @Test
    public void soundButtonFlipsFlagSelectorAndMusic() {
        ActivityController<Home_Activity> controller = Robolectric.buildActivity(Home_Activity.class).setup();
        Home_Activity home = controller.get();
        View sound = home.findViewById(R.id.sound_btn);
        // With no sound flag stored, the screen starts with background music playing.
        assertTrue(home.backgroundMusic.isPlaying());
        MediaPlayer music = home.backgroundMusic;

        // The first tap turns sound off. The music player is released, a click plays and ends
        // within 1 s of looper time, the flag becomes false and the off selector is shown.
        sound.performClick();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(music).getState());
        MediaPlayer click = home.clickSound;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(click).getState());
        assertFalse(prefs.getBoolean(DataKeys.KEY_SOUND_FLAG, true));
        assertEquals(R.drawable.soundoff_selector, shadowOf(sound.getBackground()).getCreatedFromResId());
        assertFalse(home.backgroundMusic.isPlaying());
        music = home.backgroundMusic;

        // The second tap turns sound on again with a new looping music player, after releasing the
        // one held before.
        sound.performClick();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(music).getState());
        assertTrue(prefs.getBoolean(DataKeys.KEY_SOUND_FLAG, false));
        assertEquals(R.drawable.soundon_selector, shadowOf(sound.getBackground()).getCreatedFromResId());
        assertTrue(home.backgroundMusic.isPlaying());
        assertTrue(home.backgroundMusic.isLooping());

        music = home.backgroundMusic;
        // Stopping releases the current music; destroying releases whatever player the screen
        // holds by then.
        controller.pause().stop();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(music).getState());
        music = home.backgroundMusic;
        controller.destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(music).getState());
    }

    @Test
    public void cooldownShowsTimerWhileRunningAndRefillsSpinsWhenOver() {
        // Cooldown running, no spins left and a deadline 90 s ahead.
        prefs.edit().putBoolean(DataKeys.KEY_TIME_IS_RUNNING, true).putBoolean(DataKeys.KEY_IS_BUTOON_CLICK, true)
                .putInt(DataKeys.KEY_SPINS_LEFT, 0)
                .putLong(DataKeys.KEY_TIME_EDIT, System.currentTimeMillis() + 90_000).commit();
        ActivityController<Home_Activity> controller = Robolectric.buildActivity(Home_Activity.class).setup();
        Home_Activity home = controller.get();
        assertEquals(View.VISIBLE, home.findViewById(R.id.timerText).getVisibility());
        assertEquals(View.INVISIBLE, home.findViewById(R.id.userSpin).getVisibility());
        // 90 000 ms shows as 00:01:30, or 00:01:29 once a few milliseconds pass before the first
        // tick.
        assertTrue(text(home.getWindow().getDecorView(), R.id.timerText).matches("00:01:(29|30)"));
        assertEquals("You have not enough Spins!", dialogMessage());
        // The countdown stops with the screen; the next start resumes it from the deadline.
        controller.pause().stop();
        // Two minutes past a 90 s deadline the spins are still 0, so no refill happened while the
        // screen was stopped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
        assertEquals(0, prefs.getInt(DataKeys.KEY_SPINS_LEFT, -1));

        // A deadline already past makes the next start refill to 20 spins and clear the click
        // flag.
        prefs.edit().putLong(DataKeys.KEY_TIME_EDIT, System.currentTimeMillis() - 1).commit();
        home = Robolectric.buildActivity(Home_Activity.class).setup().get();
        assertEquals(View.VISIBLE, home.findViewById(R.id.userSpin).getVisibility());
        assertEquals("20", text(home.getWindow().getDecorView(), R.id.userSpin));
        assertEquals(20, prefs.getInt(DataKeys.KEY_SPINS_LEFT, 0));
        assertFalse(prefs.getBoolean(DataKeys.KEY_IS_BUTOON_CLICK, true));
    }

    @Test
    public void dailyCheckinRewardsOncePerDay() {
        prefs.edit().putInt(DataKeys.KEY_USER_SCORE, 5).commit();
        DailyCheckinActivity checkin = Robolectric.buildActivity(DailyCheckinActivity.class).setup().get();
        checkin.findViewById(R.id.checkinBtn).performClick();
        // 5 plus the reward of 10 gives 15.
        assertEquals(15, prefs.getInt(DataKeys.KEY_USER_SCORE, 0));

        // A second tap the same day leaves the score as it was and shows the already-checked-in
        // dialog once the looper runs.
        checkin.findViewById(R.id.checkinBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(15, prefs.getInt(DataKeys.KEY_USER_SCORE, 0));
        assertEquals("You have already checked in today. Come back tomorrow!", dialogMessage());
    }
}
