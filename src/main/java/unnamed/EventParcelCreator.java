/*
 * Rebuilds an EventParcel from a parcel laid out as a header, a total length, then fields each
 * prefixed by an id and a size. Each field is read by its id into a local, and the reader then
 * jumps to where that field's size says the next one starts.
 */
package unnamed;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Reads an EventParcel back from the numbered fields that it wrote (see SafeParcelWriter); unknown
 * ids are skipped.
 */
public final class EventParcelCreator implements Parcelable.Creator<EventParcel> {
    @Override
    public EventParcel createFromParcel(Parcel parcel) {
        // A field absent from the parcel keeps its default here: 0, false or null.
        long timestamp = 0;
        long secondaryTimestamp = 0;
        boolean isAnonymous = false;
        String category = null;
        String action = null;
        String label = null;
        Bundle extras = null;
        String sessionId = null;
        // Anything other than the expected header value rejects the whole parcel.
        if (parcel.readInt() != 20293) {
            throw new IllegalArgumentException("Expected object header");
        }
        int end = parcel.readInt();
        // The length counts from just after itself: a length of 40 read at position 8 ends the
        // fields at 48.
        end += parcel.dataPosition();
        while (parcel.dataPosition() < end) {
            int id = parcel.readInt();
            int next = parcel.readInt();
            // A field's size also counts from after its header, so this is where the next field
            // begins.
            next += parcel.dataPosition();
            switch (id) {
                case 1: timestamp = parcel.readLong(); break;
                case 2: secondaryTimestamp = parcel.readLong(); break;
                case 3: isAnonymous = parcel.readInt() != 0; break;
                case 4: category = parcel.readString(); break;
                case 5: action = parcel.readString(); break;
                case 6: label = parcel.readString(); break;
                case 7: extras = parcel.readBundle(EventParcelCreator.class.getClassLoader()); break;
                case 8: sessionId = parcel.readString(); break;
                default: break;
            }
            // Jumping to the next field, rather than relying on what was read, skips unknown ids
            // and any bytes a known field left unread.
            parcel.setDataPosition(next);
        }
        return new EventParcel(timestamp, secondaryTimestamp, isAnonymous, category, action, label, extras, sessionId);
    }

    @Override
    public EventParcel[] newArray(int size) {
        return new EventParcel[size];
    }
}
