package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

/** The process-wide drawable manager; its loader resolves drawable resources. */
public final class DrawableManager {
    private static DrawableManager instance;
    public final Loader loader = new Loader();

    public static synchronized DrawableManager get() {
        if (instance == null) {
            instance = new DrawableManager();
        }
        return instance;
    }

    public static final class Loader {
        /** Loads the drawable; an unknown id throws when failIfNotKnown, else gives null. */
        public Drawable loadDrawable(Context context, int resId, boolean failIfNotKnown) {
            try {
                return context.getDrawable(resId);
            } catch (Resources.NotFoundException e) {
                if (failIfNotKnown) {
                    throw e;
                }
                return null;
            }
        }
    }
}
