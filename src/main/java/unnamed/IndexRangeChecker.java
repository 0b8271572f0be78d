/*
 * Singleton predicate that accepts only the integers 0 through 4 inclusive.
 */
package unnamed;

public final class IndexRangeChecker implements IndexPredicate {

    public static final IndexRangeChecker INSTANCE = new IndexRangeChecker();

    @Override
    public boolean isInRange(int value) {
        switch (value) {
            case 0: return true;
            case 1: return true;
            case 2: return true;
            case 3: return true;
            case 4: return true;
            // Negative values and anything above 4 land here, so exactly five values pass.
            default: return false;
        }
    }
}
