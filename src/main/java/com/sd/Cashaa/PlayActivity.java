/*
 * Runs a ten-segment prize wheel screen. A tap on the spin button spends one stored spin and turns
 * the wheel to a random segment. When it lands, a dialog's ADD button adds that segment's number
 * to the stored score and requests an interstitial ad. Spin count, score, sound flag and cooldown
 * state live in the default SharedPreferences, read through prefs and written through edit, and
 * onCreate sets both only when the network is available. When spins reach zero a one-hour
 * countdown starts; storeTime saves its deadline on stop, and getTime, run from onStart, either
 * resumes it or, once it has expired, refills the spin count.
 */
package com.sd.Cashaa;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.applovin.nativeAds.AppLovinNativeAd;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.sd.Cashaa.FancyDialog.FancyGifDialog;
import com.sd.Cashaa.FancyDialog.FancyGifDialogListener;
import com.sd.Cashaa.WheelerBase.LuckyWheelView;
import com.sd.Cashaa.WheelerBase.Model.LuckyItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class PlayActivity extends AppCompatActivity implements View.OnClickListener {

    LuckyWheelView wheelView;

    /**
     * Wheel segments and their numeric labels, kept in the same order so that wheelLabels.get(i)
     * names the segment at wheelItems position i; initIdStruff fills both lists once.
     */
    List<LuckyItem> wheelItems = new ArrayList<>();
    List<String> wheelLabels = new ArrayList<>();

    ImageView spinButton;

    TextView userScore;
    TextView userSpin;
    TextView timerText;

    RelativeLayout timerLayout;
    RelativeLayout topLayout;

    /**
     * spinSoundPlayer is touched only by playSpinSound and stopSpinSound; the spin button and the
     * wheel callback use spinPlayer instead.
     */
    MediaPlayer spinSoundPlayer;
    MediaPlayer coinPlayer;
    MediaPlayer clickPlayer;
    MediaPlayer spinPlayer;

    Animation fromBottom;
    Animation fromTop;

    /**
     * isSpinning blocks taps from the spin start until the wheel reports its landed segment;
     * isAdPending blocks them from the ADD click until the interstitial either loads or fails.
     */
    boolean isSpinning = false;
    boolean isAdPending = false;

    CountDownTimer countDownTimer;
    SharedPreferences prefs;
    SharedPreferences.Editor edit;

    /**
     * Default and refill value for the stored spin count; the live count is the KEY_SPINS_LEFT
     * entry in prefs.
     */
    private int leftSpins = 20;
    /**
     * Cooldown length of one hour (60*60*1000 = 3,600,000 ms); timeMillis holds the remaining
     * cooldown and is reset to this whenever no countdown runs.
     */
    private long time = 60 * 60 * 1000;
    private long timeMillis = time;
    /**
     * Wall-clock deadline of the running cooldown in System.currentTimeMillis terms, saved so the
     * countdown can resume after the activity stops.
     */
    private long timeEdit;
    private boolean timeIsRunning;
    private static final int NUM_ADS_TO_LOAD = 1;
    private AdView bannerAd;
    private InterstitialAd mInterstitialAd;
    private FrameLayout mediaViewPlaceholder;
    private AppLovinNativeAd nativeAd;

    /**
     * Returns a value from 1 to wheelItems.size() inclusive, matching the 1-based index the wheel
     * reports back; with ten segments nextInt(10) gives 0..9, so the result is 1..10. The list
     * must already be filled, because nextInt throws on a bound of zero.
     */
    private int getRandomIndex() {
        Random rand = new Random();
        return rand.nextInt(wheelItems.size()) + 1;
    }

    /**
     * Always returns 6, so every spin uses the same round count.
     */
    private int getRandomRound() {
        return 6;
    }

    /**
     * Looks up the star sprite drawable for the given rating.
     *
     * @return Drawable containing the stars graphic
     */
    private Drawable getStarRatingDrawable(final float rating) {
        // Grab the Drawable ID
        final String ratingDrawableName = "applovin_star_sprite_" + Float.toString(rating).replace(".", "_");
        // The resource name is built from the rating with its dot replaced, e.g. a rating of 4.5
        // gives applovin_star_sprite_4_5.
        final int ratingDrawableId = getApplicationContext().getResources().getIdentifier(ratingDrawableName, "drawable", getApplicationContext().getPackageName());
        return getApplicationContext().getResources().getDrawable(ratingDrawableId);
    }

    /**
     * Restores the cooldown when the activity starts. It reads the saved remainder and running
     * flag, then either resumes the countdown or shows the stored spin count. Both blocks swallow
     * exceptions, so when prefs is null the fields keep their defaults and no count is shown.
     */
    private void getTime() {
        try {
            timeMillis = prefs.getLong(DataKeys.KEY_TIME_MILLIS, time);
            timeIsRunning = prefs.getBoolean(DataKeys.KEY_TIME_IS_RUNNING, false);
        } catch (Exception e) {
        }
        try {
            if (timeIsRunning) {
                timeEdit = prefs.getLong(DataKeys.KEY_TIME_EDIT, 0);
                // The remainder is recomputed from the saved deadline, not taken from the saved
                // remainder, so time spent off screen counts; e.g. a deadline 90,000 ms ahead
                // leaves 90,000 ms.
                timeMillis = timeEdit - System.currentTimeMillis();
                // Less than one second left counts as finished: the timer panel is hidden, the
                // button lock is cleared and the count is refilled to leftSpins. The running flag
                // in prefs is rewritten later by storeTime.
                if (timeMillis < 1000) {
                    timerLayout.setVisibility(View.INVISIBLE);
                    topLayout.setVisibility(View.VISIBLE);
                    timeMillis = time;
                    timeIsRunning = false;
                    edit.putBoolean(DataKeys.KEY_IS_BUTOON_CLICK, false);
                    edit.putInt(DataKeys.KEY_SPINS_LEFT, leftSpins);
                    edit.commit();
                    int spins = prefs.getInt(DataKeys.KEY_SPINS_LEFT, leftSpins);
                    userSpin.setText(String.valueOf(spins));
                    setTimeText();
                } else {
                    // Time remains, so the countdown restarts from the remainder, and the wait
                    // dialog and timer panel are shown because spins are still locked.
                    startTime();
                    dialogToWait();
                    Log.e("Showing", "===================================================Showing");
                    timerLayout.setVisibility(View.VISIBLE);
                    topLayout.setVisibility(View.INVISIBLE);
                }
            } else {
                // No cooldown is running, so the remainder goes back to the full hour and the
                // stored count is displayed.
                timeMillis = time;
                int spins = prefs.getInt(DataKeys.KEY_SPINS_LEFT, leftSpins);
                userSpin.setText(String.valueOf(spins));
            }
        } catch (Exception e) {
        }
    }

    private void setTimeText() {
        int hours = (int) (timeMillis / (1000 * 60 * 60)) % 1;
        // Minutes and seconds are remainders after whole-minute and whole-second division, e.g.
        // 125,000 ms gives minutes 2 and seconds 5, shown as 02 and 05.
        int minutes = (int) (timeMillis / (1000 * 60)) % 60;
        int seconds = (int) (timeMillis / 1000) % 60;
        String timeLeft = String.format("%02d:%02d:%02d", hours, minutes, seconds);
        timerText.setText(timeLeft);
    }

    /**
     * Starts a countdown that ticks each second over timeMillis, recording its deadline in
     * timeEdit first so storeTime can save it. Each tick writes the remainder back into timeMillis
     * and the label. timeIsRunning is set after the try, so it becomes true even when constructing
     * the timer threw.
     */
    private void startTime() {
        timeEdit = System.currentTimeMillis() + timeMillis;
        try {
            countDownTimer = new CountDownTimer(timeMillis, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    timeMillis = millisUntilFinished;
                    setTimeText();
                }

                @Override
                public void onFinish() {
                    // The cooldown has ended: the full spin count is restored, the lock is cleared
                    // and any open wait dialog is closed. Unlike the expiry path in getTime, this
                    // writes KEY_TIME_IS_RUNNING false directly.
                    setTimeText();
                    timeMillis = time;
                    timeIsRunning = false;
                    timerLayout.setVisibility(View.INVISIBLE);
                    topLayout.setVisibility(View.VISIBLE);
                    edit.putBoolean(DataKeys.KEY_IS_BUTOON_CLICK, false);
                    edit.putBoolean(DataKeys.KEY_TIME_IS_RUNNING, false);
                    edit.putInt(DataKeys.KEY_SPINS_LEFT, leftSpins);
                    edit.commit();
                    int spins = prefs.getInt(DataKeys.KEY_SPINS_LEFT, leftSpins);
                    userSpin.setText(String.valueOf(spins));
                    dialogDismiss();
                }
            }.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
        timeIsRunning = true;
    }

    private void storeTime() {
        // edit stays null when onCreate found no network.
        if (edit == null) {
            return;
        }
        // The three values are written together because getTime reads all three back, and while
        // the running flag is true only the deadline decides what remains.
        edit.putLong(DataKeys.KEY_TIME_MILLIS, timeMillis);
        edit.putLong(DataKeys.KEY_TIME_EDIT, timeEdit);
        edit.putBoolean(DataKeys.KEY_TIME_IS_RUNNING, timeIsRunning);
        edit.commit();
    }

    /**
     * Shows the win dialog for a landed segment's label. On ADD it requests an interstitial, marks
     * an ad as pending so the spin button waits, redisplays the stored spin count and adds the
     * label's number to the stored score. The CANCEL handler is empty, so nothing is added.
     */
    public void congratulationsDialog(final String wonAmount) {
        try {
            new FancyGifDialog.Builder(PlayActivity.this)
                    .setAnim(R.style.Dialog)
                    .setTextTypeFace(Typeface.createFromAsset(getAssets(), "berlin_sans_fb_demi.TTF"))
                    .setTitle("Excellent  job!")
                    .setMessage("You got " + wonAmount)
                    .setNegativeBtnText("CANCEL")
                    .setPositiveBtnBackground("#ffe100")
                    .setPositiveBtnText("ADD")
                    .setNegativeBtnBackground("#ffe100")
                    .isCancellable(true)
                    .OnPositiveClicked(new FancyGifDialogListener() {
                        @Override
                        public void OnClick() {
                            displyAdmobInterstitial();
                            // Set after the load request is issued; the listener callbacks that
                            // clear it run later.
                            isAdPending = true;
                            // e.g. a stored score of 40 and a label of "6" give 46, which is both
                            // shown and committed.
                            int won = Integer.valueOf(wonAmount);
                            int spins = prefs.getInt(DataKeys.KEY_SPINS_LEFT, leftSpins);
                            userSpin.setText("" + String.valueOf(spins));
                            won += prefs.getInt(DataKeys.KEY_USER_SCORE, 0);
                            userScore.setText("" + String.valueOf(won));
                            edit.putInt(DataKeys.KEY_USER_SCORE, won);
                            edit.commit();
                        }
                    })
                    .OnNegativeClicked(new FancyGifDialogListener() {
                        @Override
                        public void OnClick() {

                        }
                    })
                    .build();
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    /**
     * Closes the dialog that FancyGifDialog keeps in its static dialog field, if it is showing;
     * onFinish calls it so the wait dialog does not stay open after the cooldown ends.
     */
    public void dialogDismiss() {
        try {
            if (FancyGifDialog.dialog.isShowing()) {
                Log.e("Dismissed", "===================================================Dismissed");
                FancyGifDialog.dialog.cancel();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the dialog used while spins are locked by the cooldown; its OK handler performs no
     * action of its own.
     */
    public void dialogToWait() {
        try {
            new FancyGifDialog.Builder(PlayActivity.this)
                    .setAnim(R.style.Dialog)
                    .setTextTypeFace(Typeface.createFromAsset(getAssets(), "berlin_sans_fb_demi.TTF"))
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
     * Loads a banner into the layout's adView; no listener is set, so a failed load is not
     * reported here.
     */
    public void displayAdmobBanner() {
        bannerAd = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        bannerAd.loadAd(adRequest);
    }

    /**
     * Requests a fresh interstitial on each call and shows it as soon as it loads. Loading either
     * succeeds or fails, and both outcomes clear isAdPending, which unblocks the spin button.
     */
    public void displyAdmobInterstitial() {
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                mInterstitialAd.show();
                isAdPending = false;

            }

            @Override
            public void onAdFailedToLoad(int i) {
                isAdPending = false;
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdLeftApplication() {
            }

            @Override
            public void onAdClosed() {
            }
        });
    }

    /**
     * Looks up the score, spin and timer views, applies the asset font to the two counters and
     * registers this activity as the spin button's click handler.
     */
    public void init() {
        Typeface font = Typeface.createFromAsset(getAssets(), "berlin_sans_fb_demi.TTF");
        userScore = (TextView) findViewById(R.id.userScore);
        userScore.setTypeface(font);
        userSpin = (TextView) findViewById(R.id.userSpin);
        userSpin.setTypeface(font);
        timerText = (TextView) findViewById(R.id.timerText);
        spinButton = (ImageView) findViewById(R.id.spinBtn);
        spinButton.setOnClickListener(this);
        timerLayout = (RelativeLayout) findViewById(R.id.timerLayout);
        topLayout = (RelativeLayout) findViewById(R.id.topLayout);
        fromBottom = AnimationUtils.loadAnimation(this, R.anim.left);
        fromTop = AnimationUtils.loadAnimation(this, R.anim.right);
    }

    /**
     * When sound is on, releases any existing coin player and creates a fresh non-looping one, so
     * only one instance is ever held.
     */
    public void initCoinSound() {
        try {
            if (prefs.getBoolean(DataKeys.KEY_SOUND_FLAG, false)) {
            stopCoinSound();
            coinPlayer = MediaPlayer.create(this, R.raw.collect_coin);
            coinPlayer.setLooping(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the ten segments with alternating colors and stores each label at the same position
     * in wheelLabels, keeping the two lists aligned. Labels repeat ("2" and "3" each appear
     * twice), so a won amount does not identify a single segment.
     */
    public void initIdStruff() {
        wheelView = (LuckyWheelView) findViewById(R.id.luckyWheel);

        LuckyItem luckyItem = new LuckyItem();
        luckyItem.text = "2";
        luckyItem.icon = R.drawable.money_a;
        luckyItem.color = 0xFFF8BBD0;
        wheelItems.add(luckyItem);
        wheelLabels.add(0, "2");

        luckyItem = new LuckyItem();
        luckyItem.text = "3";
        luckyItem.icon = R.drawable.money_a;
        luckyItem.color = 0xFFF48FB1;
        wheelItems.add(luckyItem);
        wheelLabels.add(1, "3");

        luckyItem = new LuckyItem();
        luckyItem.text = "0";
        luckyItem.icon = R.drawable.money_a;
        luckyItem.color = 0xFFF8BBD0;
        wheelItems.add(luckyItem);
        wheelLabels.add(2, "0");

        luckyItem = new LuckyItem();
        luckyItem.text = "1";
        luckyItem.icon = R.drawable.money_a;
        luckyItem.color = 0xFFF48FB1;
        wheelItems.add(luckyItem);
        wheelLabels.add(3, "1");

        luckyItem = new LuckyItem();
        luckyItem.text = "6";
        luckyItem.icon = R.drawable.money_a;
        luckyItem.color = 0xFFF8BBD0;
        wheelItems.add(luckyItem);
        wheelLabels.add(4, "6");

        luckyItem = new LuckyItem();
        luckyItem.text = "2";
        luckyItem.icon = R.drawable.money_a;
        luckyItem.color = 0xFFF48FB1;
        wheelItems.add(luckyItem);
        wheelLabels.add(5, "2");

        luckyItem = new LuckyItem();
        luckyItem.text = "5";
        luckyItem.icon = R.drawable.money_a;
        luckyItem.color = 0xFFF8BBD0;
        wheelItems.add(luckyItem);
        wheelLabels.add(6, "5");

        luckyItem = new LuckyItem();
        luckyItem.text = "3";
        luckyItem.icon = R.drawable.money_a;
        luckyItem.color = 0xFFF48FB1;
        wheelItems.add(luckyItem);
        wheelLabels.add(7, "3");

        luckyItem = new LuckyItem();
        luckyItem.text = "4";
        luckyItem.icon = R.drawable.money_a;
        luckyItem.color = 0xFFF8BBD0;
        wheelItems.add(luckyItem);
        wheelLabels.add(8, "4");

        luckyItem = new LuckyItem();
        luckyItem.text = "9";
        luckyItem.icon = R.drawable.money_a;
        luckyItem.color = 0xFFF48FB1;
        wheelItems.add(luckyItem);
        wheelLabels.add(9, "9");

        wheelView.setData(wheelItems);

        wheelView.setRound(getRandomRound());

        // Runs when the wheel stops on a segment. With sound on it rebuilds the spin player and
        // plays the coin sound. It then clears isSpinning and opens the win dialog for that
        // segment's label.
        wheelView.setLuckyRoundItemSelectedListener(new LuckyWheelView.LuckyRoundItemSelectedListener() {
            @Override
            public void LuckyRoundItemSelected(int index) {
                if (prefs.getBoolean(DataKeys.KEY_SOUND_FLAG, false)) {
                if (spinPlayer != null) {
                    spinPlayer.stop();
                    // A stopped MediaPlayer cannot start again without being prepared, so a new
                    // player is created in its place.
                    initMediaPlayer();
                }
                }
                if (prefs.getBoolean(DataKeys.KEY_SOUND_FLAG, false)) {
                try {
                    if(coinPlayer != null) {
                        coinPlayer.start();
                    }
                } catch (Exception e) {
                }
                }
                // e.g. index 5 reads wheelLabels.get(4), which is "6"; an out-of-range index is
                // caught here, so no dialog appears.
                try {
                    isSpinning = false;
                    // The wheel reports 1-based indices
                    congratulationsDialog(wheelLabels.get(index-1));
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * When sound is on, releases any existing spin player and creates a fresh non-looping one;
     * with sound off the current player is left as it is.
     */
    public void initMediaPlayer() {
        try {
            if (prefs.getBoolean(DataKeys.KEY_SOUND_FLAG, false)) {
            if (spinPlayer != null) {
                spinPlayer.release();
            }
            spinPlayer = MediaPlayer.create(this, R.raw.spin_sound);
            spinPlayer.setLooping(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the no-connection dialog. EXIT opens the home screen, finishes this activity and ends
     * the process with System.exit. onCreate shows it in place of its remaining setup, and onClick
     * shows it in place of a spin.
     */
    public void interenetNotAvailable() {
        try {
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
                            Intent i = new Intent(Intent.ACTION_MAIN);
                            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            i.addCategory(Intent.CATEGORY_HOME);
                            startActivity(i);
                            finish();
                            System.exit(0);
                        }
                    })
                    .build();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Saves the cooldown and plays the click sound; both run inside the try, so an exception from
     * either is only logged.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        try {
            storeTime();
            soundOn();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles the spin button, checking in order for a network, a pending ad, a spin in progress
     * and then the cooldown lock in prefs. An accepted spin decrements and commits the count
     * before the wheel starts, so leaving mid-spin still uses up that spin.
     */
    @Override
    public void onClick(View view) {
        try {
            if (!DataKeys.isNetworkAvailable(this)) {
                interenetNotAvailable();
                return;
            }
            switch (view.getId()) {
                case R.id.spinBtn:
                    // The click sound plays even when the checks below then refuse the spin.
                    soundOn();
                    if (isAdPending) {
                        Toast.makeText(this, "Please wait...", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (isSpinning) {
                        return;
                    }
                    // Fresh spin and coin players are built on each accepted tap, before the
                    // cooldown lock is checked.
                    initMediaPlayer();
                    initCoinSound();
                    try {
                    if (prefs.getBoolean(DataKeys.KEY_IS_BUTOON_CLICK, false)) {
                        dialogToWait();
                    } else {
                        if (prefs.getBoolean(DataKeys.KEY_SOUND_FLAG, false)) {
                            try {
                                if (spinPlayer != null) {
                                    spinPlayer.start();
                                }

                            } catch (Exception e) {
                            }
                        }
                        // e.g. a stored count of 1 becomes 0 here, which starts the cooldown below
                        // right after this spin begins.
                        int spins = prefs.getInt(DataKeys.KEY_SPINS_LEFT, leftSpins);
                        spins--;
                        userSpin.setText(String.valueOf(spins));
                        edit.putInt(DataKeys.KEY_SPINS_LEFT, spins);
                        edit.commit();
                        isSpinning = true;
                        int index = getRandomIndex();
                        wheelView.startLuckyWheelWithTargetIndex(index);
                        // Reaching zero sets the KEY_IS_BUTOON_CLICK lock, swaps the score panel
                        // for the timer and starts the countdown; the lock holds until onFinish or
                        // getTime clears it.
                        if (spins <= 0) {
                            edit.putBoolean(DataKeys.KEY_IS_BUTOON_CLICK, true);
                            edit.commit();
                            timerLayout.setVisibility(View.VISIBLE);
                            topLayout.setVisibility(View.INVISIBLE);
                            startTime();
                        }
                    }
                    } catch (Exception e) {
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets up a full-screen window with no title, which must happen before setContentView. With no
     * network only the dialog is shown and no view, player, prefs or ad field is set, which is why
     * later methods check prefs and edit for null.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_play);
        if (!DataKeys.isNetworkAvailable(this)) {
            interenetNotAvailable();
        } else {
            initIdStruff();
            this.init();
            this.initMediaPlayer();
            this.initCoinSound();
            this.displayAdmobBanner();
            this.prefs = PreferenceManager.getDefaultSharedPreferences(this);
            this.edit = prefs.edit();
            mInterstitialAd = new InterstitialAd(this);
            mInterstitialAd.setAdUnitId(getResources().getString(R.string.admob_interstitial));
        }

    }

    /**
     * Releases the spin and coin players, each in its own try so that a failure in one does not
     * skip the other.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            if (spinPlayer != null) {
                spinPlayer.release();
                spinPlayer = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            stopCoinSound();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // A stopped player is replaced so the sound can play again after the activity resumes.
        // prefs stays null when onCreate found no network.
        if (prefs != null && prefs.getBoolean(DataKeys.KEY_SOUND_FLAG, false)) {
            if (spinPlayer != null && spinPlayer.isPlaying()) {
                spinPlayer.stop();
                initMediaPlayer();
            }
        }
        if (prefs != null && prefs.getBoolean(DataKeys.KEY_SOUND_FLAG, false)) {
            if (coinPlayer != null && coinPlayer.isPlaying()) {
                coinPlayer.stop();
                initCoinSound();
            }
        }
    }

    /**
     * Rebuilds the spin player and refreshes both counters from prefs whenever the activity comes
     * back to the foreground.
     */
    @Override
    public void onResume() {
        super.onResume();
        this.initMediaPlayer();
        try {
            if (prefs != null) {
                int won = prefs.getInt(DataKeys.KEY_USER_SCORE, 0);
                userScore.setText("" + String.valueOf(won));
                int spins = prefs.getInt(DataKeys.KEY_SPINS_LEFT, leftSpins);
                userSpin.setText(String.valueOf(spins));
            }
        } catch (Exception e) {
        }
    }

    /**
     * Restores or resumes the cooldown each time the activity becomes visible, pairing with the
     * save and timer cancel in onStop.
     */
    @Override
    public void onStart() {
        super.onStart();
        this.getTime();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Saves the remaining time and the deadline each time the activity leaves the screen. The
        // countdown stops here, and getTime in onStart restarts it from the saved deadline.
        this.storeTime();
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // The coin player is released only when a spin was still in progress as the activity
        // stopped.
        if (this.isSpinning) {
            stopCoinSound();
        }
    }

    /**
     * Starts the coin sound only when no coin player exists, so an existing player, even a
     * finished one, is not played again.
     */
    public void playCoinSound() {
        if (coinPlayer == null) {
            coinPlayer = MediaPlayer.create(this, R.raw.collect_coin);
            coinPlayer.start();
        }
    }

    /**
     * Same pattern for spinSoundPlayer: stopSpinSound releases it and clears the field, so the
     * next call creates a new player.
     */
    public void playSpinSound() {
        if (spinSoundPlayer == null) {
            spinSoundPlayer = MediaPlayer.create(this, R.raw.spin_sound);
            spinSoundPlayer.start();
        }
    }

    /**
     * Plays the click sound when the sound flag is set; prefs must be non-null here, as it is once
     * onCreate has found a network.
     */
    public void soundOn() {
        if (prefs.getBoolean(DataKeys.KEY_SOUND_FLAG, false)) {
            // A new player is created on every call and released when it finishes.
            clickPlayer = MediaPlayer.create(this, R.raw.click);
            clickPlayer.setLooping(false);
            // Each finished player releases itself; clickPlayer still refers to it after the
            // release.
            clickPlayer.setOnCompletionListener(MediaPlayer::release);
            clickPlayer.start();
        }
    }

    /**
     * Releasing the player and clearing the field lets initCoinSound and playCoinSound create a
     * new player afterwards.
     */
    public void stopCoinSound() {
        if (coinPlayer != null) {
            coinPlayer.release();
            coinPlayer = null;
        }
    }

    public void stopSpinSound() {
        if (spinSoundPlayer != null) {
            spinSoundPlayer.release();
            spinSoundPlayer = null;
        }
    }

}
