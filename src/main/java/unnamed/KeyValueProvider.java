package unnamed;

import java.util.List;

public final class KeyValueProvider implements ValueSupplier2 {

    public static final KeyValueProvider INSTANCE = new KeyValueProvider();

    @Override
    public Object get() {
        // Reads ConfigLists before the value is fetched
        List entries = ConfigLists.ENTRIES;
        // Not cached: each call reads KeyStore2's current key value.
        return KeyStore2.INSTANCE.current().keyValue();
    }
}
