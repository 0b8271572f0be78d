package unnamed;

/** A setting's value as ConfigSetting's provider gives it. */
public final class ConfigValue {
    private final Object value;

    public ConfigValue(Object value) {
        this.value = value;
    }

    public Object value() {
        return this.value;
    }
}
