/*
 * Runs a prize wheel where each spin uses up one of a limited stock of free trials, and the prize
 * only reaches the stored spin balance after the player watches a rewarded video. A click on the
 * spin button passes several checks, lowers the stored trial count and spins the wheel to a random
 * segment. The wheel's selection callback turns that segment into a reward label and offers the
 * video, and onResume then opens the dialog whose ADD button credits the prize. When the trials
 * reach zero a one-hour countdown starts. Its end time is saved in onStop and onBackPressed and
 * read back in onStart, so it keeps running while the screen is away. All counters live in the
 * default SharedPreferences through the shared prefs and edit fields, which onCreate sets only
 * when a network is available.
 */
package com.sd.Cashaa;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.sd.Cashaa.FancyDialog.FancyGifDialog;
import com.sd.Cashaa.FancyDialog.FancyGifDialogListener;
import com.sd.Cashaa.WheelerBase.LuckyWheelView;
import com.sd.Cashaa.WheelerBase.Model.LuckyItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Acts as the click listener only for the spin button, which initIdsStuffs registers; onClick
 * still filters by view id.
 */
public class FreeSpinActivity extends AppCompatActivity implements View.OnClickListener {

    LuckyWheelView luckyWheel;
    ImageView spinButton;
    TextView freeSpinTryText;
    TextView userSpinsText;
    /**
     * luckyItems and rewardLabels are filled in the same order, so wheel segment k (1-based) pays
     * rewardLabels.get(k - 1).
     */
    List<LuckyItem> luckyItems = new ArrayList<>();
    List<String> rewardLabels   = new ArrayList<>();
    //you need to decide  how many spins user has at starting point
    private int leftSpins = 20;
    /**
     * Trials granted per cycle: the default when KEY_SPIN_TRIALS is unset, and the value written
     * back whenever a countdown ends.
     */
    private int userSpinTrial = 5;
    /**
     * Cooldown length in milliseconds: 1000 * 60 * 60 = 3,600,000, one hour.
     */
    private long freeTime = 1000 * 60 * 60;
    /**
     * Remaining cooldown in milliseconds; each tick updates it and it returns to freeTime when no
     * countdown runs.
     */
    private long freeTimeMillis = freeTime;
    /**
     * Wall-clock end of the countdown (currentTimeMillis plus remaining), saved so the remaining
     * time can be recomputed after the activity restarts.
     */
    private long freeTimeEdit;
    /**
     * True from startTime until the countdown finishes or is found expired in getFreeSpinTime.
     */
    private boolean freeTimeIsRunning;
    RelativeLayout timerLayout;
    RelativeLayout topLayout;
    TextView timerText;

    RewardedVideoAd rewardedVideoAd;
    private InterstitialAd mInterstitialAd;

    SharedPreferences prefs;
    SharedPreferences.Editor edit;
    private AdView bannerAd;

    CountDownTimer freeTimer;
    MediaPlayer spinPlayer,clickPlayer;
    Dialog congratsDialog;
    /**
     * Label of the last segment the wheel stopped on, kept so onResume can show it once the video
     * activity returns.
     */
    public String currentReward = "0";

    /**
     * Cannot be cancelled: shown when SHOW is pressed and dismissed when the ad loads, fails to
     * load, or the delayed congratulations step runs.
     */
    ProgressDialog rewardProgressDialog;

    /**
     * Set when a rewarded video loads and cleared when ADD is pressed, or when the video closes
     * without a reward, so the spin button shows "Please wait..." in between.
     */
    boolean isAdLoaded = false;
    /**
     * Blocks new spins from the start of a spin until the wheel reports the segment it stopped on.
     */
    boolean isSpinning = false;

