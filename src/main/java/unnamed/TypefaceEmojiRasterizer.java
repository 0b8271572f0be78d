package unnamed;

import androidx.emoji2.text.h;

/** One emoji of a metadata repo: its index in the repo's char array (two chars each). */
public final class TypefaceEmojiRasterizer {
    public final int index;
    public final h metadataRepo;

    public TypefaceEmojiRasterizer(h metadata, int index) {
        this.metadataRepo = metadata;
        this.index = index;
    }
}
