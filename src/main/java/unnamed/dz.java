package unnamed;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The registry of the Uy settings suppliers. */
public final class dz {
    public static final List<Uy> a = Collections.unmodifiableList(Arrays.<Uy>asList(ValueSupplier.INSTANCE, ConfigSupplier.INSTANCE));
}
