// Stand-in for the Firebase Realtime Database (stubs/): a path in the in-memory tree.
package com.google.firebase.database;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Map;
import java.util.TreeMap;

/**
 * Unlike the Firebase client, each write here runs its listeners at once on the calling thread.
 */
public class DatabaseReference {

    private final FirebaseDatabase database;
    final String path;

    DatabaseReference(FirebaseDatabase database, String path) {
        this.database = database;
        this.path = path;
    }

    public DatabaseReference child(String pathString) {
        return new DatabaseReference(database, path.isEmpty() ? pathString : path + "/" + pathString);
    }

    public DatabaseReference push() {
        return child(database.nextPushKey());
    }

    public String getKey() {
        return path.isEmpty() ? null : path.substring(path.lastIndexOf('/') + 1);
    }

    /** Writes value (a leaf, or an object whose public fields become children) and tells the listeners it touches. */
    @SuppressWarnings("unchecked")
    public void setValue(Object value) {
        Map<String, Object> node = database.root;
        String[] keys = path.split("/");
        for (int i = 0; i < keys.length - 1; i++) {
            Object next = node.get(keys[i]);
            if (!(next instanceof Map)) {
                next = new TreeMap<String, Object>();
                node.put(keys[i], next);
            }
            node = (Map<String, Object>) next;
        }
        Object stored = toTree(value);
        if (stored == null) {
            node.remove(keys[keys.length - 1]);
        } else {
            node.put(keys[keys.length - 1], stored);
        }
        for (int i = 0; i < database.watched.size(); i++) {
            String watched = database.watched.get(i).path;
            if (watched.isEmpty() || (path + "/").startsWith(watched + "/") || (watched + "/").startsWith(path + "/")) {
                database.listeners.get(i).onDataChange(database.watched.get(i).snapshot());
            }
        }
    }

    /**
     * Tells the listener the node's current value at once (as the server would: not while the
     * device is offline), then again on every change at, above or below it.
     */
    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        database.watched.add(this);
        database.listeners.add(listener);
        // A listener added offline gets no first value, even later; the Firebase client sends it
        // once connected.
        if (database.online()) {
            listener.onDataChange(snapshot());
        }
        return listener;
    }

    /** Stops telling the listener about this node. */
    public void removeEventListener(ValueEventListener listener) {
        for (int i = database.listeners.size() - 1; i >= 0; i--) {
            if (database.listeners.get(i) == listener && database.watched.get(i).path.equals(path)) {
                database.listeners.remove(i);
                database.watched.remove(i);
            }
        }
    }

    DataSnapshot snapshot() {
        Object node = database.root;
        for (String key : path.isEmpty() ? new String[0] : path.split("/")) {
            node = node instanceof Map ? ((Map<?, ?>) node).get(key) : null;
        }
        return new DataSnapshot(getKey(), node);
    }

    private static Object toTree(Object value) {
        if (value == null || value instanceof String || value instanceof Number || value instanceof Boolean) {
            return value;
        }
        // Only public fields become children here, so a Map value is stored as an empty node,
        // while Firebase writes a Map's entries.
        TreeMap<String, Object> tree = new TreeMap<>();
        try {
            for (Field field : value.getClass().getFields()) {
                if (!Modifier.isStatic(field.getModifiers()) && field.get(value) != null) {
                    tree.put(field.getName(), toTree(field.get(value)));
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalArgumentException(e);
        }
        return tree;
    }
}
