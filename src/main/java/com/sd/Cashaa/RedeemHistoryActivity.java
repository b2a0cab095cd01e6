/*
 * Shows a full-screen list of redeem entries read from the Firebase "user" node, along with an
 * AdMob banner, an interstitial shown as soon as it loads, and optional looping background music.
 * onCreate sets all of this up only when a network is available. Otherwise it shows a dialog
 * offering to exit and leaves listView, prefs, the ad objects and the player null, which the later
 * lifecycle methods check for. onResume attaches a value listener that rebuilds the list's adapter
 * on each change, and onPause removes it, so the list updates live only while the screen is in
 * front. Music follows the sound flag in the default SharedPreferences.
 */
package com.sd.Cashaa;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.sd.Cashaa.FancyDialog.FancyGifDialog;
import com.sd.Cashaa.FancyDialog.FancyGifDialogListener;

import java.util.ArrayList;
import java.util.List;

public class RedeemHistoryActivity extends AppCompatActivity {
    CustomAdapter adapter;
    ListView listView;
    MediaPlayer backgroundSound, clickSound;
    SharedPreferences prefs;
    SharedPreferences.Editor edit;
    FirebaseUser currentUser;
    /**
     * Listener returned by addValueEventListener, kept so onPause can detach it from the same
     * path.
     */
    ValueEventListener historyListener;
    private FirebaseAuth firebaseAuth;
    private InterstitialAd mInterstitialAd;
    private AdView bannerAd;

    public void displayAdmobBanner() {
        bannerAd = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        bannerAd.loadAd(adRequest);
    }

