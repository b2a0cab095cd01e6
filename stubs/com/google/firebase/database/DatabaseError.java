// Stand-in for the Firebase Realtime Database (stubs/): the in-memory tree never cancels a listener.
package com.google.firebase.database;

public class DatabaseError {
}
