/*
 * Holds a fixed, read-only list of two setting suppliers, ValueSupplier's instance first and
 * ConfigSupplier's second.
 */
package unnamed;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The registry of the setting suppliers. */
public final class SupplierRegistry {
    public static final List<SettingSupplier> suppliers = Collections.unmodifiableList(Arrays.<SettingSupplier>asList(ValueSupplier.INSTANCE, ConfigSupplier.INSTANCE));
}
