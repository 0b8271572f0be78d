package unnamed;

/** The live default-value setting that DefaultValueProvider gives: current() is the settings. */
public final class Settings2 {
    public static final Settings2 INSTANCE = new Settings2();
    public volatile Object defaultValue;

    public Settings2 current() {
        return this;
    }

    public Object defaultValue() {
        return this.defaultValue;
    }
}
