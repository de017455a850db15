/*
 * Replacement for androidx.room.EmptyResultSetException of Room's RxJava 2 artifact
 * (androidx.room:room-rxjava2), which Maven Central serves only at 2.0.0; see RxRoom beside it.
 * Thrown by room-compiler's generated code when a query for an Rx Single finds no row.
 */
package androidx.room;

public class EmptyResultSetException extends RuntimeException {

    public EmptyResultSetException(String message) {
        super(message);
    }
}
