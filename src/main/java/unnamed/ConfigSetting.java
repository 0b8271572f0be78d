package unnamed;

/**
 * The setting that ConfigSupplier gives: provider supplies its current ConfigValue; replace
 * provider to change it.
 */
public final class ConfigSetting {
    public static final ConfigSetting INSTANCE = new ConfigSetting();
    public volatile SettingSupplier provider = () -> new ConfigValue(null);
}
