package unnamed;

import android.graphics.Typeface;

/** Told the typeface a font load gave. */
public abstract class m1$a {
    public abstract void onFontRetrieved(Typeface typeface);
}
