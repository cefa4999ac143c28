package com.google.firebase.firestore;

/** Stand-in for Firestore's FieldPath: a field named as a whole (dots are part of the name). */
public final class FieldPath {
    private final String name;

    private FieldPath(String name) {
        this.name = name;
    }

    /**
     * This takes one name only, while Firestore's of(String...) takes one per nesting level.
     */
    public static FieldPath of(String fieldName) {
        if (fieldName == null || fieldName.isEmpty()) {
            throw new IllegalArgumentException("Field names must not be null or empty.");
        }
        return new FieldPath(fieldName);
    }

    String name() {
        return name;
    }
}
