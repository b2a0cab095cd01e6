// Stand-in for the Firebase Realtime Database (stubs/): told a node's value when it is read or changes.
package com.google.firebase.database;

public interface ValueEventListener {
    void onDataChange(DataSnapshot snapshot);

    void onCancelled(DatabaseError error);
}
