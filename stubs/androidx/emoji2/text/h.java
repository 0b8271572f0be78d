// Stand-in for androidx.emoji2.text.h (the emoji metadata repo), which no served package has under
// this name: only the members that unnamed.EmojiSpanDrawer uses, its emoji chars and typeface.
package androidx.emoji2.text;

import android.graphics.Typeface;

public final class h {
    public final char[] b;
    public final Typeface d;

    public h(Typeface typeface, char[] emojiChars) {
        this.d = typeface;
        this.b = emojiChars;
    }
}
