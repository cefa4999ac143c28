package com.google.firebase.firestore;

/** Stand-in for Firestore's CollectionReference: a collection by path, its documents and listeners. */
public final class CollectionReference extends Query {
    CollectionReference(FirebaseFirestore db, String path) {
        super(db, path, null);
    }

    public DocumentReference document(String documentPath) {
        return new DocumentReference(db, FirebaseFirestore.childPath(collectionPath, documentPath, true));
    }

    /**
     * Listens to the collection: the first event lists its documents as ADDED, later events each
     * write's changes. Events arrive on the main thread until the registration is removed.
     */
    public ListenerRegistration addSnapshotListener(EventListener<QuerySnapshot> listener) {
        return db.listen(this, listener);
    }
}
