/*
 * Singleton SettingSupplier that returns the value of the ConfigValue currently held by
 * ConfigSetting's provider.
 */
package unnamed;

import java.util.List;

public final class ConfigSupplier implements SettingSupplier {
    public static final ConfigSupplier INSTANCE = new ConfigSupplier();

    @Override
    public final Object get() {
        List suppliers = SupplierRegistry.suppliers;
        return ((ConfigValue) ConfigSetting.INSTANCE.provider.get()).value();
    }
}
