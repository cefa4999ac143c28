package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Stand-in for Firestore's WriteBatch: writes gathered and applied together on commit. */
public final class WriteBatch {
    private final FirebaseFirestore db;
    private final List<FirebaseFirestore.Write> writes = new ArrayList<>();
    private boolean committed;

    WriteBatch(FirebaseFirestore db) {
        this.db = db;
    }

    /** Merges these fields into the document (SetOptions.merge), creating it if needed. */
    public synchronized WriteBatch set(DocumentReference document, Map<String, ?> data, SetOptions options) {
        checkOpen();
        // The options argument is ignored and every set merges into the document; Firestore merges
        // only when the options say so.
        writes.add(FirebaseFirestore.write(FirebaseFirestore.Kind.MERGE, document.path(), data));
        return this;
    }

    public synchronized WriteBatch delete(DocumentReference document) {
        checkOpen();
        writes.add(FirebaseFirestore.write(FirebaseFirestore.Kind.DELETE, document.path(), null));
        return this;
    }

    public synchronized Task<Void> commit() {
        checkOpen();
        committed = true;
        return db.commit(List.copyOf(writes));
    }

    private void checkOpen() {
        if (committed) {
            throw new IllegalStateException("A write batch can no longer be used after commit() has been called.");
        }
    }
}
