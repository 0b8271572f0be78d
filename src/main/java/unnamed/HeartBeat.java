package unnamed;

import java.util.List;

/** A heart beat: the dates it was used on and the user agent. */
public abstract class HeartBeat {
    public abstract List<String> getUsedDates();

    public abstract String getUserAgent();
}
