package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/** Stand-in for Firestore's DocumentReference: reads and writes one document by path. */
public final class DocumentReference {
    private final FirebaseFirestore db;
    private final String path;

    DocumentReference(FirebaseFirestore db, String path) {
        this.db = db;
        this.path = path;
    }

    String path() {
        return path;
    }

    public CollectionReference collection(String collectionPath) {
        return new CollectionReference(db, FirebaseFirestore.childPath(path, collectionPath, false));
    }

    /** Replaces the document with these fields, creating it if needed. */
    public Task<Void> set(Map<String, ?> data) {
        return db.commit(List.of(FirebaseFirestore.write(FirebaseFirestore.Kind.SET, path, data)));
    }

    /** Merges these fields into the document (SetOptions.merge), creating it if needed. */
    public Task<Void> set(Map<String, ?> data, SetOptions options) {
        // Any SetOptions counts as merge() here, so mergeFields still writes every given field,
        // unlike Firestore.
        return db.commit(List.of(FirebaseFirestore.write(FirebaseFirestore.Kind.MERGE, path, data)));
    }

    /** Changes these fields of an existing document; fails when the document does not exist. */
    public Task<Void> update(Map<String, Object> data) {
        // Keys are whole names here, while Firestore reads a dotted key like "a.b" as a nested
        // field.
        return db.commit(List.of(FirebaseFirestore.write(FirebaseFirestore.Kind.UPDATE, path, data)));
    }

    /** Changes one field, named as a whole by the FieldPath, of an existing document. */
    public Task<Void> update(FieldPath field, Object value) {
        return update(Collections.singletonMap(field.name(), value));
    }

    public Task<Void> delete() {
        return db.commit(List.of(FirebaseFirestore.write(FirebaseFirestore.Kind.DELETE, path, null)));
    }

    public Task<DocumentSnapshot> get() {
        return FirebaseFirestore.completed(db.getDocument(path));
    }
}
