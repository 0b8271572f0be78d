package unnamed;

/** A BatchRequest's priority. */
public enum ol {
    DEFAULT, VERY_LOW, HIGHEST
}
