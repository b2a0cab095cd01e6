/*
 * Names the shared-preference keys for score, spins, cooldown timers, spin trials, sound,
 * signed-in user details and the last check-in day, so every screen reads and writes the same
 * entries. isNetworkAvailable asks the connectivity service for the active network. It reports
 * true only when such a network exists and says it is connected.
 */
package com.sd.Cashaa;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Preference keys shared by the screens, and the network check each screen runs first.
 */
public class DataKeys {

    public static final String KEY_USER_SCORE = "user_score";
    public static final String KEY_SPINS_LEFT = "spins_left";
    public static final String KEY_SOUND_FLAG = "sound_flag";
    public static final String KEY_IS_BUTOON_CLICK = "is_button_click";
    public static final String KEY_TIME_MILLIS = "time_millis";
    public static final String KEY_TIME_EDIT = "time_edit";
    public static final String KEY_TIME_IS_RUNNING = "time_is_running";
    public static final String KEY_SPIN_TRIALS = "spin_trials";
    public static final String KEY_FREE_BUTTON_CLICK = "free_button_click";
    public static final String KEY_FREE_TIME_MILLIS = "free_time_millis";
    public static final String KEY_FREE_TIME_EDIT = "free_time_edit";
    public static final String KEY_FREE_TIME_IS_RUNNING = "free_time_is_running";
    public static final String KEY_CURRENT_USER_EXIST = "current_user_exist";
    public static final String KEY_CURRENT_USER_STACK = "current_user_stack";
    public static final String KEY_CURRENT_USER_EMAIL = "current_user_email";
    public static final String KEY_CURRENT_USER_NAME = "current_user_name";
    public static final String KEY_CURRENT_USER_PHOTO_URL = "current_user_photo_url";
    public static final String KEY_LAST_CHECKIN_DAY = "last_checkin_day";

    /**
     * False both when getActiveNetworkInfo gives null because no network is active and when the
     * active network is not yet connected.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
