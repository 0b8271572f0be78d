package unnamed;

/** Counts its components as they register and as they finish initializing. */
public class SourceOwner {
    public int componentCount;
    public int initializedCount;

    public void onComponentInitialized() {
        this.initializedCount++;
    }
}
