/*
 * The app's hub screen. When online at creation it starts looping background music, loads a banner
 * ad, binds the buttons and opens the default preferences; offline it shows only a no-internet
 * dialog. A spin cooldown is kept in preferences as a deadline. onStart calls getTime, which
 * either refills the spin count or restarts a CountDownTimer for the time left, and onStop calls
 * storeTime and cancels the timer. A stored sound flag decides, in onResume and on the sound
 * button, whether music plays, and soundOn plays clicks only while it is on. Each other button
 * rechecks the network, then opens another screen, a share chooser or the store listing.
 */
package com.sd.Cashaa;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.preference.PreferenceManager;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.applovin.sdk.AppLovinSdk;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.sd.Cashaa.FancyDialog.FancyGifDialog;
import com.sd.Cashaa.FancyDialog.FancyGifDialogListener;

public class Home_Activity extends AppCompatActivity implements View.OnClickListener {

    private InterstitialAd mInterstitialAd;
    private AdView bannerAd;

    private ImageView playBtn, freeSpinBtn, dailyCheckinBtn, walletBtn, rateUsBtn, shareBtn, redeemHistoryBtn, soundBtn;
    private TextView userScore, userSpin, timerText;
    private Animation fromBottom, fromTop;
    private LinearLayout midd;

    /**
     * time is the full cooldown of 3,600,000 ms, one hour. timeEdit holds the absolute deadline in
     * epoch milliseconds, and timeMillis holds the time still left, which the countdown lowers and
     * setTimeText formats.
     */
    private long timeEdit,time = 3600000;
    private long timeMillis = time;
    /**
     * This spin count is written back to preferences whenever the cooldown ends. It is also the
     * fallback when no count is stored.
     */
    private int leftSpins = 20;
    /**
     * True while a cooldown is counting. storeTime persists it so that getTime can resume the
     * countdown when the screen returns.
     */
    private boolean timeIsRunning;
    CountDownTimer countDownTimer;

    /**
     * prefs and edit stay null if onCreate ran offline, so every later use sits in a try block or
     * behind a null check.
     */
    public SharedPreferences prefs;
    public SharedPreferences.Editor edit;

