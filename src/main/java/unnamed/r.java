package unnamed;

import android.os.Parcelable;

/** A parcelable written as numbered fields (Lf) inside one object header. */
public abstract class r implements Parcelable {
    @Override
    public final int describeContents() {
        return 0;
    }
}
