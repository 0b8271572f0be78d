package unnamed;

import androidx.emoji2.text.h;

/** One emoji of a metadata repo: its index a in the repo's char array b (two chars each). */
public final class T9 {
    public final int a;
    public final h b;

    public T9(h metadata, int index) {
        this.b = metadata;
        this.a = index;
    }
}
