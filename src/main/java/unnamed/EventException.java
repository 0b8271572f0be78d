/*
 * Defines a family of Throwable types that each carry a ForterEvent and describe why that event
 * could not be handled. Most subclasses build their message from the event type's label in the
 * superclass call. DataCollectionFailure instead keeps a message and cause supplied by the caller.
 * Every subclass overrides equals and hashCode over its own fields, so two exceptions for equal
 * events compare equal, rather than by the identity equality Throwable otherwise uses.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;

/**
 * Extends Throwable directly rather than Exception, so catch (Exception e) blocks do not catch
 * these; callers must catch EventException or Throwable.
 */
public abstract class EventException extends Throwable {
    public EventException(String message) {
        super(message);
    }

    /**
     * The int argument is not read, so the result is the same as with the one-argument
     * constructor; it only offers a second signature.
     */
    public EventException(String message, int marker) {
        super(message);
    }

    public static final class AlreadyCachedEvent extends EventException {
        public final ForterEvent event;

        public AlreadyCachedEvent(ForterEvent event) {
            // For example, an event type labelled "click" gives the message "event click is
            // already cached".
            super(Outlines.concat(new StringBuilder("event "), event.eventType.label, " is already cached"));
            Intrinsics.checkNotNullParameter(event, "event");
            this.event = event;
        }

        @Override
        public final boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof AlreadyCachedEvent)) {
                return false;
            }
            AlreadyCachedEvent alreadyCachedEvent = (AlreadyCachedEvent) obj;
            // Equality rests only on the wrapped event; the message is derived from it, so
            // comparing the message would add nothing.
            return Intrinsics.areEqual(this.event, alreadyCachedEvent.event);
        }

        @Override
        public final int hashCode() {
            // Hashes only the event, to stay consistent with equals.
            return this.event.hashCode();
        }

        @Override
        public final String toString() {
            return "AlreadyCachedEvent(event=" + this.event + ")";
        }
    }

    /**
     * Follows the same pattern as AlreadyCachedEvent, with a message saying the cacheable event
     * was dropped after it failed to be cached.
     */
    public static final class CacheEventFailure extends EventException {
        public final ForterEvent event;

        public CacheEventFailure(ForterEvent event) {
            super(Outlines.concat(new StringBuilder("event "), event.eventType.label, " is dropped because it is is cacheable event and was failed to be cached"));
            Intrinsics.checkNotNullParameter(event, "event");
            this.event = event;
        }

        @Override
        public final boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof CacheEventFailure)) {
                return false;
            }
            CacheEventFailure cacheEventFailure = (CacheEventFailure) obj;
            return Intrinsics.areEqual(this.event, cacheEventFailure.event);
        }

        @Override
        public final int hashCode() {
            return this.event.hashCode();
        }

        @Override
        public final String toString() {
            return "CacheEventFailure(event=" + this.event + ")";
        }
    }

    public static final class DataCollectionFailure extends EventException {
        /**
         * Keeps its own cause and message fields, and the getCause and getMessage overrides below
         * return these fields rather than Throwable's.
         */
        public final Throwable cause;
        public final ForterEvent event;
        public final String message;

        public DataCollectionFailure(ForterEvent event, String message, Throwable cause) {
            // Throwable receives the same message, but no cause. Stack traces still show the cause
            // because printStackTrace reads it through the overridden getCause.
            super(message, 0);
            Intrinsics.checkNotNullParameter(event, "event");
            this.event = event;
            this.message = message;
            this.cause = cause;
        }

        @Override
        public final boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof DataCollectionFailure)) {
                return false;
            }
            DataCollectionFailure dataCollectionFailure = (DataCollectionFailure) obj;
            // All three fields are compared with null-tolerant areEqual, so a null cause equals
            // another null cause.
            return Intrinsics.areEqual(this.event, dataCollectionFailure.event) && Intrinsics.areEqual(this.message, dataCollectionFailure.message) && Intrinsics.areEqual(this.cause, dataCollectionFailure.cause);
        }

        @Override
        public final Throwable getCause() {
            // Returns null when the caller gave no cause.
            return this.cause;
        }

        @Override
        public final String getMessage() {
            return this.message;
        }

        @Override
        public final int hashCode() {
            // Uses the usual 31-multiplier combination. For an event hash of 1, a message hash of
            // 2 and no cause, the result is ((1*31)+2)*31 + 0 = 1023. A null cause counts as 0.
            int hashCode = ((this.event.hashCode() * 31) + this.message.hashCode()) * 31;
            Throwable cause = this.cause;
            return hashCode + (cause == null ? 0 : cause.hashCode());
        }

        @Override
        public final String toString() {
            return "DataCollectionFailure(event=" + this.event + ", message=" + this.message + ", cause=" + this.cause + ")";
        }
    }

    public static final class EmptyBatchEvent extends EventException {
        public final ForterEvent event;

        public EmptyBatchEvent(ForterEvent event) {
            super(Outlines.concat(new StringBuilder("event "), event.eventType.label, " is dropped because it has no events to send"));
            Intrinsics.checkNotNullParameter(event, "event");
            this.event = event;
        }

        @Override
        public final boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof EmptyBatchEvent)) {
                return false;
            }
            EmptyBatchEvent emptyBatchEvent = (EmptyBatchEvent) obj;
            return Intrinsics.areEqual(this.event, emptyBatchEvent.event);
        }

        @Override
        public final int hashCode() {
            return this.event.hashCode();
        }

        @Override
        public final String toString() {
            return "EmptyBatchEvent(event=" + this.event + ")";
        }
    }

    public static final class EventExpired extends EventException {
        public final ForterEvent event;

        /**
         * There is no checkNotNullParameter call here. A null event throws NullPointerException
         * while its label is read, the same as in the classes above, where the message is also
         * built before their null check runs.
         */
        public EventExpired(ForterEvent event) {
            super(Outlines.concat(new StringBuilder("event "), event.eventType.label, " expired"));
            this.event = event;
        }

        @Override
        public final boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof EventExpired)) {
                return false;
            }
            return Intrinsics.areEqual(this.event, ((EventExpired) obj).event);
        }

        @Override
        public final int hashCode() {
            return this.event.hashCode();
        }

        @Override
        public final String toString() {
            return "EventExpired(event=" + this.event + ")";
        }
    }

    public static final class InvalidSize extends EventException {
        public final ForterEvent event;

        /**
         * As in EventExpired, only reading the label guards against a null event.
         */
        public InvalidSize(ForterEvent event) {
            super(Outlines.concat(new StringBuilder("event "), event.eventType.label, " has invalid size"));
            this.event = event;
        }

        @Override
        public final boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof InvalidSize)) {
                return false;
            }
            return Intrinsics.areEqual(this.event, ((InvalidSize) obj).event);
        }

        @Override
        public final int hashCode() {
            return this.event.hashCode();
        }

        @Override
        public final String toString() {
            return "InvalidSize(event=" + this.event + ")";
        }
    }
}
