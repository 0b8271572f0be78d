package unnamed;

/** The live default-value setting that DefaultValueProvider gives: current() is the settings. */
public final class DefaultSetting {
    public static final DefaultSetting INSTANCE = new DefaultSetting();
    public volatile Object defaultValue;

    public DefaultSetting current() {
        return this;
    }

    public Object defaultValue() {
        return this.defaultValue;
    }
}
