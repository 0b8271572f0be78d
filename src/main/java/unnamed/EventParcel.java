/*
 * Parcelable record of an event: two timestamps, an anonymity flag, category, action and label
 * strings, an extras Bundle and a session id. writeToParcel writes each field under its own
 * numbered id inside one SafeParcelWriter header, and CREATOR rebuilds instances from parcels.
 */
package unnamed;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public final class EventParcel extends AbstractSafeParcelable {
    public static final Parcelable.Creator<EventParcel> CREATOR = new EventParcelCreator();
    public final String action;
    public final String category;
    public final Bundle extras;
    public final boolean isAnonymous;
    public final String label;
    public final long secondaryTimestamp;
    public final String sessionId;
    public final long timestamp;

    public EventParcel(long timestamp, long secondaryTimestamp, boolean isAnonymous, String category, String action, String label, Bundle extras, String sessionId) {
        this.timestamp = timestamp;
        this.secondaryTimestamp = secondaryTimestamp;
        this.isAnonymous = isAnonymous;
        this.category = category;
        this.action = action;
        this.label = label;
        this.extras = extras;
        this.sessionId = sessionId;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        // beginHeader returns the position that finishHeader needs in order to back-fill the total
        // length, so the two calls must enclose all the field writes.
        int header = SafeParcelWriter.beginHeader(parcel, 20293);
        // Ids 1 to 8 identify the fields in the parcel. The reading side must use the same ids, so
        // renumbering a field breaks parcels that were already written.
        SafeParcelWriter.writeLong(parcel, 1, this.timestamp);
        SafeParcelWriter.writeLong(parcel, 2, this.secondaryTimestamp);
        SafeParcelWriter.writeBoolean(parcel, 3, this.isAnonymous);
        SafeParcelWriter.writeString(parcel, 4, this.category);
        SafeParcelWriter.writeString(parcel, 5, this.action);
        SafeParcelWriter.writeString(parcel, 6, this.label);
        SafeParcelWriter.writeBundle(parcel, 7, this.extras);
        SafeParcelWriter.writeString(parcel, 8, this.sessionId);
        SafeParcelWriter.finishHeader(parcel, header);
    }
}
