/*
 * Holds listeners in a CopyOnWriteArrayList, so iterating sees a snapshot while other threads add
 * or remove listeners.
 */
package unnamed;

import java.util.HashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class ListenerRegistry {
    public final CopyOnWriteArrayList<Listener> listeners = new CopyOnWriteArrayList<>();

    public ListenerRegistry() {
        new HashMap<>();
    }
}
