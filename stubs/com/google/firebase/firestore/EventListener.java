package com.google.firebase.firestore;

/** Stand-in for Firestore's EventListener: receives snapshot events (or an error). */
public interface EventListener<T> {
    void onEvent(T value, FirebaseFirestoreException error);
}
