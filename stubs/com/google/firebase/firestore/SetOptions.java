package com.google.firebase.firestore;

/** Stand-in for Firestore's SetOptions: merge, the only option, makes set keep other fields. */
public final class SetOptions {
    private static final SetOptions MERGE = new SetOptions();

    private SetOptions() {
    }

    public static SetOptions merge() {
        return MERGE;
    }
}