    MediaPlayer backgroundMusic;
    MediaPlayer clickSound;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_home_);
        AppLovinSdk.initializeSdk(this);

        // When offline, only the dialog is shown. No music, ad, views or preferences are set up
        // for this instance.
        if (DataKeys.isNetworkAvailable(Home_Activity.this) == false) {
            interenetNotAvailable();
        } else {

            // Playback begins here without consulting the stored sound flag. onResume then starts
            // or stops it to match that flag.
            backgroundMusic = MediaPlayer.create(Home_Activity.this, R.raw.background);
            backgroundMusic.setLooping(true);
            backgroundMusic.start();

            displayAdmobBanner();
            initIds();

            //Shared preferences for data storage
            prefs = PreferenceManager
                    .getDefaultSharedPreferences(getApplicationContext());
            edit = prefs.edit();

        }
    }

    //Get Timer Data
    private void getTime() {

        // getting required data
        try {
            // Reads the stored remaining time and running flag, falling back to a full hour and
            // not running. If prefs is null, the exception is swallowed and the fields keep their
            // current values.
            timeMillis = prefs.getLong(DataKeys.KEY_TIME_MILLIS, time);
            timeIsRunning = prefs.getBoolean(DataKeys.KEY_TIME_IS_RUNNING, false);

        } catch (Exception e) {
        }
        try {
            if (timeIsRunning) {
                // The remaining time is rebuilt from the stored deadline and the clock rather than
                // from the stored timeMillis, so time spent away from the screen counts. For
                // example, a deadline 1,234,000 ms ahead restarts a 1,234,000 ms countdown.
                timeEdit = prefs.getLong(DataKeys.KEY_TIME_EDIT, 0);
                //Checking if time is up
                timeMillis = timeEdit - System.currentTimeMillis();
                // Less than one second left counts as finished. Spins are refilled to leftSpins
                // (20), the button flag is cleared, and the spin count replaces the timer. The
                // stored running flag is overwritten later by storeTime in onStop.
                if (timeMillis < 1000) {
                    timerText.setVisibility(View.INVISIBLE);
                    userSpin.setVisibility(View.VISIBLE);
                    timeMillis = time;
                    timeIsRunning = false;
                    edit.putBoolean(DataKeys.KEY_IS_BUTOON_CLICK, false);
                    edit.putInt(DataKeys.KEY_SPINS_LEFT, leftSpins);
                    edit.commit();
                    int spin_left = prefs.getInt(DataKeys.KEY_SPINS_LEFT, leftSpins);
                    userSpin.setText(String.valueOf(spin_left));
                    setTimeText();
                } else {
                    // While the cooldown is still running, the countdown restarts for the
                    // remaining time, the wait dialog appears, and the timer takes the place of
                    // the spin count.
                    startTime();
                    dialogToWait();
                    Log.e("Showing", "===================================================Showing");
                    timerText.setVisibility(View.VISIBLE);
                    userSpin.setVisibility(View.INVISIBLE);
                }

            } else {
                // When no cooldown is running, timeMillis is reset to a full hour for the next
                // start and the stored spin count is shown.
                timeMillis = time;

                int spin_left = prefs.getInt(DataKeys.KEY_SPINS_LEFT, leftSpins);
                userSpin.setText(String.valueOf(spin_left));

            }
        } catch (Exception e) {
        }


    }

    /**
     * Method to set the time's text
     */
    private void setTimeText() {
        int hours = (int) (timeMillis / (1000 * 60 * 60)) % 1;
        // Each unit is derived from whole milliseconds. For timeMillis = 1,234,000, minutes = 20
        // and seconds = 34, giving "00:20:34".
        int minutes = (int) (timeMillis / (1000 * 60)) % 60;
        int seconds = (int) (timeMillis / 1000) % 60;
        String timeLeft = String.format("%02d:%02d:%02d", hours, minutes, seconds);
        timerText.setText(timeLeft);
    }

    /**
     * Method to start count down timer
     */
    private void startTime() {
        // The deadline is fixed at start so that storeTime can save it and getTime can later
        // rebuild the remaining time from the clock.
        timeEdit = System.currentTimeMillis() + timeMillis;
        try {
            // The timer ticks once per second. Each tick copies the remaining time into
            // timeMillis, so storeTime always saves a current value.
            countDownTimer = new CountDownTimer(timeMillis, 1000) {

                public void onTick(long millisUntilFinished) {
                    timeMillis = millisUntilFinished;
                    setTimeText();
                }

                // On expiry the state is reset as in getTime. The running flag is also written to
                // preferences, so a restart does not resume a finished cooldown.
                public void onFinish() {
                    setTimeText();
                    timeMillis = time;
                    timeIsRunning = false;
                    timerText.setVisibility(View.INVISIBLE);
                    userSpin.setVisibility(View.VISIBLE);
                    edit.putBoolean(DataKeys.KEY_IS_BUTOON_CLICK, false);
                    edit.putBoolean(DataKeys.KEY_TIME_IS_RUNNING, false);
                    edit.putInt(DataKeys.KEY_SPINS_LEFT, leftSpins);
                    edit.commit();
                    int spin_left = prefs.getInt(DataKeys.KEY_SPINS_LEFT, leftSpins);
                    userSpin.setText(String.valueOf(spin_left));
                }

            }.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Marks the cooldown as active; storeTime persists this together with the deadline.
        timeIsRunning = true;
    }

    // Store current time data
    private void storeTime() {
        // edit stays null when the screen was created offline.
        if (edit == null) {
            return;
        }
        // The remaining time, deadline and running flag are saved together. getTime needs the
        // deadline and the flag, and uses the remaining time only as a starting value.
        edit.putLong(DataKeys.KEY_TIME_MILLIS, timeMillis);
        edit.putLong(DataKeys.KEY_TIME_EDIT, timeEdit);
        edit.putBoolean(DataKeys.KEY_TIME_IS_RUNNING, timeIsRunning);
        edit.commit();
    }


    //If the spin timer is still running then this dialog appears
    public void dialogToWait() {
        try {
            // getTime shows this dialog while a cooldown is still running. The OK handler is
            // empty, so answering it changes no state.
            new FancyGifDialog.Builder(Home_Activity.this)
                    .setAnim(R.style.Dialog)
                    .setTextTypeFace(Typeface.createFromAsset(Home_Activity.this.getAssets(), "berlin_sans_fb_demi.TTF"))
                    .setTitle("Please Wait...")
                    .setMessage("You have not enough Spins!")
                    .setNegativeBtnText("NOT NOW")
                    .setPositiveBtnBackground("#ffe100")
                    .setPositiveBtnText("OK")
                    .setNegativeBtnBackground("#ffe100")
                    .isCancellable(true)
                    .OnPositiveClicked(new FancyGifDialogListener() {
                        @Override
                        public void OnClick() {

                        }
                    })
                    .build();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Method for loading the admob banner
     */
    public void displayAdmobBanner() {

        // The layout must contain an AdView with id adView. The request is built with no extra
        // options.
        bannerAd = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        bannerAd.loadAd(adRequest);

    }


    // Initializing the views ids
    public void initIds() {

        // This must run after setContentView, because each findViewById below looks up the
        // inflated layout. The font from assets is shared by the score and spin labels.
        Typeface tf = Typeface.createFromAsset(getAssets(), "berlin_sans_fb_demi.TTF");
        fromBottom = AnimationUtils.loadAnimation(this, R.anim.left);
        fromTop = AnimationUtils.loadAnimation(this, R.anim.right);

        userScore = (TextView) findViewById(R.id.userScore);
        userScore.setTypeface(tf);
        userSpin = (TextView) findViewById(R.id.userSpin);
        userSpin.setTypeface(tf);
        playBtn = (ImageView) findViewById(R.id.playnow_btn);
        playBtn.setOnClickListener(this);
        freeSpinBtn = (ImageView) findViewById(R.id.freespin_btn);
        freeSpinBtn.setOnClickListener(this);
        dailyCheckinBtn = (ImageView) findViewById(R.id.dailyCheckin_btn);
        dailyCheckinBtn.setOnClickListener(this);
        walletBtn = (ImageView) findViewById(R.id.wallet_btn);
        walletBtn.setOnClickListener(this);
        redeemHistoryBtn = (ImageView) findViewById(R.id.history_btn);
        redeemHistoryBtn.setOnClickListener(this);
        soundBtn = (ImageView) findViewById(R.id.sound_btn);
        soundBtn.setOnClickListener(this);
        shareBtn = (ImageView) findViewById(R.id.share_btn);
        shareBtn.setOnClickListener(this);
        rateUsBtn = (ImageView) findViewById(R.id.rate_btn);
        rateUsBtn.setOnClickListener(this);
        // timerText gets no listener or typeface here. getTime and the countdown toggle its
        // visibility against userSpin.
        timerText = (TextView) findViewById(R.id.timerText);
    }

    // Handleing the no interenet conditions
    public void interenetNotAvailable() {
        try {
            new FancyGifDialog.Builder(Home_Activity.this)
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
                            // EXIT sends the user to the launcher home screen, finishes this
                            // activity, and then ends the whole process with System.exit.
                            Intent intent = new Intent(Intent.ACTION_MAIN);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.addCategory(Intent.CATEGORY_HOME);
                            startActivity(intent);
                            finish();
                            System.exit(0);

                        }
                    })
                    .build();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Overriding the onBackPressed method showing exit dialog
    @Override
    public void onBackPressed() {
        // The dialog is shown first. The click plays only if the stored sound flag is on.
        exitConfirmation();
        soundOn();
    }

    // Exit confirmation dialog method
    public void exitConfirmation() {
        try {
            new FancyGifDialog.Builder(Home_Activity.this)
                    .setAnim(R.style.Dialog)
                    .setTextTypeFace(Typeface.createFromAsset(Home_Activity.this.getAssets(), "berlin_sans_fb_demi.TTF"))
                    .setTitle("EXIT")
                    .setMessage("Are you sure you want to exit ?")
                    .setNegativeBtnText("CANCEL")
                    .setPositiveBtnBackground("#ffe100")
                    .setPositiveBtnText("EXIT")
                    .setNegativeBtnBackground("#ffe100")
                    .isCancellable(true)
                    .OnPositiveClicked(new FancyGifDialogListener() {
                        @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
                        @Override
                        public void OnClick() {
                            // finishAffinity closes this activity and those beneath it in the
                            // task. It needs API 16, as the annotation records.
                            finishAffinity();
                        }
                    })
                    .OnNegativeClicked(new FancyGifDialogListener() {
                        @Override
                        public void OnClick() {
                        }
                    })
                    .build();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Button listeners
    @Override
    public void onClick(View v) {

        // Every tap checks the connection again. If the network was lost after creation, the
        // dialog appears instead of the button's action.
        if (DataKeys.isNetworkAvailable(Home_Activity.this) == false) {
            interenetNotAvailable();
        } else {
            Intent intent;

            switch (v.getId()) {

                case R.id.playnow_btn:
                    // Each navigation case plays the click first, then opens its screen on top of
                    // this one. This activity stays in the back stack.
                    soundOn();
                    intent = new Intent(Home_Activity.this, PlayActivity.class);
                    startActivity(intent);
                    break;

                case R.id.freespin_btn:
                    soundOn();
                    intent = new Intent(Home_Activity.this, FreeSpinActivity.class);
                    startActivity(intent);
                    break;

                case R.id.dailyCheckin_btn:
                    soundOn();
                    intent = new Intent(Home_Activity.this, DailyCheckinActivity.class);
                    startActivity(intent);
                    break;

                case R.id.wallet_btn:
                    soundOn();
                    intent = new Intent(Home_Activity.this, WalletActivity.class);
                    startActivity(intent);
                    break;

                case R.id.history_btn:
                    soundOn();
                    intent = new Intent(Home_Activity.this, RedeemHistoryActivity.class);
                    startActivity(intent);
                    break;

                case R.id.sound_btn:
                    try {

                        // The flag holds the current sound state. soundOn runs before the flag is
                        // rewritten, so the click is heard when turning sound off (the flag is
                        // still true) but not when turning it on.
                        boolean flag = prefs.getBoolean(DataKeys.KEY_SOUND_FLAG, false);
                        if (flag) {
                            soundOn();
                            soundBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.soundoff_selector));
                            edit.putBoolean(DataKeys.KEY_SOUND_FLAG, false);
                            edit.commit();
                            try {
                                if (backgroundMusic != null) {
                                    // Stopping and releasing the player leaves a new, unstarted
                                    // one in its place, so the on branch and onResume still have a
                                    // player to use.
                                    backgroundMusic.stop();
                                    backgroundMusic.release();
                                    backgroundMusic = null;
                                    backgroundMusic = MediaPlayer.create(Home_Activity.this, R.raw.background);
                                }
                            } catch (Exception e) {
                            }

                        } else {
                            soundOn();
                            soundBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.soundon_selector));
                            edit.putBoolean(DataKeys.KEY_SOUND_FLAG, true);
                            edit.commit();
                            try {
                                if (backgroundMusic != null) {
                                    // The old player is released and a fresh one is looped and
                                    // started. A stopped MediaPlayer cannot simply be started
                                    // again.
                                    backgroundMusic.release();
                                    backgroundMusic = MediaPlayer.create(Home_Activity.this, R.raw.background);
                                    backgroundMusic.setLooping(true);
                                    backgroundMusic.start();
                                }
                            } catch (Exception e) {
                            }
                        }

                    } catch (Resources.NotFoundException e) {
                        e.printStackTrace();
                    }

                    break;

                case R.id.share_btn:
                    soundOn();
                    try {
                        // Builds a plain-text share offered through the system chooser. Any
                        // exception is swallowed.
                        Intent sharingIntent = new Intent();
                        sharingIntent.setAction(Intent.ACTION_SEND);
                        sharingIntent.setType("text/plain");
                        sharingIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.share_app_descriptions));
                        Intent shareIntent = Intent.createChooser(sharingIntent, "Share via");
                        startActivity(shareIntent);
                    } catch (Exception e) {
                    }

                    break;

                case R.id.rate_btn:
                    soundOn();
                    try {
                        // Opens the store listing for this app's own package name. Any exception,
                        // such as no app to handle the link, is swallowed.
                        Intent rate = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName()));
                        startActivity(rate);
                    } catch (Exception e) {
                    }

                    break;

            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        try {
            // The score and spin count are refreshed every time the screen returns, picking up any
            // values stored while it was away. If prefs is null, the first read throws and the
            // labels stay unchanged.
            int scorePoint = prefs.getInt(DataKeys.KEY_USER_SCORE, 0);
            userScore.setText(String.valueOf(scorePoint));
            int spin_left = prefs.getInt(DataKeys.KEY_SPINS_LEFT, leftSpins);
            userSpin.setText(String.valueOf(spin_left));
        } catch (Exception e) {
        }


        try {
            // Here a missing flag defaults to true, and writing it back stores that value on first
            // run. Music is then started or stopped to match.
            boolean flag = prefs.getBoolean(DataKeys.KEY_SOUND_FLAG, true);
            if (flag) {
                soundBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.soundon_selector));
                edit.putBoolean(DataKeys.KEY_SOUND_FLAG, true);
                edit.commit();
                if (backgroundMusic != null) {
                    // start resumes a player paused in onPause, or starts the fresh one left by
                    // onStop.
                    backgroundMusic.start();
                }
            } else {

                soundBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.soundoff_selector));
                edit.putBoolean(DataKeys.KEY_SOUND_FLAG, false);
                edit.commit();
                if (backgroundMusic != null) {
                    backgroundMusic.stop();
                }

            }
        } catch (Exception e) {
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        // Restores or restarts the cooldown each time the screen becomes visible. storeTime in
        // onStop is its counterpart.
        getTime();
    }

    @Override
    public void onStop() {
        super.onStop();
        // The time is saved before the timer is cancelled, so the deadline and remaining time
        // reflect the last tick.
        storeTime();
        // getTime in onStart restarts the countdown from the stored deadline.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        try {
            if (backgroundMusic != null) {
                // The player is stopped, released and replaced with a looping one that is not
                // started. onResume starts it if sound is on.
                backgroundMusic.stop();
                backgroundMusic.release();
                backgroundMusic = MediaPlayer.create(Home_Activity.this, R.raw.background);
                backgroundMusic.setLooping(true);
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            if (backgroundMusic != null) {
                // Releases the native player. Setting the field to null makes the later null
                // checks skip it.
                backgroundMusic.release();
                backgroundMusic = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        if (backgroundMusic != null) {
            // pause keeps the playback position, so the start in onResume continues where it left
            // off.
            backgroundMusic.pause();
        }
    }

    /**
     * Plays the click only while the stored sound flag is true. A new player is created for each
     * click and released when it finishes. prefs is null when the screen was created offline.
     */
    public void soundOn() {
        boolean flag = prefs != null && prefs.getBoolean(DataKeys.KEY_SOUND_FLAG, false);
        if (flag) {
            clickSound = MediaPlayer.create(Home_Activity.this, R.raw.click);
            clickSound.setLooping(false);
            // Each player releases itself on completion, so earlier clicks are freed even after
            // clickSound points to a newer player.
            clickSound.setOnCompletionListener(MediaPlayer::release);
            clickSound.start();
        }
    }
}
