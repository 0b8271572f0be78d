package unnamed;

import java.util.List;

/**
 * Singleton supplier. Every get reads the current numeric setting, and nothing is kept here.
 */
public final class IntValueProvider implements ValueProvider
{
    public static final IntValueProvider INSTANCE;

    static {
        INSTANCE = new IntValueProvider();
    }

    @Override
    public final Object get ()
    {
        // read for its side effect of loading the registry
        List providers = ProviderRegistry.providers;
        return (int)NumericSettings.INSTANCE.get().getNumber(); 
    }
}
