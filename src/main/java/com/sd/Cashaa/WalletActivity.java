/*
 * Runs a wallet screen that signs the user into Firebase Authentication with a Google account and
 * caches the user's id, email, name and photo URL in default SharedPreferences. It lets a
 * signed-in user redeem a locally stored point score through a PayPal or a PayTM form. onCreate
 * wires everything only when a network is available, and onResume then uses the cached flag to
 * choose between the sign-in button and the profile block. Both sign-in routes start an activity
 * with RC_SIGN_IN, and that result flows through onActivityResult into signInGoogleFirebase. A
 * successful redeem pushes a record under the database node "user" and subtracts the points from
 * the stored score.
 */
package com.sd.Cashaa;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.sd.Cashaa.FancyDialog.FancyGifDialog;
import com.sd.Cashaa.FancyDialog.FancyGifDialogListener;

import info.hoang8f.widget.FButton;

/**
 * Acts as the click listener for both redeem buttons. It is also the connection-failure listener
 * that enableAutoManage needs for googleApiClient.
 */
public class WalletActivity extends AppCompatActivity implements View.OnClickListener,
        GoogleApiClient.OnConnectionFailedListener {

    /**
     * soundOn creates a new player for each click sound, and the completion listener releases it,
     * so this field only refers to the latest sound.
     */
    MediaPlayer soundPlayer;
    private FirebaseDatabase mFirebaseInstance;
    /**
     * Points at the "user" node once googleToFirebaseSetup has run; every redeem record is pushed
     * as a child of it.
     */
    private DatabaseReference mFirebaseDatabase;
    RelativeLayout paypalButton,paytmButton,dataLayout;
    private InterstitialAd mInterstitialAd;
    /**
     * prefs and edit stay null when onCreate finds no network, which is why onResume checks prefs
     * for null before its score update.
     */
    SharedPreferences prefs;
    private AdView bannerAd;
    private ProgressDialog progressDialog;
    TextView userScore;
    ImageView profileImage;
    TextView emailText, nameText;
    /**
     * One editor is shared by every method, and each batch of puts ends in commit(). commit()
     * writes synchronously, so the getInt calls that follow read the new values.
     */
    SharedPreferences.Editor edit;
    private FirebaseAuth.AuthStateListener authStateListener;
    /**
     * Both sign-in routes use this request code; onActivityResult ignores any other code.
     */
    private static final int RC_SIGN_IN = 1;
    private GoogleApiClient googleApiClient;
    private RelativeLayout signInButton;
    private FirebaseAuth firebaseAuth;
    /**
     * Holds the key of the most recently pushed redeem record, not the signed-in user's uid.
     */
    private String userId;
    /**
     * Kept as fields so the redeem button listeners can dismiss the dialog that contains them.
     */
    Dialog paypalDialog,paytmDialog;
    GoogleSignInClient googleSignInClient;

    /**
     * Writes one redeem request. push() generates a new unique child key on the client, and
     * setValue stores the model under it, so successive records never overwrite each other.
     */
    private void createUserFieldInFirebase(FirebaseUser user, String number, String method,String coins,String bitcoinAddress,String payPalId,String balance) {

        // Creating a new node for each redeem, which returns the unique key value
        // new node would be /user/$userid/
        userId = mFirebaseDatabase.push().getKey();

        // UserRedeemModel is a simple POJO (Plain old java object) Class, that holds
        // the redeem request - name, email, method, coins, balance
        final UserRedeemModel userRedeemModel = new UserRedeemModel(user.getDisplayName(),user.getEmail(),number,method,coins,bitcoinAddress,payPalId,balance);

        // setValue is given no completion listener, so the callers do not learn whether the write
        // reached the server, and they change the local score straight away.
        mFirebaseDatabase.child(userId).setValue(userRedeemModel);

    }

    /**
     * Builds two pieces that sign-in needs: a listener that copies a signed-in user's details into
     * prefs, and googleApiClient for the sign-in button route. The listener writes through edit
     * when it is invoked, so edit must already exist by then.
     */
    private void initialize() {
        try
        {
            // When invoked with a user, it stores the exist flag, uid, email and name, but not the
            // photo URL; with no user it only logs.
            authStateListener = new FirebaseAuth.AuthStateListener() {
                @Override
                public void onAuthStateChanged(@NonNull FirebaseAuth firebaseAuth) {
                    FirebaseUser firebaseUser = firebaseAuth.getCurrentUser();
                    Log.e("testo","firebaseUser --------------------------                           "+firebaseUser);
                    if (firebaseUser!=null)
                    {
                        Log.e("testo","User Id                                 "+firebaseUser.getUid());
                        Log.e("testo","User Email                              "+firebaseUser.getEmail());
                        Log.e("testo","User Photo URL                          "+firebaseUser.getPhotoUrl());


                        edit.putBoolean(DataKeys.KEY_CURRENT_USER_EXIST,true);
                        edit.putString(DataKeys.KEY_CURRENT_USER_STACK,firebaseUser.getUid());
                        edit.putString(DataKeys.KEY_CURRENT_USER_EMAIL,firebaseUser.getEmail());
                        edit.putString(DataKeys.KEY_CURRENT_USER_NAME,firebaseUser.getDisplayName());

                        edit.commit();

                    }
                    else
                    {
                        Log.e("testo","onAuthStateChanged - signed_out");
                    }
                }
            };
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        // The ID token for the app's web client id is required, because signInGoogleFirebase turns
        // that token into the Firebase credential.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getString(R.string.default_web_client_id))
                .requestEmail()
                .build();

        // enableAutoManage ties the client's connect and disconnect to this activity's lifecycle
        // and reports failures to onConnectionFailed.
        googleApiClient = new GoogleApiClient.Builder(this)
                .enableAutoManage(this,this)
                .addApi(Auth.GOOGLE_SIGN_IN_API,gso)
                .build();

    }

    /**
     * Second half of sign-in: a successful Google result supplies an ID token that Firebase
     * exchanges for a Firebase user. Every branch dismisses progressDialog, which the caller
     * showed before starting the sign-in activity. Failures only show a toast and leave the screen
     * unchanged.
     */
    private void signInGoogleFirebase(GoogleSignInResult result) {
        if (result.isSuccess())
        {
            // The access token argument is null because a Google credential can be built from the
            // ID token alone.
            AuthCredential authCredential = GoogleAuthProvider.getCredential(result.getSignInAccount().getIdToken(),null);

            // Passing the activity scopes the listener to it, so the Tasks API drops the callback
            // when the activity stops.
            firebaseAuth.signInWithCredential(authCredential).addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                @Override
                public void onComplete(@NonNull Task<AuthResult> task) {
                    if (task.isSuccessful())
                    {
                        try {
                            progressDialog.dismiss();
                            Log.e("testo","---------------------task.isSuccessful()----------------------- ");

                            final FirebaseUser currentUser = firebaseAuth.getCurrentUser();

                            // Writes the same keys that onResume reads, so later resumes show the
                            // profile without contacting Firebase. String.valueOf turns a missing
                            // photo URL into the text null.
                            edit.putBoolean(DataKeys.KEY_CURRENT_USER_EXIST,true);
                            edit.putString(DataKeys.KEY_CURRENT_USER_STACK,currentUser.getUid());
                            edit.putString(DataKeys.KEY_CURRENT_USER_EMAIL,currentUser.getEmail());
                            edit.putString(DataKeys.KEY_CURRENT_USER_NAME,currentUser.getDisplayName());
                            edit.putString(DataKeys.KEY_CURRENT_USER_PHOTO_URL,String.valueOf(currentUser.getPhotoUrl()));
                            edit.commit();

                            try {
                                Toast.makeText(WalletActivity.this,"Welcome "+currentUser.getEmail(),Toast.LENGTH_SHORT).show();
                                // Swaps the sign-in button for the profile block at once, matching
                                // the state onResume sets when the exist flag is true.
                                signInButton.setVisibility(View.GONE);
                                dataLayout.setVisibility(View.VISIBLE);
                                profileImage = (ImageView) findViewById(R.id.ivProfile);

                                try
                                {
                                    Glide.with(WalletActivity.this)
                                            .load(String.valueOf(currentUser.getPhotoUrl()))
                                            .listener(new RequestListener<Drawable>()
                                            {
                                                @Override
                                                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                                    return false;
                                                }

                                                @Override
                                                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                                    return false;
                                                }
                                            })
                                            .transition(DrawableTransitionOptions.withCrossFade()).into(profileImage);
                                }
                                catch(Exception e)
                                {
                                    Log.e("testo","Glide Exceptions ts--------------|  "+e.getMessage());
                                }



                                // Reads back the values just committed; the current user's own
                                // fields serve only as fallbacks if a key were missing.
                                nameText.setText(prefs.getString(DataKeys.KEY_CURRENT_USER_NAME, currentUser.getDisplayName()));
                                emailText.setText(prefs.getString(DataKeys.KEY_CURRENT_USER_EMAIL, currentUser.getEmail()));

                            }catch (Exception e){

                            }

                        }
                        catch (Exception e)
                        {

                        }




                    }
                    else
                    {
                        // Firebase rejected the Google credential.
                        progressDialog.dismiss();
                        Toast.makeText(WalletActivity.this, "Something is wrong!", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
        else
        {
            // Reached when the Google step itself failed, for example when the user backs out of
            // the account picker.
            progressDialog.dismiss();
            Toast.makeText(this, "Something is wrong, Please try again!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Confirmation used after a redeem has been recorded; its positive-button callback is empty.
     * If loading the font asset or building the dialog throws, the exception is only printed.
     */
    public void congoDialog() {

        try {
            new FancyGifDialog.Builder(this)
                    .setAnim(R.style.Dialog)

                    .setTextTypeFace(Typeface.createFromAsset(getAssets(),"berlin_sans_fb_demi.TTF"))
                    .setTitle("Congratulations...")
                    .setMessage("Thank you ! We are working on your redeem")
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
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Loads a banner into the adView view with a default request; onCreate calls it once, after
     * the layout is set.
     */
    public void displayAdmobBanner() {
        bannerAd = (AdView) findViewById(R.id.adView);
        AdRequest bannerRequest = new AdRequest.Builder().build();
        bannerAd.loadAd(bannerRequest);
    }

    /**
     * Must run after setContentView, and after progressDialog and edit exist, because the sign-in
     * click handler shows progressDialog and the auth listener writes through edit.
     */
    public void googleToFirebaseSetup() {
        //*********************************************************************************************************************

        //          Database Reference setup   <  google>

        mFirebaseInstance = FirebaseDatabase.getInstance();
        // get reference to 'user' node
        mFirebaseDatabase = mFirebaseInstance.getReference("user");

        //*********************************************************************************************************************

        signInButton = (RelativeLayout) findViewById(R.id.googleToFirebaseAuth);

        initialize();


        // A second entry point built on GoogleSignInClient with the same token and email options;
        // siginDialog uses it, and its result arrives under the same request code.
        googleSignInClient = GoogleSignIn.getClient(this,new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestIdToken(getString(R.string.default_web_client_id)).requestEmail().build());
        signInButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The network is checked again on each tap, because it may have dropped since
                // onCreate.
                if(!DataKeys.isNetworkAvailable(WalletActivity.this))
                {
                    interenetNotAvailable();
                }
                else
                {
                    // Shown here and dismissed in signInGoogleFirebase once the sign-in result
                    // comes back.
                    progressDialog.show();
                    Log.e("testo","new authentication with firebase---------------------------------");
                    Intent intent = Auth.GoogleSignInApi.getSignInIntent(googleApiClient);
                    startActivityForResult(intent,RC_SIGN_IN);
                }
            }
        });
    }

    /**
     * Looks up the views and registers this activity for both redeem buttons. Because onCreate
     * calls this only in its network branch, which also creates firebaseAuth, onClick never runs
     * before firebaseAuth is set.
     */
    public void initIdsStuff(){

        Typeface typeface = Typeface.createFromAsset(getAssets(),"berlin_sans_fb_demi.TTF");
        paytmButton = (RelativeLayout) findViewById(R.id.paytmBtn);paytmButton.setOnClickListener(this);
        paypalButton =(RelativeLayout) findViewById(R.id.paypalBtn);paypalButton.setOnClickListener(this);

        userScore = (TextView) findViewById(R.id.userScore); userScore.setTypeface(typeface);
        emailText = (TextView) findViewById(R.id.email);
        nameText = (TextView) findViewById(R.id.name);

        profileImage = (ImageView) findViewById(R.id.ivProfile);
        dataLayout = (RelativeLayout) findViewById(R.id.dataView);

    }

    /**
     * Shown when the requested points exceed the stored score.
     */
    public void insufficient() {

        try {
            new FancyGifDialog.Builder(this)
                    .setAnim(R.style.Dialog)

                    .setTextTypeFace(Typeface.createFromAsset(getAssets(),"berlin_sans_fb_demi.TTF"))
                    .setTitle("Sorry...")
                    .setMessage("You have insufficient balance.")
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
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Shown whenever a network check fails, including in onCreate, where the rest of the screen is
     * then left unset.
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



                            /** setting to main call just exit */

                            Intent setIntent = new Intent(Intent.ACTION_MAIN);
                            // Sends the user to the home screen and finishes this activity.
                            // System.exit(0) then ends the whole process, so every other activity
                            // of the app goes with it.
                            setIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            setIntent.addCategory(Intent.CATEGORY_HOME);
                            startActivity(setIntent);
                            finish();
                            System.exit(0);
                        }
                    })
                    .build();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Shown when the requested points are below 5, the minimum that both redeem forms check.
     */
    public void needPoints() {
        try {
            new FancyGifDialog.Builder(this)
                    .setAnim(R.style.Dialog)

                    .setTextTypeFace(Typeface.createFromAsset(getAssets(),"berlin_sans_fb_demi.TTF"))
                    .setTitle("Sorry...")
                    .setMessage("You need minimum 8500 points to redeem")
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
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Results from both sign-in routes arrive here and go through the same conversion into a
     * GoogleSignInResult.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RC_SIGN_IN)
        {
            Log.e("testo","onActivityResult --------------------------- "+requestCode);
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            signInGoogleFirebase(result);

        }

    }

    /**
     * The click sound is started after the activity has already begun going back.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        soundOn();
    }

    /**
     * Checks the network first, then uses the button id to pick the form. A user with no Firebase
     * session gets the sign-in prompt instead of a form.
     */
    @Override
    public void onClick(View v) {
       try
       {
           if (!DataKeys.isNetworkAvailable(WalletActivity.this))
           {
               interenetNotAvailable();
           }
           else
           {
               switch (v.getId())
               {
                   case R.id.paytmBtn:

                       // Checks the live Firebase session, not the cached exist flag that onResume
                       // uses.
                       if (firebaseAuth.getCurrentUser()!=null)
                       {
                           showRedeemDialogPAYTM();
                       }
                       else
                       {
                           siginDialog();
                       }

                       break;

                   case R.id.paypalBtn:

                       if (firebaseAuth.getCurrentUser()!=null){
                           showRedeemDialogPAYPAL();
                       }
                       else {
                           siginDialog();
                       }

                       break;
               }
           }
       }
        catch(Exception re)
        {
            re.printStackTrace();
        }

    }

    /**
     * Failures from googleApiClient are reported here and ignored.
     */
    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    /**
     * Window features must be requested before setContentView. Without a network, only the
     * no-internet dialog is shown, and prefs, edit, progressDialog, firebaseAuth and the button
     * listeners all stay unset.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE); // must request
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_wallet);


        boolean networkExist = DataKeys.isNetworkAvailable(WalletActivity.this);
        if (networkExist==false){
            interenetNotAvailable();
        }else{
            initIdsStuff();
            displayAdmobBanner();


            // Must exist before googleToFirebaseSetup, because the auth listener and the sign-in
            // completion both write through edit.
            prefs = PreferenceManager.getDefaultSharedPreferences(this);
            edit= prefs.edit();

            progressDialog = new ProgressDialog(this,android.R.style.Theme_Material_Light_Dialog_NoActionBar);
            progressDialog.setMessage("Please wait...");

            firebaseAuth = FirebaseAuth.getInstance();
            googleToFirebaseSetup();


        }

    }

    /**
     * Rebuilds the header from cached prefs rather than querying Firebase, with the exist flag
     * choosing the visible block. If prefs was never set, the first block throws into its empty
     * catch, and the null check below skips the score step.
     */
    @Override
    public void onResume() {
        super.onResume();

        try
        {
            Log.e("testo","********************************************  "+prefs.getBoolean(DataKeys.KEY_CURRENT_USER_EXIST,false));

            if (prefs.getBoolean(DataKeys.KEY_CURRENT_USER_EXIST,false))
            {
                Log.e("testo","User already login before some time--------------------------  ");
                signInButton.setVisibility(View.GONE);
                dataLayout.setVisibility(View.VISIBLE);
                profileImage = (ImageView) findViewById(R.id.ivProfile);

                // Empty-string defaults leave the text blank if a key was never stored.
                nameText.setText(prefs.getString(DataKeys.KEY_CURRENT_USER_NAME, ""));
                emailText.setText(prefs.getString(DataKeys.KEY_CURRENT_USER_EMAIL, ""));


                try
                {
                    // Loads whatever text was cached, which can be the word null for a user
                    // without a photo.
                    Glide.with(WalletActivity.this).load(prefs.getString(DataKeys.KEY_CURRENT_USER_PHOTO_URL, "")).into(profileImage);
                }catch (Exception gfs)
                {
                    Log.e("testo","Glide Exceptions--------------|  "+gfs.getMessage());

                }

            }
            else
            {
                Log.e("testo","User have not logged in--------------------------------------  ");
                signInButton.setVisibility(View.VISIBLE);
                dataLayout.setVisibility(View.GONE);
            }
        }
        catch (Exception e)
        {

        }
        //  Score

        if (prefs!=null){
            // The score defaults to 0 when it was never stored; concatenating with the empty
            // string just yields its decimal text.
            int score = prefs.getInt(DataKeys.KEY_USER_SCORE,0);
            userScore.setText(""+String.valueOf(score));
        }

    }

    /**
     * Builds and shows the PayPal redeem form. On submit, both fields must be non-empty and the
     * points must parse as an int. Points below 5 go to needPoints, points above the stored score
     * go to insufficient, and anything else is recorded and deducted. For example, with a stored
     * score of 100 and 40 entered, the record carries coins 40 and balance 100, and the stored
     * score becomes 60.
     */
    public void showRedeemDialogPAYPAL() {

        try {
            paypalDialog = new Dialog(this,android.R.style.Theme_Material_Light_Dialog_NoActionBar);
            paypalDialog.setCancelable(true);

            LayoutInflater layoutInflaterAndroid = getLayoutInflater();
            View mainView = layoutInflaterAndroid.inflate(R.layout.layout_dialog_redeem_paypal, null);

            final TextView titleDialog =(TextView) mainView.findViewById(R.id.titleDialog);
            final TextView tvNote =(TextView) mainView.findViewById(R.id.tvNote);

            ImageView close =(ImageView) mainView.findViewById(R.id.ivRedeem);

            FButton redeemNow = mainView.findViewById(R.id.redeemNow);
            final EditText paypalId = mainView.findViewById(R.id.paypalId);
            final EditText points = mainView.findViewById(R.id.points);


            paypalDialog.setContentView(mainView);

            redeemNow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if(!TextUtils.isEmpty(paypalId.getText()) && !TextUtils.isEmpty(points.getText())){

                        int pointsValue;
                        try {
                            pointsValue = Integer.parseInt(String.valueOf(points.getText()));
                        } catch (NumberFormatException e) {
                            // As in the PayTM dialog, points out of int range redeem nothing.
                            e.printStackTrace();
                            return;
                        }
                        // Captured before any deduction, so the record's balance is the score as
                        // it stood before this redeem.
                        int userScoreValue = prefs.getInt(DataKeys.KEY_USER_SCORE,0);

                        if (pointsValue>=5)
                        {
                           // Equal is allowed, so redeeming the entire score leaves exactly 0.
                           if (pointsValue<=prefs.getInt(DataKeys.KEY_USER_SCORE,0)) {
                               paypalDialog.dismiss();
                               final FirebaseUser firebaseUser = firebaseAuth.getCurrentUser();
                               // Re-caches the current user's details under the same keys that
                               // signInGoogleFirebase writes.
                               edit.putBoolean(DataKeys.KEY_CURRENT_USER_EXIST,true);
                               edit.putString(DataKeys.KEY_CURRENT_USER_STACK,firebaseUser.getUid());
                               edit.putString(DataKeys.KEY_CURRENT_USER_EMAIL,firebaseUser.getEmail());
                               edit.putString(DataKeys.KEY_CURRENT_USER_NAME,firebaseUser.getDisplayName());
                               edit.putString(DataKeys.KEY_CURRENT_USER_PHOTO_URL,String.valueOf(firebaseUser.getPhotoUrl()));
                               edit.commit();

                               String getCoinsValue = String.valueOf(pointsValue);
                               // PayPal records carry an empty phone number and bitcoin address;
                               // the PayTM form fills the number and leaves the PayPal id empty.
                               String numberValue ="";
                               String paypalIdValue = paypalId.getText().toString();
                               String balanceValue = String.valueOf(userScoreValue);

                               // Here the record is written before the score is reduced, while the
                               // PayTM form reduces first. Both forms store the pre-redeem
                               // balance.
                               createUserFieldInFirebase(firebaseUser,numberValue,"PAYPAL",getCoinsValue,"",paypalIdValue,balanceValue);
                               // Re-reads the stored score rather than reusing userScoreValue; the
                               // two are equal, since nothing wrote the score in between.
                               int bala = prefs.getInt(DataKeys.KEY_USER_SCORE,0) - pointsValue;
                               edit.putInt(DataKeys.KEY_USER_SCORE,bala);
                               edit.commit();

                               int newScore = prefs.getInt(DataKeys.KEY_USER_SCORE,0);
                               userScore.setText(""+String.valueOf(newScore));

                               congoDialog();
                           }
                           else
                           {
                               insufficient();
                           }

                        }
                        else
                        {
                            needPoints();
                        }
                    }
                    else
                    {
                        Toast.makeText(WalletActivity.this, "Please enter details", Toast.LENGTH_SHORT).show();
                    }

                }
            });

            // An exception anywhere above is swallowed by the empty catch, and show is then never
            // reached.
            paypalDialog.show();
        }
        catch(Exception e){

        }
    }

    /**
     * Same flow as the PayPal form, except the phone number is typed twice and both entries must
     * match as text before the points are checked. A non-numeric or out-of-range points entry
     * makes parseInt throw. The outer NumberFormatException catch absorbs it and leaves the dialog
     * open.
     */
    public void showRedeemDialogPAYTM() {

        try {
            paytmDialog = new Dialog(this,android.R.style.Theme_Material_Light_Dialog_NoActionBar);
            paytmDialog.setCancelable(true);

            LayoutInflater layoutInflaterAndroid = getLayoutInflater();
            View mainView = layoutInflaterAndroid.inflate(R.layout.layout_dialog_redeem_paytm, null);

            final TextView titleDialog =(TextView) mainView.findViewById(R.id.titleDialog);
            final TextView tvNote =(TextView) mainView.findViewById(R.id.tvNote);

            FButton redeemNow = mainView.findViewById(R.id.redeemNow);

            final EditText number = mainView.findViewById(R.id.tvNumber);
            final EditText cNumber = mainView.findViewById(R.id.tvCNumber);
            final EditText tvPoint = mainView.findViewById(R.id.tvPoint);


            paytmDialog.setContentView(mainView);

            redeemNow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    try{
                        if(!TextUtils.isEmpty(number.getText()) && !TextUtils.isEmpty(cNumber.getText()) && !TextUtils.isEmpty(tvPoint.getText())){
                            // The entries are compared as strings, so 98765 and 098765 count as
                            // different numbers.
                            if (number.getText().toString().equals(cNumber.getText().toString())){

                                int pointsValue = Integer.parseInt(String.valueOf(tvPoint.getText()));
                                int userScoreValue = prefs.getInt(DataKeys.KEY_USER_SCORE,0);

                                try{

                                    // Same minimum as the PayPal form: 4 goes to needPoints, and 5
                                    // is accepted if the stored score covers it.
                                    if (pointsValue>=5)
                                    {
                                        if (pointsValue<=prefs.getInt(DataKeys.KEY_USER_SCORE,0)) {
                                            paytmDialog.dismiss();
                                            final FirebaseUser firebaseUser = firebaseAuth.getCurrentUser();
                                            edit.putBoolean(DataKeys.KEY_CURRENT_USER_EXIST,true);
                                            edit.putString(DataKeys.KEY_CURRENT_USER_STACK,firebaseUser.getUid());
                                            edit.putString(DataKeys.KEY_CURRENT_USER_EMAIL,firebaseUser.getEmail());
                                            edit.putString(DataKeys.KEY_CURRENT_USER_NAME,firebaseUser.getDisplayName());
                                            edit.putString(DataKeys.KEY_CURRENT_USER_PHOTO_URL,String.valueOf(firebaseUser.getPhotoUrl()));
                                            edit.commit();

                                            String numberField = number.getText().toString();
                                            String getCoinsValue = String.valueOf(pointsValue);
                                            String balanceValue = String.valueOf(userScoreValue);

                                            // The score is deducted before the record is written,
                                            // but the record still carries balanceValue, the score
                                            // read before the deduction.
                                            int bala = prefs.getInt(DataKeys.KEY_USER_SCORE,0) - pointsValue;
                                            edit.putInt(DataKeys.KEY_USER_SCORE,bala);
                                            edit.commit();

                                            int newScore = prefs.getInt(DataKeys.KEY_USER_SCORE,0);
                                            userScore.setText(""+String.valueOf(newScore));

                                            // The bitcoin address and PayPal id are left empty,
                                            // and the phone number goes in the number slot.
                                            createUserFieldInFirebase(firebaseUser,numberField,"PAYTM",getCoinsValue,"","",balanceValue);

                                            congoDialog();
                                        }
                                        else
                                        {
                                            insufficient();
                                        }

                                    }
                                    else
                                    {
                                        needPoints();
                                    }

                                }catch (Exception e){
                                    e.printStackTrace();
                                }

                            }
                            else
                            {
                                Toast.makeText(WalletActivity.this, "Please check your mobile number", Toast.LENGTH_SHORT).show();
                            }

                        }
                        else
                        {
                            Toast.makeText(WalletActivity.this, "Please enter details", Toast.LENGTH_SHORT).show();
                        }
                    }catch (NumberFormatException e){
                        e.printStackTrace();
                    }


                }
            });
            paytmDialog.show();


        }
        catch(Exception e){

        }

    }

    /**
     * Offers sign-in when a redeem button is tapped with no Firebase user. The positive button
     * shows progressDialog and launches googleSignInClient's intent, whose result takes the same
     * RC_SIGN_IN path as the main sign-in button. Unlike the other dialog builders, this one has
     * no try block.
     */
    public void siginDialog() {

        new FancyGifDialog.Builder(this)
                .setAnim(R.style.Dialog)
                .setTextTypeFace(Typeface.createFromAsset(getAssets(),"berlin_sans_fb_demi.TTF"))
                .setTitle("SIGN IN")
                .setMessage("Please do sign in first")
                .setPositiveBtnBackground("#ffe100")
                .setPositiveBtnText("SIGN IN")

                .isCancellable(true)
                .OnPositiveClicked(new FancyGifDialogListener() {
                    @Override
                    public void OnClick() {
                        Log.e("testo","new authentication with firebase---------------------------------");
                        progressDialog.show();
                            Intent signInIntent = googleSignInClient.getSignInIntent();
                            startActivityForResult(signInIntent, RC_SIGN_IN);
                    }
                })

                .build();
    }


    /**
     * Plays the click sound only when prefs exists and the stored sound flag is true. Each call
     * creates a new player, and the completion listener releases it once playback ends.
     */
    public void soundOn()
    {
        if (prefs != null && prefs.getBoolean(DataKeys.KEY_SOUND_FLAG, false)) {

            soundPlayer = MediaPlayer.create(this, R.raw.click);
            soundPlayer.setLooping(false);
            soundPlayer.setOnCompletionListener(MediaPlayer::release);
            soundPlayer.start();
        }
    }







}
