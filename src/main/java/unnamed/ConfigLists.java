package unnamed;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The registry of the default, key and service value providers. */
public final class ConfigLists {
    public static final List<ValueSupplier2> ENTRIES = Collections.unmodifiableList(Arrays.<ValueSupplier2>asList(DefaultValueProvider.INSTANCE, KeyValueProvider.INSTANCE, ServiceValueProvider.INSTANCE));
}
