package com.google.firebase.firestore;

/** Stand-in for Firestore's DocumentChange: one document added, modified or removed. */
public final class DocumentChange {
    /** The kind of change. */
    public enum Type { ADDED, MODIFIED, REMOVED }

    private final Type type;
    private final QueryDocumentSnapshot document;

    DocumentChange(Type type, QueryDocumentSnapshot document) {
        this.type = type;
        this.document = document;
    }

    public Type getType() {
        return type;
    }

    /** The document after the change; for a removal, as it was before. */
    public QueryDocumentSnapshot getDocument() {
        return document;
    }
}
