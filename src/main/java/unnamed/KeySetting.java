package unnamed;

/** The live key setting that KeyValueProvider gives: current() is the current setting. */
public final class KeySetting {
    public static final KeySetting INSTANCE = new KeySetting();
    public volatile Object keyValue;

    public KeySetting current() {
        return this;
    }

    public Object keyValue() {
        return this.keyValue;
    }
}
