/*
 * Singleton SettingSupplier that returns NumberSetting's current value, narrowed to int and boxed
 * as an Integer.
 */
package unnamed;

import java.util.List;

public final class ValueSupplier implements SettingSupplier {
    public static final ValueSupplier INSTANCE = new ValueSupplier();

    @Override
    public final Object get() {
        List suppliers = SupplierRegistry.suppliers;
        return (int) NumberSetting.INSTANCE.current().value();
    }
}
