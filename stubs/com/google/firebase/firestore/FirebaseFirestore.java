package com.google.firebase.firestore;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * Stand-in for Cloud Firestore: one in-memory database for the whole process. Documents are kept
 * by path as maps of fields sorted by name, with the Java values that were written. Writes apply
 * at once and together (thread-safe), their tasks complete through TaskCompletionSource, and
 * snapshot listeners get their events on the main thread. Query results are in document-id order
 * (then by path, for a collection group).
 */
public final class FirebaseFirestore {
    private static final FirebaseFirestore INSTANCE = new FirebaseFirestore();

    /**
     * Results sort by id first, then path; for a collection group Firestore orders by the full
     * document path instead, so the order of results from different parents can differ from
     * Firestore's.
     */
    private static final Comparator<DocumentSnapshot> ORDER =
            Comparator.comparing(DocumentSnapshot::getId).thenComparing(DocumentSnapshot::path);

    /** The kinds of write: set (replacing), set with merge, update (document must exist), delete. */
    enum Kind { SET, MERGE, UPDATE, DELETE }

    /** One write of a commit: the fields are a copy of the caller's map. */
    record Write(Kind kind, String path, Map<String, Object> fields) {
    }

    /** Documents by path ("users/u1/HW1Data/d1"); a stored map is never changed afterwards. */
    private final Map<String, SortedMap<String, Object>> documents = new HashMap<>();
    private final List<Watch> watches = new ArrayList<>();

    private FirebaseFirestore() {
    }

    public static FirebaseFirestore getInstance() {
        return INSTANCE;
    }

    // set by the caller: empties the database and stops every snapshot listener (a fresh server)
    public static void reset() {
        synchronized (INSTANCE) {
            INSTANCE.documents.clear();
            for (Watch watch : INSTANCE.watches) {
                watch.active = false;
            }
            INSTANCE.watches.clear();
        }
    }

    public CollectionReference collection(String collectionPath) {
        return new CollectionReference(this, childPath("", collectionPath, false));
    }

    /** Every collection with this id, at any depth. */
    public Query collectionGroup(String collectionId) {
        if (collectionId.isEmpty() || collectionId.contains("/")) {
            throw new IllegalArgumentException("Invalid collection ID '" + collectionId + "'.");
        }
        return new Query(this, null, collectionId);
    }

    public WriteBatch batch() {
        return new WriteBatch(this);
    }

    /** Joins a relative path to a parent; a document path has an even number of segments. */
    static String childPath(String parent, String relative, boolean document) {
        if (relative == null || relative.isEmpty() || relative.startsWith("/") || relative.endsWith("/")
                || relative.contains("//")) {
            throw new IllegalArgumentException("Invalid path '" + relative + "': no segment may be empty.");
        }
        String path = parent.isEmpty() ? relative : parent + "/" + relative;
        if ((path.split("/").length % 2 == 0) != document) {
            throw new IllegalArgumentException("Invalid " + (document ? "document" : "collection")
                    + " reference '" + path + "'.");
        }
        return path;
    }

    /** A write of the given kind; a field deletion is refused in a plain (replacing) set. */
    static Write write(Kind kind, String path, Map<String, ?> data) {
        // Values are kept as given, without Firestore's checks or conversions: a custom object is
        // stored as the object itself rather than mapped to fields, an unsupported type is not
        // refused, and an Integer is not turned into a Long.
        Map<String, Object> fields = new LinkedHashMap<>();
        if (data != null) {
            fields.putAll(data);
        }
        if (kind == Kind.SET && fields.containsValue(FieldValue.delete())) {
            throw new IllegalArgumentException(
                    "FieldValue.delete() can only be used with update() and set() with SetOptions.merge().");
        }
        return new Write(kind, path, fields);
    }

    static <T> Task<T> completed(T result) {
        TaskCompletionSource<T> source = new TaskCompletionSource<>();
        source.setResult(result);
        return source.getTask();
    }

    /** Applies the writes together; if one fails (update of a missing document) none applies. */
    Task<Void> commit(List<Write> writes) {
        // The task is already complete when it is returned, while Firestore completes a write's
        // task only after the backend accepts it.
        TaskCompletionSource<Void> source = new TaskCompletionSource<>();
        try {
            apply(writes);
            source.setResult(null);
        } catch (FirebaseFirestoreException e) {
            source.setException(e);
        }
        return source.getTask();
    }

    synchronized DocumentSnapshot getDocument(String path) {
        return new DocumentSnapshot(path, documents.get(path));
    }

    synchronized QuerySnapshot getQuery(Query query) {
        List<QueryDocumentSnapshot> found = find(query);
        return new QuerySnapshot(found, allAdded(found));
    }

