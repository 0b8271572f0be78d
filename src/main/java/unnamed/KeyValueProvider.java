package unnamed;

import java.util.List;

public final class KeyValueProvider implements ValueProvider {

    public static final KeyValueProvider INSTANCE = new KeyValueProvider();

    @Override
    public Object get() {
        // Reads ConfigLists before the value is fetched
        List entries = ConfigLists.ENTRIES;
        // Not cached: each call reads KeySetting's current key value.
        return KeySetting.INSTANCE.current().keyValue();
    }
}
