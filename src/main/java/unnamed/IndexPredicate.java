package unnamed;

/** Tells whether an index is in the range it accepts. */
public interface IndexPredicate {
    boolean isInRange(int value);
}
