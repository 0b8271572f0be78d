/*
 * Immutable HeartBeat value holding a user agent and its list of used dates. equals, hashCode and
 * toString all work from these two fields.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public final class HeartBeatResult extends HeartBeat {
    public final List<String> usedDates;
    public final String userAgent;

    public HeartBeatResult(String userAgent, ArrayList usedDates) {
        // Only userAgent is null-checked; usedDates is stored as given, without a copy.
        if (userAgent != null) {
            this.userAgent = userAgent;
            this.usedDates = usedDates;
            return;
        }
        throw new NullPointerException("Null userAgent");
    }

    @Override
    public final List<String> getUsedDates() {
        return this.usedDates;
    }

    @Override
    public final String getUserAgent() {
        return this.userAgent;
    }

    /**
     * Any HeartBeat with the same userAgent and dates is equal, not only another HeartBeatResult.
     */
    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj instanceof HeartBeat) {
            HeartBeat other = (HeartBeat) obj;
            if (this.userAgent.equals(other.getUserAgent()) && this.usedDates.equals(other.getUsedDates())) {
                return true;
            }
            return false;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // XORs the user agent hash with 1000003, multiplies by 1000003, then XORs in the list
        // hash. Equal fields therefore give equal hashes, as equals requires.
        return ((this.userAgent.hashCode() ^ 1000003) * 1000003) ^ this.usedDates.hashCode();
    }

    @Override
    public final String toString() {
        return "HeartBeatResult{userAgent=" + this.userAgent + ", usedDates=" + this.usedDates + "}";
    }
}
