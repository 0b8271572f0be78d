package unnamed;

import java.util.List;

public final class DefaultValueProvider implements ValueSupplier2 {

    public static final DefaultValueProvider INSTANCE = new DefaultValueProvider();

    @Override
    public Object get() {
        // Reads ConfigLists before the value is fetched
        List entries = ConfigLists.ENTRIES;
        // Not cached: each call reads the current Settings2 state afresh.
        return Settings2.INSTANCE.current().defaultValue();
    }
}