    /**
     * onResume opens the congratulations dialog only when this and isSuccessAdsFinish are both
     * true. Since onResume sets it true after its check, the very first resume never shows the
     * dialog.
     */
    public boolean byPassAds=false;
    /**
     * Set by onRewarded and cleared by onResume after each check, so one reward produces one
     * congratulations dialog.
     */
    public boolean isSuccessAdsFinish=false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, otherwise Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_free_spin);

        // When offline only the dialog is shown. Views, prefs, edit and the progress dialog stay
        // unset, so later callbacks either check for null or catch the exception.
        if (!DataKeys.isNetworkAvailable(FreeSpinActivity.this)) {
            interenetNotAvailable();
        }
        else {
            displayAdmobBanner();
            initIdsStuffs();
            initMediaPlayer();

            prefs = PreferenceManager.getDefaultSharedPreferences(FreeSpinActivity.this);
            edit = prefs.edit();
            // Built once and reused for every video request.
            rewardProgressDialog = new ProgressDialog(FreeSpinActivity.this, android.R.style.Theme_Material_Light_Dialog_NoActionBar);
            rewardProgressDialog.setCancelable(false);
            rewardProgressDialog.setMessage("Reward video loading...");
        }
    }

    /**
     * Restores the cooldown from preferences. Example: if the stored end time is now + 90,000 ms,
     * freeTimeMillis becomes 90,000 and the countdown restarts from 00:01:30. If less than 1,000
     * ms remain, the cooldown counts as over: trials return to userSpinTrial, the layouts swap
     * back and any open dialog is cancelled.
     */
    private void getFreeSpinTime() {
        try {
            // When prefs is null (offline) the exception is swallowed and the fields keep their
            // values.
            freeTimeMillis = prefs.getLong(DataKeys.KEY_FREE_TIME_MILLIS, freeTime);
            freeTimeIsRunning = prefs.getBoolean(DataKeys.KEY_FREE_TIME_IS_RUNNING, false);
        } catch (Exception e) {
        }
        try {
            if (freeTimeIsRunning) {
                freeTimeEdit = prefs.getLong(DataKeys.KEY_FREE_TIME_EDIT, 0);
                freeTimeMillis = freeTimeEdit - System.currentTimeMillis();
                // Anything under one second is treated as finished rather than starting a
                // near-empty timer.
                if (freeTimeMillis <1000) {
                    timerLayout.setVisibility(View.INVISIBLE);
                    topLayout.setVisibility(View.VISIBLE);
                    freeTimeMillis = freeTime;
                    freeTimeIsRunning = false;
                    edit.putBoolean(DataKeys.KEY_FREE_TIME_IS_RUNNING, false);
                    edit.putBoolean(DataKeys.KEY_FREE_BUTTON_CLICK, false);
                    edit.putInt(DataKeys.KEY_SPIN_TRIALS, userSpinTrial);
                    edit.commit();

                    int trial = prefs.getInt(DataKeys.KEY_SPIN_TRIALS, userSpinTrial);
                    freeSpinTryText.setText(String.valueOf(trial));
                    setTimeText();
                    dialogDismiss();
                } else {
                    // startTime recomputes freeTimeEdit from this same remaining time, so the
                    // saved end time stays in place.
                    startTime();
                    // Reminds the player that the quota is used up while the countdown is still
                    // running.
                    dialogToWait();
                    timerLayout.setVisibility(View.VISIBLE);
                    topLayout.setVisibility(View.INVISIBLE);
                }
            } else {
                // No countdown pending, so the next one will start from the full hour.
                freeTimeMillis = freeTime;
                int trial = prefs.getInt(DataKeys.KEY_SPIN_TRIALS, userSpinTrial);
                freeSpinTryText.setText(String.valueOf(trial));
            }
        } catch (Exception e) {
        }
    }

    /**
     * Returns 1 to luckyItems.size() inclusive (1 to 10), because the wheel's target index is
     * 1-based. Each segment has the same one-in-ten chance.
     */
    private int getRandomIndex() {
        Random rand = new Random();
        return 1 + rand.nextInt(luckyItems.size());
    }

    /**
     * Fixed value handed to luckyWheel.setRound.
     */
    private int getRandomRound() {
        return 6;
    }

    /**
     * Creates and loads the shared rewarded-video instance on each call. The listener that
     * showAdmobRewardVideo attaches right after this receives its load callbacks.
     */
    private void loadAdmobRewardedVideoAd() {
        rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
        rewardedVideoAd.loadAd(getString(R.string.admobRewardVideo),
                new AdRequest.Builder().build());
    }

    /**
     * Formats freeTimeMillis as HH:MM:SS. Example: 125,000 ms gives minutes 125000 / 60000 = 2 and
     * seconds 125 % 60 = 5, shown as "00:02:05".
     */
    private void setTimeText() {
        int hours = (int) (freeTimeMillis / (1000 * 60 * 60)) % 1;
        int minutes = (int) (freeTimeMillis / (1000 * 60)) % 60;
        int seconds = (int) (freeTimeMillis / 1000) % 60;

        String timeLeftText = String.format("%02d:%02d:%02d", hours, minutes, seconds);
        timerText.setText(timeLeftText);
    }

    /**
     * Saves the end time, then counts freeTimeMillis down in one-second ticks. The running flag is
     * set after the timer starts so getFreeSpinTime and storeFreeSpinTime see the new state.
     */
    private void startTime() {
        freeTimeEdit = System.currentTimeMillis() + freeTimeMillis;
        try {
            freeTimer = new CountDownTimer(freeTimeMillis, 1000) {
                @Override
                public void onTick(long millis) {
                    // Keeps the remaining time current so storeFreeSpinTime saves the last tick's
                    // value.
                    freeTimeMillis = millis;
                    setTimeText();
                }

                @Override
                public void onFinish() {
                    setTimeText();
                    freeTimeMillis = freeTime;
                    freeTimeIsRunning = false;
                    timerLayout.setVisibility(View.INVISIBLE);
                    topLayout.setVisibility(View.VISIBLE);
                    // Unlocks the free spin path and restores the default trials. The commit makes
                    // the next getFreeSpinTime see no running countdown.
                    edit.putBoolean(DataKeys.KEY_FREE_BUTTON_CLICK, false);
                    edit.putBoolean(DataKeys.KEY_FREE_TIME_IS_RUNNING, false);
                    edit.putInt(DataKeys.KEY_SPIN_TRIALS, userSpinTrial);
                    edit.commit();

                    int trial = prefs.getInt(DataKeys.KEY_SPIN_TRIALS, userSpinTrial);
                    freeSpinTryText.setText(String.valueOf(trial));
                    // Cancels the quota-over dialog if it is still open.
                    dialogDismiss();
                }
            }.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
        freeTimeIsRunning = true;
    }

    /**
     * Saves remaining time, end time and running flag for getFreeSpinTime to read back in onStart.
     * Called from onStop and onBackPressed.
     */
    private void storeFreeSpinTime() {
        // edit stays null when onCreate found no network.
        if (edit == null) {
            return;
        }
        edit.putLong(DataKeys.KEY_FREE_TIME_MILLIS, freeTimeMillis);
        edit.putLong(DataKeys.KEY_FREE_TIME_EDIT, freeTimeEdit);
        edit.putBoolean(DataKeys.KEY_FREE_TIME_IS_RUNNING, freeTimeIsRunning);
        edit.commit();
    }

    /**
     * Offers the landed reward in a dialog that cannot be cancelled. SHOW requests the video and
     * shows the progress dialog. CANCEL does nothing, so the prize is dropped and the trial
     * already spent in onClick is not returned.
     */
    public void RewardingAdsCompulsorySetup(final String reward) {
        try {

            new FancyGifDialog.Builder(this)
                    .setAnim(R.style.Dialog)
                    .setTextTypeFace(Typeface.createFromAsset(getAssets(), "berlin_sans_fb_demi.TTF"))
                    .setTitle("You got " + reward + " Free Spins")
                    .setMessage("Show this video to add this Spins in your Spins Wallet ")
                    .setNegativeBtnText("CANCEL")
                    .setPositiveBtnBackground("#ffe100")
                    .setPositiveBtnText("SHOW")
                    .setNegativeBtnBackground("#ffe100")

                    .isCancellable(false)
                    .OnPositiveClicked(new FancyGifDialogListener() {
                        @Override
                        public void OnClick() {
                            Log.e("scoring", "DisplyRewardedVideosFacebook---------------------| ");

                            // The progress dialog stays up until the ad loads or fails; both paths
                            // dismiss it.
                            showAdmobRewardVideo(reward);
                            rewardProgressDialog.show();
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

    /**
     * Shown after a completed video. ADD parses the reward label as an int, so every label must be
     * a numeric string. It closes only through ADD, which also frees the spin button.
     */
    public void congratulationsDialog(final String reward) {
        try {

            new FancyGifDialog.Builder(this)
                    .setAnim(R.style.Dialog)
                    .setTextTypeFace(Typeface.createFromAsset(getAssets(), "berlin_sans_fb_demi.TTF"))
                    .setTitle("Good job!")
                    .setMessage("You got " + reward)
                    .setPositiveBtnBackground("#ffe100")
                    .setPositiveBtnText("ADD")
                    .setNegativeBtnBackground("#ffe100")

                    .isCancellable(false)
                    .OnPositiveClicked(new FancyGifDialogListener() {
                        @Override
                        public void OnClick() {
                            try {
                                // Cleared first so the spin button is freed before the parsing and
                                // preference steps run.
                                isAdLoaded = false;
                                // Example: label "7" with a stored balance of 20 gives 27, which
                                // is saved and displayed.
                                int lastSpins = Integer.valueOf(reward);
                                // leftSpins is the fallback when no balance has been stored yet.
                                int spinsLeft = prefs.getInt(DataKeys.KEY_SPINS_LEFT, leftSpins);
                                int updatedTotal = spinsLeft + lastSpins;
                                edit.putInt(DataKeys.KEY_SPINS_LEFT, updatedTotal);
                                edit.commit();
                                userSpinsText.setText("" + String.valueOf(updatedTotal));
                                congratsDialog.dismiss();
                                congratsDialog = null;
                            } catch (Exception e) {
                            }
                        }
                    })
                    .build();
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    /**
     * Cancels the shared static dialog of FancyGifDialog if it is showing; any exception is
     * printed and otherwise ignored.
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
     * Shown while the hourly countdown runs; its OK handler takes no further action.
     */
    public void dialogToWait() {
        try {
            new FancyGifDialog.Builder(this)
                    .setAnim(R.style.Dialog)
                    .setTextTypeFace(Typeface.createFromAsset(getAssets(), "berlin_sans_fb_demi.TTF"))
                    .setTitle("DAILY REWARD")
                    .setMessage("Sorry! Your hourly free spins quota is over !")
                    .setNegativeBtnText("CLOSE")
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
     * Loads a banner ad into the layout's adView.
     */
    public void displayAdmobBanner() {
        bannerAd = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        bannerAd.loadAd(adRequest);
    }
    /**
     * Binds the views, sets the typeface and builds the ten wheel segments. getFreeSpinTime,
     * onClick and onResume all touch these views, so this must run first.
     */
    public void initIdsStuffs() {
        Typeface berlinSansFbDemiTypeface = Typeface.createFromAsset(getAssets(), "berlin_sans_fb_demi.TTF");
        //user details text ids
        luckyWheel = (LuckyWheelView) findViewById(R.id.luckyWheel);

        spinButton = (ImageView) findViewById(R.id.spinBtn);
        spinButton.setOnClickListener(this);
        freeSpinTryText = (TextView) findViewById(R.id.freeSpinTry);
        freeSpinTryText.setTypeface(berlinSansFbDemiTypeface);
        userSpinsText = (TextView) findViewById(R.id.userSpins);
        userSpinsText.setTypeface(berlinSansFbDemiTypeface);
        timerText = (TextView) findViewById(R.id.timerText);
        topLayout = (RelativeLayout) findViewById(R.id.topLayout);
        timerLayout = (RelativeLayout) findViewById(R.id.timerLayout);

        //Storing item values and labels in lists.
        LuckyItem luckyItem1 = new LuckyItem();
        // Each segment's text equals the label stored at the same index, and congratulationsDialog
        // parses the label as an int, so both must stay numeric and in step.
        luckyItem1.text = "2";
        luckyItem1.icon = R.drawable.spin3;

        luckyItem1.color = 0xFFF8BBD0;
        luckyItems.add(luckyItem1);
        rewardLabels.add(0,"2");

        LuckyItem luckyItem2 = new LuckyItem();
        luckyItem2.text = "3";
        luckyItem2.icon = R.drawable.spin3;

        luckyItem2.color = 0xFFF48FB1;
        luckyItems.add(luckyItem2);
        rewardLabels.add(1,"3");

        LuckyItem luckyItem3 = new LuckyItem();
        luckyItem3.text = "0";
        luckyItem3.icon = R.drawable.spin3;

        luckyItem3.color = 0xFFF8BBD0;
        luckyItems.add(luckyItem3);
        rewardLabels.add(2,"0");

        LuckyItem luckyItem4 = new LuckyItem();
        luckyItem4.text = "1";
        luckyItem4.icon = R.drawable.spin3;

        luckyItem4.color = 0xFFF48FB1;
        luckyItems.add(luckyItem4);
        rewardLabels.add(3,"1");

        LuckyItem luckyItem5 = new LuckyItem();
        luckyItem5.text = "6";
        luckyItem5.icon = R.drawable.spin3;

        luckyItem5.color = 0xFFF8BBD0;
        luckyItems.add(luckyItem5);
        rewardLabels.add(4,"6");

        LuckyItem luckyItem6 = new LuckyItem();
        luckyItem6.text = "7";
        luckyItem6.icon = R.drawable.spin3;
        luckyItem6.color = 0xFFF48FB1;
        luckyItems.add(luckyItem6);
        rewardLabels.add(5,"7");

        LuckyItem luckyItem7 = new LuckyItem();
        luckyItem7.text = "5";
        luckyItem7.icon = R.drawable.spin3;

        luckyItem7.color = 0xFFF8BBD0;
        luckyItems.add(luckyItem7);
        rewardLabels.add(6,"5");

        LuckyItem luckyItem8 = new LuckyItem();
        luckyItem8.text = "8";
        luckyItem8.icon = R.drawable.spin3;

        luckyItem8.color = 0xFFF48FB1;
        luckyItems.add(luckyItem8);
        rewardLabels.add(7,"8");

        LuckyItem luckyItem9 = new LuckyItem();
        luckyItem9.text = "9";
        luckyItem9.icon = R.drawable.spin3;

        luckyItem9.color = 0xFFF8BBD0;
        luckyItems.add(luckyItem9);
        rewardLabels.add(8,"9");

        LuckyItem luckyItem10 = new LuckyItem();
        luckyItem10.text = "4";
        luckyItem10.icon = R.drawable.spin3;

        luckyItem10.color = 0xFFF48FB1;
        luckyItems.add(luckyItem10);
        rewardLabels.add(9,"4");



        // The wheel receives the list only after all ten segments are added.
        luckyWheel.setData(luckyItems);
        luckyWheel.setRound(getRandomRound());

        luckyWheel.setLuckyRoundItemSelectedListener(new LuckyWheelView.LuckyRoundItemSelectedListener() {
            @Override
            public void LuckyRoundItemSelected(int index) {
                if(prefs.getBoolean(DataKeys.KEY_SOUND_FLAG, false)){
                    if(spinPlayer!=null){
                        // A stopped MediaPlayer cannot simply be started again, so a fresh one is
                        // created for the next spin.
                        spinPlayer.stop();
                        initMediaPlayer();
                    }
                }
                try{
                    Log.e("scoring","2222---------------------| "+rewardLabels.get(index-1));
                    currentReward=rewardLabels.get(index-1);
                    RewardingAdsCompulsorySetup(rewardLabels.get(index-1));
                    isSpinning = false;
                }catch(Exception e){}
            }
        });


    }

    /**
     * Only acts when sound is on. It releases any previous spin player before creating a new one,
     * so at most one is held. When prefs is null the exception is printed and nothing is created.
     */
    public void initMediaPlayer()
    {
        try
        {
            if(prefs.getBoolean(DataKeys.KEY_SOUND_FLAG, false))
            {
                if(spinPlayer!=null){
                    spinPlayer.release();
                }
                spinPlayer=MediaPlayer.create(this, R.raw.spin_sound);
                spinPlayer.setLooping(false);
            }

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    /**
     * EXIT opens the home screen, finishes this activity and ends the process with System.exit(0).
     * CLOSE only dismisses the dialog and leaves this screen without its views or preferences set
     * up.
     */
    public void interenetNotAvailable() {
        try {
            new FancyGifDialog.Builder(FreeSpinActivity.this)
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
                    }).build();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // super finishes the activity; the timer state is then saved and the click sound played.
        super.onBackPressed();
        storeFreeSpinTime();
        soundOn();
    }

    @Override
    public void onClick(View v) {

        if (!DataKeys.isNetworkAvailable(FreeSpinActivity.this)) {

            interenetNotAvailable();

        }else {
            if (v.getId() == R.id.spinBtn) {
                try {
                    // The click sound plays for every online press of the spin button, even when
                    // the spin is then refused.
                    soundOn();
                    if (!isAdLoaded) {
                        if (!isSpinning) {
                            // Ensures an unplayed player exists before it is started below.
                            initMediaPlayer();
                            if (!prefs.getBoolean(DataKeys.KEY_IS_BUTOON_CLICK, false)) {
                                try {
                                    if (!prefs.getBoolean(DataKeys.KEY_FREE_BUTTON_CLICK, false)) {

                                        if (prefs.getBoolean(DataKeys.KEY_SOUND_FLAG, false)) {
                                            try {
                                                if (spinPlayer != null) {
                                                    spinPlayer.start();
                                                }
                                            } catch (Exception e) {
                                            }
                                        }
                                        isSpinning = true;
                                        // The trial is committed before the wheel turns, so it
                                        // stays spent whatever happens next. Only a failed video
                                        // load adds one back.
                                        int trial = prefs.getInt(DataKeys.KEY_SPIN_TRIALS, userSpinTrial);
                                        int updatedTrial = trial - 1;
                                        freeSpinTryText.setText(String.valueOf(updatedTrial));
                                        edit.putInt(DataKeys.KEY_SPIN_TRIALS, updatedTrial);
                                        edit.commit();
                                        int position = getRandomIndex();
                                        luckyWheel.startLuckyWheelWithTargetIndex(position);
                                        // Using the last trial starts the cooldown and swaps the
                                        // top counters for the timer.
                                        if (updatedTrial == 0) {
                                            try {
                                                edit.putBoolean(DataKeys.KEY_FREE_BUTTON_CLICK, true);
                                                edit.commit();
                                                timerLayout.setVisibility(View.VISIBLE);
                                                topLayout.setVisibility(View.INVISIBLE);
                                                startTime();
                                            } catch (Exception e) {
                                            }
                                        }
                                    } else {
                                        dialogToWait();
                                    }
                                } catch (Exception e) {
                                    Log.e("freeSpin","exceptionS----------------- "+e.getMessage());
                                }

                            } else {
                                spinTimeIsRunningDialog();
                            }
                        }

                    } else {
                        Toast.makeText(FreeSpinActivity.this, "Please wait...", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        try{
            // Only the spin player needs releasing here; each click player releases itself when it
            // finishes playing.
            if(spinPlayer!=null){
                spinPlayer.release();
                spinPlayer=null;
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Same reason as in the item listener: a stopped player must be replaced before it can
        // play again. prefs stays null when onCreate found no network.
        if(prefs!=null && prefs.getBoolean(DataKeys.KEY_SOUND_FLAG, false)){
            if(spinPlayer!=null && spinPlayer.isPlaying()){
                spinPlayer.stop();
                initMediaPlayer();
            }
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        initMediaPlayer();

        try {
            // Example: onRewarded set isSuccessAdsFinish, the video closed and this activity
            // resumed. About 1,000 ms later the congratulations dialog for currentReward appears
            // and the progress dialog is dismissed. The flag is then cleared so later resumes do
            // not repeat it.
            if(byPassAds && isSuccessAdsFinish){
                new Handler().postDelayed(new Runnable()
                {
                    @Override
                    public void run() {
                        congratulationsDialog(currentReward);
                        rewardProgressDialog.dismiss();
                    }
                }, 1000);
            }
            byPassAds = true;
            isSuccessAdsFinish = false;
        }
        catch (Exception e)
        {

        }
        try{
            // prefs is null after an offline onCreate, so the counters are left as they are.
            if(prefs!=null) {
                int trial = prefs.getInt(DataKeys.KEY_SPIN_TRIALS, userSpinTrial);
                freeSpinTryText.setText(String.valueOf(trial));
                int spinsLeft = prefs.getInt(DataKeys.KEY_SPINS_LEFT, leftSpins);
                userSpinsText.setText(String.valueOf(spinsLeft));
            }
        }
        catch (Exception e){}

    }


    @Override
    public void onStart() {
        super.onStart();
        // Pairs with onStop: the countdown is rebuilt from the saved end time each time the screen
        // becomes visible.
        getFreeSpinTime();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Saved before the timer is cancelled, so the last tick's remaining time is stored.
        storeFreeSpinTime();
        // getFreeSpinTime in onStart restarts the countdown from the stored end time.
        if (freeTimer != null) {
            freeTimer.cancel();
        }
    }

    /**
     * Starts a fresh load and attaches the listener. The video is shown as soon as it loads, and
     * the reward is credited later through onResume and the congratulations dialog.
     */
    public void showAdmobRewardVideo(final String reward) {
        loadAdmobRewardedVideoAd();
        rewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
            @Override
            public void onRewarded(RewardItem item)
                    {
                        // These flags make the next onResume, which follows the video closing,
                        // open the congratulations dialog.
                        isSuccessAdsFinish = true;
                        byPassAds = true;

                    }

            @Override
            public void onRewardedVideoAdLoaded() {
                // Blocks the spin button until ADD is pressed or the video closes without a
                // reward.
                isAdLoaded=true;
                rewardedVideoAd.show();
                rewardProgressDialog.dismiss();
            }

            @Override
            public void onRewardedVideoAdOpened() {

            }

            @Override
            public void onRewardedVideoStarted() {

            }

            @Override
            public void onRewardedVideoAdClosed() {
                // Closed before the reward: no congratulations dialog will free the spin button.
                if (!isSuccessAdsFinish) {
                    isAdLoaded = false;
                }
            }

            @Override
            public void onRewardedVideoAdLeftApplication() {

            }

            @Override
            public void onRewardedVideoAdFailedToLoad(int i) {
                rewardProgressDialog.dismiss();
                Toast.makeText(FreeSpinActivity.this,"Video Loading Failed ! Try again",Toast.LENGTH_SHORT).show();
                // Returns the trial spent on this spin. Example: 4 stored becomes 5.
                int updatedTrial = prefs.getInt(DataKeys.KEY_SPIN_TRIALS,userSpinTrial) + 1;
                freeSpinTryText.setText(String.valueOf(updatedTrial));
                edit.putInt(DataKeys.KEY_SPIN_TRIALS, updatedTrial);
                edit.commit();
            }

            @Override
            public void onRewardedVideoCompleted() {

            }
        });
    }

    /**
     * Creates a new MediaPlayer on every call when sound is enabled, released when it finishes.
     * prefs is null when onCreate found no network.
     */
    public void soundOn() {
        if(prefs!=null && prefs.getBoolean(DataKeys.KEY_SOUND_FLAG, false)){
            clickPlayer=MediaPlayer.create(FreeSpinActivity.this, R.raw.click);
            clickPlayer.setLooping(false);
            // Each click player releases itself when playback completes, so repeated clicks do not
            // leave players allocated.
            clickPlayer.setOnCompletionListener(MediaPlayer::release);
            clickPlayer.start();
        }
    }

    /**
     * Shown when KEY_IS_BUTOON_CLICK is set; its OK handler takes no further action.
     */
    public void spinTimeIsRunningDialog() {
        try {
            new FancyGifDialog.Builder(this)
                    .setAnim(R.style.Dialog)
                    .setTextTypeFace(Typeface.createFromAsset(getAssets(),"berlin_sans_fb_demi.TTF"))
                    .setTitle("Spin Time Is Running")
                    .setMessage("Please wait until finish your spin time")
                    .setNegativeBtnText("CLOSE")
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

}
