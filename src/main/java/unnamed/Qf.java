package unnamed;

/** Null-safe checks used by the generated members of the event exceptions. */
public final class Qf {
    private Qf() {
    }

    /** Whether a and b are equal, two nulls included. */
    public static boolean a(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }

    /** Throws NullPointerException naming the parameter when value is null. */
    public static void e(Object value, String name) {
        if (value == null) {
            throw new NullPointerException("Parameter specified as non-null is null: " + name);
        }
    }
}