    /** Registers a listener; its first event lists the query's documents as ADDED. */
    synchronized ListenerRegistration listen(Query query, EventListener<QuerySnapshot> listener) {
        Watch watch = new Watch(query, listener);
        watches.add(watch);
        List<QueryDocumentSnapshot> found = find(query);
        watch.deliver(new QuerySnapshot(found, allAdded(found)));
        return watch;
    }

    private synchronized void apply(List<Write> writes) throws FirebaseFirestoreException {
        Map<String, SortedMap<String, Object>> staged = new LinkedHashMap<>();
        for (Write write : writes) {
            String path = write.path();
            SortedMap<String, Object> current = staged.containsKey(path) ? staged.get(path) : documents.get(path);
            staged.put(path, applied(write, current));
        }
        List<DocumentChange> changes = new ArrayList<>();
        for (Map.Entry<String, SortedMap<String, Object>> entry : staged.entrySet()) {
            String path = entry.getKey();
            SortedMap<String, Object> before = documents.get(path);
            SortedMap<String, Object> after = entry.getValue();
            if (after == null) {
                documents.remove(path);
            } else {
                documents.put(path, after);
            }
            if (before == null && after != null) {
                changes.add(new DocumentChange(DocumentChange.Type.ADDED, new QueryDocumentSnapshot(path, after)));
            } else if (before != null && after == null) {
                changes.add(new DocumentChange(DocumentChange.Type.REMOVED, new QueryDocumentSnapshot(path, before)));
            } else if (before != null && !before.equals(after)) {
                changes.add(new DocumentChange(DocumentChange.Type.MODIFIED, new QueryDocumentSnapshot(path, after)));
            }
        }
        for (Watch watch : watches) {
            List<DocumentChange> seen = new ArrayList<>();
            for (DocumentChange change : changes) {
                if (watch.query.matches(change.getDocument().path())) {
                    seen.add(change);
                }
            }
            if (!seen.isEmpty()) {
                seen.sort((a, b) -> ORDER.compare(a.getDocument(), b.getDocument()));
                watch.deliver(new QuerySnapshot(find(watch.query), seen));
            }
        }
    }

    private static SortedMap<String, Object> applied(Write write, SortedMap<String, Object> current)
            throws FirebaseFirestoreException {
        if (write.kind() == Kind.DELETE) {
            return null;
        }
        if (write.kind() == Kind.SET) {
            return new TreeMap<>(write.fields());
        }
        if (write.kind() == Kind.UPDATE && current == null) {
            throw new FirebaseFirestoreException("NOT_FOUND: No document to update: " + write.path());
        }
        // For MERGE a nested map replaces the stored one whole, while Firestore merges nested maps
        // field by field; for UPDATE both replace it.
        SortedMap<String, Object> result = current == null ? new TreeMap<>() : new TreeMap<>(current);
        for (Map.Entry<String, Object> field : write.fields().entrySet()) {
            if (field.getValue() == FieldValue.delete()) {
                result.remove(field.getKey());
            } else {
                result.put(field.getKey(), field.getValue());
            }
        }
        return result;
    }

    private List<QueryDocumentSnapshot> find(Query query) {
        List<QueryDocumentSnapshot> found = new ArrayList<>();
        for (Map.Entry<String, SortedMap<String, Object>> entry : documents.entrySet()) {
            if (query.matches(entry.getKey())) {
                found.add(new QueryDocumentSnapshot(entry.getKey(), entry.getValue()));
            }
        }
        found.sort(ORDER);
        return found;
    }

    private static List<DocumentChange> allAdded(List<QueryDocumentSnapshot> found) {
        List<DocumentChange> changes = new ArrayList<>();
        for (QueryDocumentSnapshot document : found) {
            changes.add(new DocumentChange(DocumentChange.Type.ADDED, document));
        }
        return changes;
    }

    /** A snapshot listener on one query; events are posted to the main thread while it is active. */
    private final class Watch implements ListenerRegistration {
        final Query query;
        final EventListener<QuerySnapshot> listener;
        volatile boolean active = true;

        Watch(Query query, EventListener<QuerySnapshot> listener) {
            this.query = query;
            this.listener = listener;
        }

        void deliver(QuerySnapshot snapshot) {
            new Handler(Looper.getMainLooper()).post(() -> {
                if (active) {
                    // The error argument is always null here, while Firestore passes a
                    // FirebaseFirestoreException, with a null snapshot, when a listen fails, for
                    // example on denied permissions.
                    listener.onEvent(snapshot, null);
                }
            });
        }

        @Override
        public void remove() {
            synchronized (FirebaseFirestore.this) {
                active = false;
                watches.remove(this);
            }
        }
    }
}
