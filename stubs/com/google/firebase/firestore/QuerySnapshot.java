package com.google.firebase.firestore;

import java.util.Iterator;
import java.util.List;

/**
 * Stand-in for Firestore's QuerySnapshot: the documents a query found, in order, and the changes
 * since the listener's previous event (for a get, every document as ADDED).
 */
public final class QuerySnapshot implements Iterable<QueryDocumentSnapshot> {
    private final List<QueryDocumentSnapshot> documents;
    private final List<DocumentChange> changes;

    QuerySnapshot(List<QueryDocumentSnapshot> documents, List<DocumentChange> changes) {
        this.documents = List.copyOf(documents);
        this.changes = List.copyOf(changes);
    }

    public int size() {
        return documents.size();
    }

    @Override
    public Iterator<QueryDocumentSnapshot> iterator() {
        return documents.iterator();
    }

    public List<DocumentChange> getDocumentChanges() {
        return changes;
    }
}
