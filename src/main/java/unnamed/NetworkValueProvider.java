package unnamed;

import java.util.List;

/**
 * Singleton supplier. Every get unwraps a fresh result from the gateway provider.
 */
public final class NetworkValueProvider implements ValueProvider
{
    public static final NetworkValueProvider INSTANCE;

    static {
        INSTANCE = new NetworkValueProvider();
    }

    @Override
    public final Object get ()
    {
        // read for its side effect of loading the registry
        List providers = ProviderRegistry.providers;
        return ((GatewayResult) Gateway.INSTANCE.provider.get()).value(); 
    }
}
