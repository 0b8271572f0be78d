/*
 * Singleton provider whose get reads ServiceRegistry's lazily held state afresh on each call and
 * returns its value.
 */
package unnamed;

import java.util.List;

public final class ServiceValueProvider implements ValueProvider {

    public static final ServiceValueProvider INSTANCE = new ServiceValueProvider();

    @Override
    public Object get() {
        // Reads ConfigLists before the value is fetched
        List entries = ConfigLists.ENTRIES;
        // The cast requires lazyValue to hold a ServiceState.
        return ((ServiceState) ServiceRegistry.INSTANCE.lazyValue.get()).value();
    }
}
