// Stand-in for the Google Mobile Ads SDK (stubs/): serves blank ads. A load answers on the main
// looper, "loaded" while the device has a network and "failed" without one; a shown ad is this
// blank screen, and closing it tells the ad that showed it.
package com.google.android.gms.ads;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

public class AdActivity extends Activity {

    public static final int ERROR_CODE_NETWORK_ERROR = 2;
    private static Runnable onClosed;

    public static void load(Context context, Runnable loaded, Runnable failed) {
        NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        new Handler(Looper.getMainLooper()).post(network != null && network.isConnected() ? loaded : failed);
    }

    public static void show(Context context, Runnable closed) {
        onClosed = closed;
        context.startActivity(new Intent(context, AdActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView blank = new TextView(this);
        blank.setText("Ad: tap to close");
        blank.setOnClickListener(v -> finish());
        setContentView(blank);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (isFinishing() && onClosed != null) {
            Runnable closed = onClosed;
            onClosed = null;
            closed.run();
        }
    }
}