    /**
     * Each change delivers the whole "user" node; the loop turns every child into a row, and a
     * fresh CustomAdapter replaces the old one, so no stale rows remain.
     */
    public void displayAllUsersWithData() {
        DatabaseReference reference = FirebaseDatabase.getInstance().getReference();
        Log.e("firebaseAuth", "database ===============       " + reference);
        historyListener = reference.child("user").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                Log.e("firebaseAuth", "dataSnapshot ===============       " + dataSnapshot.toString());

                UserRedeemModel user;
                List<UserRedeemModel> uselList = new ArrayList<UserRedeemModel>();
                ArrayList<HistoryModel> historyModels = new ArrayList<HistoryModel>();
                // Row ids are 1-based positions in snapshot order: with three children, i becomes
                // 1, 2 and 3 before each valueOf, giving ids "1", "2" and "3".
                int i = 0;
                for (DataSnapshot ds : dataSnapshot.getChildren()) {

                    Log.e("firebaseAuth", "uuid ===============       " + ds.getKey());
                    // Firebase maps the child's keys onto UserRedeemModel's public fields; a child
                    // missing a key leaves that field null.
                    user = ds.getValue(UserRedeemModel.class);

                    uselList.add(user);
                    Log.e("firebaseAuth", "email ===============       " + user.email);
                    Log.e("firebaseAuth", "name ===============       " + user.name);
                    HistoryModel historyModel = new HistoryModel();
                    historyModel.setId(String.valueOf(i = i + 1));

                    historyModel.setUserName(user.name);
                    // redeemPoints is copied as the stored string, without parsing.
                    historyModel.setPoints(user.redeemPoints);

                    historyModels.add(historyModel);
                }
                adapter = new CustomAdapter(historyModels, getApplicationContext());
                // Firebase delivers value events on the main thread, so setting the adapter here
                // is allowed.
                listView.setAdapter(adapter);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                Log.e("firebaseAuth", "onCancelled ===============       " + databaseError);
            }
        });
    }

    /**
     * The listener shows the interstitial the moment loading finishes, so the ad appears over the
     * list without any user action; a failed load shows nothing.
     */
    public void displyAdmobInterstitial() {

        mInterstitialAd.loadAd(new AdRequest.Builder().build());
        mInterstitialAd.setAdListener(new AdListener() {

                                          @Override
                                          public void onAdFailedToLoad(int errorCode) {
                                              // Code to be executed when an ad request fails.
                                          }

                                          @Override
                                          public void onAdLoaded() {
                                              mInterstitialAd.show();
                                              // Code to be executed when an ad finishes loading.
                                          }

                                          @Override
                                          public void onAdOpened() {
                                              // Code to be executed when the ad is displayed.
                                          }

                                          @Override
                                          public void onAdLeftApplication() {
                                              // Code to be executed when the user has left the app.
                                          }

                                          @Override
                                          public void onAdClosed() {
                                              // Code to be executed when when the interstitial ad is closed.
                                          }
                                      }

        );

    }

    public void initIdsStuff() {
        Typeface.createFromAsset(getAssets(), "berlin_sans_fb_demi.TTF");
        // listView stays null until this runs, and onResume only loads data once it is set.
        listView = (ListView) findViewById(R.id.list);

    }

    /**
     * Cancellable, so the back key closes the dialog. No negative listener is passed, so build()
     * keeps the CLOSE button invisible and EXIT is the only button. Any exception from build() is
     * printed, and the list stays empty.
     */
    public void interenetNotAvailable() {
        try {
            new FancyGifDialog.Builder(RedeemHistoryActivity.this)
                    .setTitle("No internet connection")
                    .setMessage("Please turn on your internet connection")
                    .setNegativeBtnText("CLOSE")
                    .setPositiveBtnBackground("#ffe100")  //Pass your Positive button color
                    .setPositiveBtnText("EXIT")
                    .setNegativeBtnBackground("#ffe100")  //Pass your Negative button color
                    .isCancellable(true)
                    .OnPositiveClicked(new FancyGifDialogListener() {
                        @Override
                        public void OnClick() {
                            // ACTION_MAIN with CATEGORY_HOME opens the home screen; finish() then
                            // ends this activity and System.exit(0) ends the whole process.
                            Intent intent = new Intent(Intent.ACTION_MAIN);


                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.addCategory(Intent.CATEGORY_HOME);
                            startActivity(intent);
                            RedeemHistoryActivity.this.finish();

                            System.exit(0);
                        }
                    })
                    .build();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed() finishes the activity first; the click sound then plays on a
        // separate player that releases itself when done.
        super.onBackPressed();
        soundOn();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature comes after super.onCreate but before setContentView, which Android
        // requires for window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_redeem_history);


        // The network check alone decides setup; with no network, none of the fields below are
        // assigned.
        if (!DataKeys.isNetworkAvailable(this)) {
            interenetNotAvailable();
        } else {


            initIdsStuff();

/***************************Display Admob Banner*****************************************/

            displayAdmobBanner();

/***************************Initialization Shared Preferences*****************************************/

            prefs = PreferenceManager.getDefaultSharedPreferences(this);
            edit = prefs.edit();

/***************************Display Admob Interstitial*****************************************/

            mInterstitialAd = new InterstitialAd(RedeemHistoryActivity.this);
            mInterstitialAd.setAdUnitId(getResources().getString(R.string.admob_interstitial));
            displyAdmobInterstitial();

/***********************MUSIC FUNCTIONALITY******************************************/
            if (prefs.getBoolean(DataKeys.KEY_SOUND_FLAG, false)) {
                backgroundSound = MediaPlayer.create(this, R.raw.background);
                backgroundSound.setLooping(true);
            }

        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Null when sound was off at creation or no network was found.
        if (backgroundSound != null) {
            backgroundSound.release();
            backgroundSound = null;

        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // prefs stays unset when onCreate found no network
        if (prefs != null && prefs.getBoolean(DataKeys.KEY_SOUND_FLAG, false)) {
            if (backgroundSound != null)
                backgroundSound.pause();
        }
        // onResume listens again, so listeners do not pile up.
        if (historyListener != null) {
            FirebaseDatabase.getInstance().getReference().child("user").removeEventListener(historyListener);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (prefs != null && prefs.getBoolean(DataKeys.KEY_SOUND_FLAG, false)) {
            if (backgroundSound != null) {
                backgroundSound.start();
            }
        }

        // currentUser is only logged here; the list shows all users no matter who is signed in.
        firebaseAuth = FirebaseAuth.getInstance();
        Log.e("firebaseAuth", "firebaseAuth ===============       " + firebaseAuth);
        currentUser = firebaseAuth.getCurrentUser();
        Log.e("firebaseAuth", "firebaseUser ===============       " + currentUser);


        // listView stays unset when onCreate found no network.
        if (listView != null) {
            displayAllUsersWithData();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // A stopped MediaPlayer cannot start again without being prepared. The player is therefore
        // released and recreated with MediaPlayer.create, which returns it prepared and ready for
        // start() in onResume.
        if (prefs != null && prefs.getBoolean(DataKeys.KEY_SOUND_FLAG, false)) {
            if (backgroundSound != null) {
                backgroundSound.stop();
                backgroundSound.release();
                backgroundSound = MediaPlayer.create(this, R.raw.background);
                backgroundSound.setLooping(true);

            }
        }
    }

    public void soundOn() {
        // Each press creates a new one-shot player, and its completion listener releases it, so
        // overlapping clicks each free their own player.
        if (prefs != null && prefs.getBoolean(DataKeys.KEY_SOUND_FLAG, false)) {
            clickSound = MediaPlayer.create(this, R.raw.click);
            clickSound.setLooping(false);
            clickSound.setOnCompletionListener(MediaPlayer::release);
            clickSound.start();
        }

    }
}
