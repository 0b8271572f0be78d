package unnamed;

/** A BatchRequest's priority. */
public enum Priority {
    DEFAULT
}
