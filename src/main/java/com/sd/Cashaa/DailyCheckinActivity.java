/*
 * Grants a once-per-calendar-day score bonus when the check-in image is tapped, keeping the score
 * and the last rewarded day in the default shared preferences under DataKeys keys. onCreate checks
 * the network first. Offline, it only shows the no-internet dialog and never sets the click
 * listener or opens the preferences; online, it loads a banner ad and wires the button. Each tap
 * re-checks the network and plays a click if sound is on. It then either rewards the user and
 * stores today's date, or shows an already-checked-in dialog.
 */
package com.sd.Cashaa;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.sd.Cashaa.FancyDialog.FancyGifDialog;
import com.sd.Cashaa.FancyDialog.FancyGifDialogListener;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Daily check-in: the first check-in of a calendar day adds checkinReward to the score.
 */
public class DailyCheckinActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Points added per successful check-in; with a stored score of 5 the first tap of the day
     * leaves 15.
     */
    private int checkinReward = 10;
    SharedPreferences prefs;
    SharedPreferences.Editor edit;
    MediaPlayer clickSound;
    private AdView bannerAd;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_daily_checkin);

        if (!DataKeys.isNetworkAvailable(this)) {
            interenetNotAvailable();
        } else {
            bannerAd = (AdView) findViewById(R.id.adView);
            bannerAd.loadAd(new AdRequest.Builder().build());
            ImageView checkinBtn = (ImageView) findViewById(R.id.checkinBtn);
            checkinBtn.setOnClickListener(this);
            prefs = PreferenceManager.getDefaultSharedPreferences(this);
            edit = prefs.edit();
        }
    }

    @Override
    public void onClick(View v) {
        if (!DataKeys.isNetworkAvailable(this)) {
            interenetNotAvailable();
            return;
        }
        soundOn();
        // Today as yyyy-MM-dd in the device's default time zone; the fixed US locale keeps the
        // digits the same whatever the user's locale, so a value stored earlier the same day
        // compares equal.
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        // The empty default means a user who has never checked in always gets the reward.
        if (today.equals(prefs.getString(DataKeys.KEY_LAST_CHECKIN_DAY, ""))) {
            new FancyGifDialog.Builder(this)
                    .setAnim(R.style.Dialog)
                    .setTextTypeFace(Typeface.createFromAsset(getAssets(), "berlin_sans_fb_demi.TTF"))
                    .setTitle("DAILY REWARD")
                    .setMessage("You have already checked in today. Come back tomorrow!")
                    .setPositiveBtnBackground("#ffe100")
                    .setPositiveBtnText("OK")
                    .isCancellable(true)
                    .build();
        } else {
            // Score and day go through one editor and are written together by a synchronous
            // commit, so a second tap right after already sees today's date.
            edit.putInt(DataKeys.KEY_USER_SCORE, prefs.getInt(DataKeys.KEY_USER_SCORE, 0) + checkinReward);
            edit.putString(DataKeys.KEY_LAST_CHECKIN_DAY, today);
            edit.commit();
            Toast.makeText(this, "You got " + checkinReward + " points", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Tapping EXIT sends the user to the home screen, finishes this screen and ends the process.
     */
    public void interenetNotAvailable() {
        new FancyGifDialog.Builder(this)
                .setTitle("No internet connection")
                .setMessage("Please turn on your internet connection")
                .setNegativeBtnText("CLOSE")
                .setPositiveBtnBackground("#ffe100")
                .setPositiveBtnText("EXIT")
                .setNegativeBtnBackground("#ffe100")
                .isCancellable(true)
                .OnPositiveClicked(new FancyGifDialogListener() {
                    @Override
                    public void OnClick() {
                        Intent intent = new Intent(Intent.ACTION_MAIN);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.addCategory(Intent.CATEGORY_HOME);
                        startActivity(intent);
                        finish();
                        System.exit(0);
                    }
                })
                .build();
    }

    /**
     * Creates a new player on each tap and releases it when the sound ends; nothing plays unless
     * the sound flag is stored as true, since its default here is false.
     */
    public void soundOn() {
        if (prefs.getBoolean(DataKeys.KEY_SOUND_FLAG, false)) {
            clickSound = MediaPlayer.create(this, R.raw.click);
            clickSound.setOnCompletionListener(MediaPlayer::release);
            clickSound.start();
        }
    }
}
