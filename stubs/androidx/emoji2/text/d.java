// Stand-in for androidx.emoji2.text.d (EmojiCompat), which no served package has under this name:
// only the member that unnamed.EmojiSpanDrawer uses.
package androidx.emoji2.text;

public final class d {
    private static final d INSTANCE = new d();

    public static d a() {
        return INSTANCE;
    }
}
