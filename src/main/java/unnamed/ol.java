package unnamed;

/** A BatchRequest's priority. */
public enum ol {
    DEFAULT
}
