package unnamed;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The registry of the default, key and service value providers. */
public final class ConfigLists {
    public static final List<ValueProvider> ENTRIES = Collections.unmodifiableList(Arrays.<ValueProvider>asList(DefaultValueProvider.INSTANCE, KeyValueProvider.INSTANCE, ServiceValueProvider.INSTANCE));
}
