package unnamed;

import android.os.Bundle;
import android.os.Parcel;

/**
 * Writes numbered fields: each is its id, its size in bytes, then its value. A null string or
 * bundle is left out, so the reader keeps its default.
 */
public final class Lf {
    /** Opens an object or field header for id; give the result to U once its content is written. */
    public static int R(Parcel parcel, int id) {
        parcel.writeInt(id);
        parcel.writeInt(0);
        return parcel.dataPosition();
    }

    /** Closes the header opened at start by filling in the size of what was written since. */
    public static void U(Parcel parcel, int start) {
        int end = parcel.dataPosition();
        parcel.setDataPosition(start - 4);
        parcel.writeInt(end - start);
        parcel.setDataPosition(end);
    }

    public static void L(Parcel parcel, int id, long value) {
        int start = R(parcel, id);
        parcel.writeLong(value);
        U(parcel, start);
    }

    public static void H(Parcel parcel, int id, boolean value) {
        int start = R(parcel, id);
        parcel.writeInt(value ? 1 : 0);
        U(parcel, start);
    }

    public static void N(Parcel parcel, int id, String value) {
        if (value != null) {
            int start = R(parcel, id);
            parcel.writeString(value);
            U(parcel, start);
        }
    }

    public static void I(Parcel parcel, int id, Bundle value) {
        if (value != null) {
            int start = R(parcel, id);
            parcel.writeBundle(value);
            U(parcel, start);
        }
    }
}
