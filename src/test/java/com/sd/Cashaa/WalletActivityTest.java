/*
 * Robolectric tests for the wallet screen: Google sign-in, redeeming points by PayPal and PayTM,
 * and the redeem history list. Each helper builds a fresh WalletActivity, so state passes between
 * visits only through the default SharedPreferences (score and signed-in flag), the process-wide
 * Firebase Auth session and the in-memory database. A sign-in has to come before any redeem that
 * is meant to succeed. redeems() reads back what the activities wrote under the "user" node.
 */
package com.sd.Cashaa;

import static com.sd.Cashaa.HomeActivityTest.dialogMessage;
import static com.sd.Cashaa.HomeActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WalletActivityTest {

    SharedPreferences prefs;

    @Before
    public void setUp() {
        // Gives every data source a 500 ms duration and no preparation delay, so the media player
        // shadow has media info for any sound the activities play.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(500, 0));
        // The tests seed the score and read the score and signed-in flag through these
        // preferences, and the assertions expect the activities to use the same store.
        prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /** Taps sign-in and answers the sign-in intent as the device would, with the account picked or none. */
    WalletActivity signIn(Intent picked) {
        // A fresh activity each time: the sign-in lands in the shared Auth session and
        // preferences, not in this instance.
        WalletActivity wallet = Robolectric.buildActivity(WalletActivity.class).setup().get();
        wallet.findViewById(R.id.googleToFirebaseAuth).performClick();
        // The click starts the sign-in intent, and this answers it. Null data with RESULT_CANCELED
        // carries no e-mail, so the sign-in result counts as failed.
        shadowOf(wallet).receiveResult(shadowOf(wallet).getNextStartedActivity(),
                picked == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, picked);
        // Runs the work posted to the main looper, such as the sign-in task's callbacks, before
        // the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
        return wallet;
    }

    static Intent account(String email, String name) {
        // These extra names are the ones the sign-in result reads the picked account from.
        return new Intent().putExtra("email", email).putExtra("displayName", name);
    }

    static void fill(Dialog dialog, int id, String value) {
        ((EditText) dialog.findViewById(id)).setText(value);
    }

    /** Redeems points by PayPal in a new visit to the wallet. */
    static WalletActivity redeemPaypal(String paypalId, String points) {
        // Each call is a new visit, so the score the activity shows is read again from the
        // preferences.
        WalletActivity wallet = Robolectric.buildActivity(WalletActivity.class).setup().get();
        wallet.findViewById(R.id.paypalBtn).performClick();
        fill(wallet.paypalDialog, R.id.paypalId, paypalId);
        fill(wallet.paypalDialog, R.id.points, points);
        wallet.paypalDialog.findViewById(R.id.redeemNow).performClick();
        return wallet;
    }

    /** Redeems points by PayTM to 9876543210, the number confirmed as given. */
    static void redeemPaytm(WalletActivity wallet, String confirmed, String points) {
        wallet.findViewById(R.id.paytmBtn).performClick();
        // Only the confirmation field varies, so a mismatch there is the one case that tests the
        // number check.
        fill(wallet.paytmDialog, R.id.tvNumber, "9876543210");
        fill(wallet.paytmDialog, R.id.tvCNumber, confirmed);
        fill(wallet.paytmDialog, R.id.tvPoint, points);
        wallet.paytmDialog.findViewById(R.id.redeemNow).performClick();
    }

    static List<UserRedeemModel> redeems() {
        final List<UserRedeemModel> redeems = new ArrayList<>();
        // The in-memory database answers at once while online, so the list is filled before it is
        // returned. The listener stays registered, so the list is cleared and refilled on every
        // later write.
        FirebaseDatabase.getInstance().getReference("user").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                redeems.clear();
                for (DataSnapshot child : snapshot.getChildren()) {
                    // Children come in key order, and push keys sort by creation, so index 0 is
                    // the oldest redeem.
                    redeems.add(child.getValue(UserRedeemModel.class));
                }
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        return redeems;
    }

    @Test
    public void signInShowsTheAccountAndACancelledOneFails() {
        // A cancelled pick must not sign anyone in and must show the error toast.
        WalletActivity wallet = signIn(null);
        assertEquals("Something is wrong, Please try again!", ShadowToast.getTextOfLatestToast());

        wallet = signIn(account("ann@example.com", "Ann"));
        assertTrue(prefs.getBoolean(DataKeys.KEY_CURRENT_USER_EXIST, false));
        assertEquals("Ann", text(wallet.getWindow().getDecorView(), R.id.name));
        assertEquals("ann@example.com", text(wallet.getWindow().getDecorView(), R.id.email));
        assertEquals(View.VISIBLE, wallet.findViewById(R.id.dataView).getVisibility());
        assertEquals(View.GONE, wallet.findViewById(R.id.googleToFirebaseAuth).getVisibility());
    }

    @Test
    public void redeemsWriteAnEntryAndLowerTheScoreUnlessAGuardStopsThem() {
        prefs.edit().putInt(DataKeys.KEY_USER_SCORE, 100).commit();
        WalletActivity wallet = Robolectric.buildActivity(WalletActivity.class).setup().get();
        wallet.findViewById(R.id.paypalBtn).performClick();
        // Without a sign-in, the PayPal button shows this dialog instead of opening the PayPal
        // form.
        assertEquals("Please do sign in first", dialogMessage());

        signIn(account("bob@example.com", "Bob"));
        redeemPaypal("", "10");
        assertEquals("Please enter details", ShadowToast.getTextOfLatestToast());
        // Four points is refused, while redeems of 5 points or more go through in these tests.
        redeemPaypal("bob@paypal", "4");
        assertEquals("You need minimum 8500 points to redeem", dialogMessage());
        // 101 points against a score of 100: one more than the balance is enough to refuse.
        redeemPaypal("bob@paypal", "101");
        assertEquals("You have insufficient balance.", dialogMessage());
        // None of the refused attempts wrote an entry.
        assertEquals(0, redeems().size());

        wallet = redeemPaypal("bob@paypal", "30");
        assertEquals("Thank you ! We are working on your redeem", dialogMessage());
        // 100 − 30 = 70, and the next visit shows the lowered score.
        assertEquals(70, prefs.getInt(DataKeys.KEY_USER_SCORE, 0));
        assertEquals("70", text(wallet.getWindow().getDecorView(), R.id.userScore));

        wallet = Robolectric.buildActivity(WalletActivity.class).setup().get();
        // The confirmation differs from 9876543210 in its last digit, so only a toast follows,
        // with no write and no score change.
        redeemPaytm(wallet, "9876543211", "20");
        assertEquals("Please check your mobile number", ShadowToast.getTextOfLatestToast());
        redeemPaytm(wallet, "9876543210", "20");
        // 70 − 20 = 50.
        assertEquals(50, prefs.getInt(DataKeys.KEY_USER_SCORE, 0));
        redeemPaytm(wallet, "9876543210", "5");

        List<UserRedeemModel> redeems = redeems();
        assertEquals(3, redeems.size());
        UserRedeemModel paypal = redeems.get(0), paytm = redeems.get(1);
        // EarnedPoints holds the score before the redeem: 100 for the PayPal entry and 70 for the
        // PayTM one.
        assertEquals("PAYPAL|30|bob@paypal|100|Bob|bob@example.com",
                String.join("|", paypal.typeRedeem, paypal.redeemPoints, paypal.payPalId, paypal.EarnedPoints, paypal.name, paypal.email));
        assertEquals("PAYTM|20|9876543210|70", String.join("|", paytm.typeRedeem, paytm.redeemPoints, paytm.phoneNumber, paytm.EarnedPoints));
    }

    @Test
    public void historyListsEveryRedeem() {
        prefs.edit().putInt(DataKeys.KEY_USER_SCORE, 100).commit();
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = network.getActiveNetworkInfo();
        // With no active network, the database gives this history visit's listener no first
        // snapshot. The network is put back before the redeems.
        shadowOf(network).setActiveNetworkInfo(null);
        Robolectric.buildActivity(RedeemHistoryActivity.class).setup();
        shadowOf(network).setActiveNetworkInfo(online);
        signIn(account("cy@example.com", "Cy"));
        redeemPaypal("cy@paypal", "10");
        redeemPaypal("cy@paypal", "25");

        ActivityController<RedeemHistoryActivity> controller = Robolectric.buildActivity(RedeemHistoryActivity.class).setup();
        RedeemHistoryActivity history = controller.get();
        ListView list = history.findViewById(R.id.list);
        assertEquals(2, list.getAdapter().getCount());
        View second = list.getAdapter().getView(1, null, list);
        // Row ids count from 1, and rows keep write order: row 1 is the second redeem, of 25
        // points.
        assertEquals("2", text(second, R.id.historyId));
        assertEquals("Cy", text(second, R.id.historyName));
        assertEquals("25", text(second, R.id.historyPoints));
        assertEquals("10", text(list.getAdapter().getView(0, null, list), R.id.historyPoints));

        // Two extra pause and resume cycles before the next write check that one write produces
        // exactly one "dataSnapshot" log line.
        controller.pause().resume().pause().resume();
        ShadowLog.clear();
        redeemPaypal("cy@paypal", "5");
        // The list that is already open grows to 3 without being rebuilt, so the screen updates
        // live from the database.
        assertEquals(3, list.getAdapter().getCount());
        assertEquals(1, ShadowLog.getLogsForTag("firebaseAuth").stream().filter(log -> log.msg.startsWith("dataSnapshot")).count());
    }
}
