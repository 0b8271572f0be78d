package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

/** The process-wide drawable manager; its loader a resolves drawable resources. */
public final class T0 {
    private static T0 instance;
    public final Loader a = new Loader();

    public static synchronized T0 a() {
        if (instance == null) {
            instance = new T0();
        }
        return instance;
    }

    public static final class Loader {
        /** Loads the drawable; an unknown id throws when failIfNotKnown, else gives null. */
        public Drawable f(Context context, int resId, boolean failIfNotKnown) {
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
