package com.google.firebase.firestore;

/** Stand-in for Firestore's FieldValue: the marker that deletes a field in an update or merge. */
public final class FieldValue {
    private static final FieldValue DELETE = new FieldValue();

    private FieldValue() {
    }

    public static FieldValue delete() {
        return DELETE;
    }
}
