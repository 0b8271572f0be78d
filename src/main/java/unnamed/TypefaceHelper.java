/*
 * Static helpers: a method that does nothing, and a factory for Typeface.CustomFallbackBuilder
 * that starts from the given font family.
 */
package unnamed;

import android.graphics.Typeface;
import android.graphics.fonts.FontFamily;

public final class TypefaceHelper {
    public static void noop() {
    }

    public static Typeface.CustomFallbackBuilder createFallbackBuilder(FontFamily fontFamily) {
        return new Typeface.CustomFallbackBuilder(fontFamily);
    }
}
