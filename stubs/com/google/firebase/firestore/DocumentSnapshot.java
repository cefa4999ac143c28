package com.google.firebase.firestore;

import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

/** Stand-in for Firestore's DocumentSnapshot: one document as read, or its absence. */
public class DocumentSnapshot {
    private final String path;
    private final SortedMap<String, Object> data;

    DocumentSnapshot(String path, Map<String, Object> data) {
        this.path = path;
        this.data = data == null ? null : new TreeMap<>(data);
    }

    String path() {
        return path;
    }

    public boolean exists() {
        return data != null;
    }

    public String getId() {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /** A new copy of the fields, sorted by name; null when the document does not exist. */
    public Map<String, Object> getData() {
        // Values come back as written, so an Integer stays an Integer, where Firestore returns
        // whole numbers as Long.
        return data == null ? null : new TreeMap<>(data);
    }
}
