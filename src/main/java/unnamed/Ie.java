package unnamed;

import java.util.List;

/** A heart beat: a the dates it was used on, b the user agent. */
public abstract class Ie {
    public abstract List<String> a();

    public abstract String b();
}
