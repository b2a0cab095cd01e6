/*
 * Robolectric tests of the paid spin screen. Each spin costs one stored spin, and the prize goes
 * to the score through the reward dialog, followed by an ad. Spending the last spin starts the
 * cooldown that blocks further spins. The second test checks that every media player the screen
 * creates is released, including when the screen is left mid-spin. It also checks that the
 * cooldown gives no refill once the screen is gone.
 */
package com.sd.Cashaa;

import static com.sd.Cashaa.HomeActivityTest.dialogMessage;
import static com.sd.Cashaa.HomeActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.media.MediaPlayer;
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

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PlayActivityTest {

    SharedPreferences prefs;

    @Before
    public void setUp() {
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(500, 0));
        prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /** Taps spin, lets the wheel stop and returns the label of the item under the pointer. */
    static String spin(PlayActivity play) {
        play.findViewById(R.id.spinBtn).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // wheelItems holds the items in wheel order; the 1-based index minus one picks the item
        // whose label was won.
        return play.wheelItems.get(LuckyWheelViewTest.indexUnderPointer(play.wheelView) - 1).text;
    }

    @Test
    public void spinCostsASpinAddsThePrizeAndLocksAtZero() {
        // Score 10 and 2 spins: one spin leaves 1, and the prize makes the score 10 plus the
        // label, e.g. 15 for "5".
        prefs.edit().putInt(DataKeys.KEY_USER_SCORE, 10).putInt(DataKeys.KEY_SPINS_LEFT, 2).commit();
        PlayActivity play = Robolectric.buildActivity(PlayActivity.class).setup().get();

        String won = spin(play);
        assertEquals(1, prefs.getInt(DataKeys.KEY_SPINS_LEFT, 0));
        assertEquals("1", text(play.getWindow().getDecorView(), R.id.userSpin));
        assertEquals("You got " + won, dialogMessage());
        FancyGifDialog.dialog.findViewById(R.id.positiveBtn).performClick();
        assertEquals(10 + Integer.parseInt(won), prefs.getInt(DataKeys.KEY_USER_SCORE, 0));
        // The ad is pending until the main looper runs; then the flag is cleared and AdActivity
        // has been started.
        assertTrue(play.isAdPending);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(play.isAdPending);
        assertEquals(AdActivity.class.getName(), shadowOf(play).getNextStartedActivity().getComponent().getClassName());

        // Spending the second spin leaves 0, sets the cooldown flag, shows the timer and hides the
        // top counters.
        spin(play);
        assertEquals(0, prefs.getInt(DataKeys.KEY_SPINS_LEFT, -1));
        assertTrue(prefs.getBoolean(DataKeys.KEY_IS_BUTOON_CLICK, false));
        assertEquals(View.VISIBLE, play.findViewById(R.id.timerLayout).getVisibility());
        assertEquals(View.INVISIBLE, play.findViewById(R.id.topLayout).getVisibility());

        // With no spins, a tap only shows the not-enough-spins dialog, and the count never goes
        // below 0.
        play.findViewById(R.id.spinBtn).performClick();
        assertEquals("You have not enough Spins!", dialogMessage());
        assertEquals(0, prefs.getInt(DataKeys.KEY_SPINS_LEFT, -1));
    }

    @Test
    public void spentSoundsAreReleasedAndTheCooldownTimerStopsWithTheScreen() {
        prefs.edit().putBoolean(DataKeys.KEY_SOUND_FLAG, true).putInt(DataKeys.KEY_SPINS_LEFT, 2).commit();
        ActivityController<PlayActivity> controller = Robolectric.buildActivity(PlayActivity.class).setup();
        PlayActivity play = controller.get();
        MediaPlayer spinSound = play.spinPlayer;

        // After the spin the spin and click players are released once their 500 ms sounds end.
        spin(play);
        MediaPlayer coin = play.coinPlayer;
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(spinSound).getState());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(play.clickPlayer).getState());
        // A further tap releases the coin player left from the previous prize.
        play.findViewById(R.id.spinBtn).performClick();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(coin).getState());

        // Leaving while the wheel turns, and then closing the screen, releases every player.
        coin = play.coinPlayer;
        controller.pause().stop();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(coin).getState());
        spinSound = play.spinPlayer;
        controller.destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(spinSound).getState());
        // Two hours of looper time after destroy still leave 0 spins, so the cooldown timer did
        // not outlive the screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(2));
        assertEquals(0, prefs.getInt(DataKeys.KEY_SPINS_LEFT, -1));
    }
}
