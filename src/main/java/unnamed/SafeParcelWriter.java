package unnamed;

import android.os.Bundle;
import android.os.Parcel;

/**
 * Writes numbered fields: each is its id, its size in bytes, then its value. A null string or
 * bundle is left out, so the reader keeps its default.
 */
public final class SafeParcelWriter {
    /**
     * Opens an object or field header for id; give the result to finishHeader once its content is
     * written.
     */
    public static int beginHeader(Parcel parcel, int id) {
        parcel.writeInt(id);
        parcel.writeInt(0);
        return parcel.dataPosition();
    }

    /** Closes the header opened at start by filling in the size of what was written since. */
    public static void finishHeader(Parcel parcel, int start) {
        int end = parcel.dataPosition();
        parcel.setDataPosition(start - 4);
        parcel.writeInt(end - start);
        parcel.setDataPosition(end);
    }

    public static void writeLong(Parcel parcel, int id, long value) {
        int start = beginHeader(parcel, id);
        parcel.writeLong(value);
        finishHeader(parcel, start);
    }

    public static void writeBoolean(Parcel parcel, int id, boolean value) {
        int start = beginHeader(parcel, id);
        parcel.writeInt(value ? 1 : 0);
        finishHeader(parcel, start);
    }

    public static void writeString(Parcel parcel, int id, String value) {
        if (value != null) {
            int start = beginHeader(parcel, id);
            parcel.writeString(value);
            finishHeader(parcel, start);
        }
    }

    public static void writeBundle(Parcel parcel, int id, Bundle value) {
        if (value != null) {
            int start = beginHeader(parcel, id);
            parcel.writeBundle(value);
            finishHeader(parcel, start);
        }
    }
}
