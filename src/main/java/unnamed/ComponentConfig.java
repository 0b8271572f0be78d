/*
 * AutoValue type grouping a Context, a name, and a primary and a secondary Component.
 */
package unnamed;

import android.content.Context;

import com.google.auto.value.AutoValue;

@AutoValue
public abstract class ComponentConfig {
    public abstract Context getContext();

    public abstract String getName();

    public abstract Component getPrimary();

    public abstract Component getSecondary();
}
