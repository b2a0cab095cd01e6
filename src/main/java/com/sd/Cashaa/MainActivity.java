/*
 * Entry screen with an animated background and a single Get Started button that opens
 * Home_Activity. onCreate shows a no-internet dialog when offline. It then always colors the
 * status bar, binds the views with their entry animations and starts the background animation. The
 * network is checked again on each tap.
 */
package com.sd.Cashaa;

import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sd.Cashaa.FancyDialog.FancyGifDialog;
import com.sd.Cashaa.FancyDialog.FancyGifDialogListener;

public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    RelativeLayout getStartedLayout;
    ImageView rewardImage;
    TextView getStartedText;
    Animation fromBottom, fromTop;

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // When offline, the dialog shows over the screen. Views and animations are still set up,
        // so Get Started works once the connection returns.
        if (DataKeys.isNetworkAvailable(MainActivity.this) == false) {
            interenetNotAvailable();
        }
        // statusBarColor calls window APIs that exist from API 21, which is why this method
        // carries the same annotation.
        statusBarColor();
        initIds();
        backAnimation();
    }

    /**
     * Only the Get Started button is handled, and it opens the home screen. Offline taps show the
     * dialog instead.
     */
    @Override
    public void onClick(View v) {
        if (DataKeys.isNetworkAvailable(MainActivity.this) == false) {
            interenetNotAvailable();
        } else {
            switch (v.getId()) {

                case R.id.getStartedBtn:

                    // Home_Activity is started on top, and this screen stays in the back stack.
                    startActivity(new Intent(MainActivity.this, Home_Activity.class));

                    break;


            }
        }
    }


    // initIds  view ids
    public void initIds() {

        // This looks up views in activity_main, so it must follow setContentView. The two
        // animations are attached with setAnimation and run when the views are first drawn.
        Typeface tf = Typeface .createFromAsset(getAssets(), "berlin_sans_fb_demi.TTF");
        getStartedLayout = (RelativeLayout) findViewById(R.id.getStartedBtn);
        getStartedLayout.setOnClickListener(this);
        rewardImage = (ImageView) findViewById(R.id.rewardImg);
        getStartedText = (TextView) findViewById(R.id.getstartedTextView);
        getStartedText.setTypeface(tf);

        fromBottom = AnimationUtils.loadAnimation(this, R.anim.left);
        fromTop = AnimationUtils.loadAnimation(this, R.anim.right);
        getStartedLayout.setAnimation(fromBottom);
        rewardImage.setAnimation(fromTop);

    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void statusBarColor() {
        Window window = getWindow();

        // change the color
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Context.getColor exists from API 23; older versions read the color through
            // Resources.
            window.setStatusBarColor(getColor(R.color.error));
        } else {
            window.setStatusBarColor(getResources().getColor(R.color.error));
        }
    }

    public void backAnimation() {
        RelativeLayout layout = (RelativeLayout) findViewById(R.id.layout);
        // The cast requires the layout's background to be an AnimationDrawable; otherwise a
        // ClassCastException ends onCreate. Each frame fades in and out over 1000 ms.
        AnimationDrawable animationDrawable = (AnimationDrawable) layout.getBackground();
        animationDrawable.setEnterFadeDuration(1000);
        animationDrawable.setExitFadeDuration(1000);
        animationDrawable.start();
    }


    // Handleing the no interenet conditions
    public void interenetNotAvailable() {
        try {
            new FancyGifDialog.Builder(MainActivity.this)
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
                            // As on the home screen, EXIT goes to the launcher, finishes this
                            // activity and ends the process with System.exit.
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
}
