package unnamed;

import android.os.Parcelable;

/** A parcelable written as numbered fields (SafeParcelWriter) inside one object header. */
public abstract class AbstractSafeParcelable implements Parcelable {
    @Override
    public final int describeContents() {
        return 0;
    }
}
