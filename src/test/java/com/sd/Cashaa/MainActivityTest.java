/*
 * Robolectric tests of the launch screen and the shared FancyGifDialog builder. They cover the
 * animated background and status bar colour, the get-started button opening home, the no-internet
 * dialog when offline, and the dialog's texts, colours and positive callback. Offline state is set
 * through the shadow ConnectivityManager. Its active network is saved first and put back before
 * the button is used.
 */
package com.sd.Cashaa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.sd.Cashaa.FancyDialog.FancyGifDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void launchScreenAnimatesAndGetStartedOpensHome() {
        Context context = RuntimeEnvironment.getApplication();
        // The package's launch intent starts the activity the way the launcher would.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();

        assertTrue(((AnimationDrawable) activity.findViewById(R.id.layout).getBackground()).isRunning());
        assertEquals(activity.getColor(R.color.error), activity.getWindow().getStatusBarColor());
        activity.findViewById(R.id.getStartedBtn).performClick();
        assertEquals(Home_Activity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void offlineShowsTheNoInternetDialogAndScreensStillWorkAfterIt() {
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = network.getActiveNetworkInfo();
        // A null active network is what DataKeys.isNetworkAvailable treats as offline.
        shadowOf(network).setActiveNetworkInfo(null);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertTrue(FancyGifDialog.dialog.isShowing());
        assertEquals("No internet connection", ((TextView) FancyGifDialog.dialog.findViewById(R.id.title)).getText().toString());
        // The home, play and free-spin screens are each started, sent back and torn down while
        // offline; the test passes as long as none of these steps throws.
        for (Class<? extends Activity> screen : Arrays.asList(Home_Activity.class, PlayActivity.class, FreeSpinActivity.class)) {
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen).setup();
            controller.get().onBackPressed();
            controller.pause().stop().destroy();
        }

        // With the network restored, get-started opens home even though the offline dialog was
        // shown.
        shadowOf(network).setActiveNetworkInfo(online);
        activity.findViewById(R.id.getStartedBtn).performClick();
        assertEquals(Home_Activity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void fancyGifDialogShowsTextsAndRunsPositiveListener() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // An array lets the lambda set a flag, which it could not do by reassigning a local.
        final boolean[] clicked = {false};
        new FancyGifDialog.Builder(activity).setTitle("Title").setMessage("Message")
                .setPositiveBtnText("YES").setPositiveBtnBackground("#ff0000")
                .OnPositiveClicked(() -> clicked[0] = true).build();
        Dialog dialog = FancyGifDialog.dialog;
        Button positive = dialog.findViewById(R.id.positiveBtn);

        assertEquals("Message", ((TextView) dialog.findViewById(R.id.message)).getText().toString());
        assertEquals("YES", positive.getText().toString());
        // "#ff0000" becomes opaque red, 0xffff0000, on the button's GradientDrawable background.
        assertEquals(0xffff0000, ((GradientDrawable) positive.getBackground()).getColor().getDefaultColor());
        // No negative text was set, so the negative button stays invisible.
        assertEquals(View.INVISIBLE, dialog.findViewById(R.id.negativeBtn).getVisibility());
        positive.performClick();
        // The callback and the dismissal are checked only after the main looper runs pending work.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(clicked[0]);
        assertFalse(dialog.isShowing());
    }
}
