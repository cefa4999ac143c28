package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;

/**
 * Stand-in for Firestore's Query: all documents of one collection, or of every collection with
 * one id (a collection group), in document-id order.
 */
public class Query {
    final FirebaseFirestore db;
    final String collectionPath;
    private final String collectionId;

    Query(FirebaseFirestore db, String collectionPath, String collectionId) {
        this.db = db;
        this.collectionPath = collectionPath;
        this.collectionId = collectionId;
    }

    public Task<QuerySnapshot> get() {
        // This is answered at once from memory, while Firestore's get normally waits for the
        // server.
        return FirebaseFirestore.completed(db.getQuery(this));
    }

    boolean matches(String documentPath) {
        String parent = documentPath.substring(0, documentPath.lastIndexOf('/'));
        if (collectionPath != null) {
            return parent.equals(collectionPath);
        }
        return parent.substring(parent.lastIndexOf('/') + 1).equals(collectionId);
    }
}
