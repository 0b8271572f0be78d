package unnamed;

import java.util.List;

public final class DefaultValueProvider implements ValueProvider {

    public static final DefaultValueProvider INSTANCE = new DefaultValueProvider();

    @Override
    public Object get() {
        // Reads ConfigLists before the value is fetched
        List entries = ConfigLists.ENTRIES;
        // Not cached: each call reads the current DefaultSetting state afresh.
        return DefaultSetting.INSTANCE.current().defaultValue();
    }
}
