package unnamed;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The registry of the numeric and network value providers. */
public final class ProviderRegistry {
    public static final List<ValueProvider> providers = Collections.unmodifiableList(Arrays.<ValueProvider>asList(IntValueProvider.INSTANCE, NetworkValueProvider.INSTANCE));
}
