// Stand-in for the Firebase Realtime Database (stubs/): a small working replacement of the server,
// an in-memory JSON tree in the app's process (a new process starts with an empty tree).
package com.google.firebase.database;

import android.app.ActivityThread;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

public class FirebaseDatabase {

    private static FirebaseDatabase instance;
    private final Application process = ActivityThread.currentApplication();
    /** The tree: each node is a TreeMap of its children (ordered by key) or a leaf value. */
    final TreeMap<String, Object> root = new TreeMap<>();
    final List<DatabaseReference> watched = new ArrayList<>();
    final List<ValueEventListener> listeners = new ArrayList<>();
    private long lastPushKey;

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null || instance.process != ActivityThread.currentApplication()) {
            instance = new FirebaseDatabase();
        }
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, "");
    }

    public DatabaseReference getReference(String path) {
        return getReference().child(path);
    }

    /** Whether the device can reach the server. */
    boolean online() {
        NetworkInfo network = ((ConnectivityManager) process.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return network != null && network.isConnected();
    }

    /** Push keys are unique and sort in the order they were made. */
    synchronized String nextPushKey() {
        lastPushKey = Math.max(System.currentTimeMillis() << 12, lastPushKey + 1);
        return String.format("-%016x", lastPushKey);
    }
}
