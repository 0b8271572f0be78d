package unnamed;

/** Small shared helpers for building messages and reading enums. */
public final class Outlines {
    private Outlines() {
    }

    /** The builder's text followed by the two parts. */
    public static String concat(StringBuilder builder, String part, String suffix) {
        return builder.append(part).append(suffix).toString();
    }

    /** The constant's ordinal, or -1 for null. */
    public static int ordinalOf(Enum<?> value) {
        return value == null ? -1 : value.ordinal();
    }
}
