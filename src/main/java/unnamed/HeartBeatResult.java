package unnamed;

import java.util.ArrayList;
import java.util.List;

public final class HeartBeatResult extends Ie {
    public final List<String> usedDates;
    public final String userAgent;

    /**
     * A null userAgent throws a NullPointerException. The usedDates list is stored as passed, so
     * later changes made by the caller show through.
     */
    public HeartBeatResult(String userAgent, ArrayList usedDates) {
        if (userAgent != null) {
            this.userAgent = userAgent;
            this.usedDates = usedDates;
            return;
        }
        throw new NullPointerException("Null userAgent");
    }

    @Override
    public final List<String> a() {
        return this.usedDates;
    }

    @Override
    public final String b() {
        return this.userAgent;
    }

    /**
     * Any Ie with the same userAgent and dates is equal, not only another HeartBeatResult.
     */
    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj instanceof Ie) {
            Ie other = (Ie) obj;
            if (this.userAgent.equals(other.b()) && this.usedDates.equals(other.a())) {
                return true;
            }
            return false;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return ((this.userAgent.hashCode() ^ 1000003) * 1000003) ^ this.usedDates.hashCode();
    }

    @Override
    public final String toString() {
        return "HeartBeatResult{userAgent=" + this.userAgent + ", usedDates=" + this.usedDates + "}";
    }
}
