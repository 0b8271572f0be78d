package unnamed;

/**
 * Connection settings of the SDK's HTTP clients (RequestQueue, FtrMobileAuthenticator).
 */
public final class Builders {
    public int connectTimeoutMillis = 15000;
    public int readTimeoutMillis = 15000;
    /** The attestation service's base address, for FtrMobileAuthenticator. */
    public String attestationUrl;

    /** The color state list of resource id (for TypedArrayWrapper). */
    public static android.content.res.ColorStateList loadColorStateList(android.content.Context context, int id) {
        return context.getColorStateList(id);
    }

    /** The drawable of resource id through the shared manager, null when unknown. */
    public static android.graphics.drawable.Drawable loadDrawable(android.content.Context context, int id) {
        return T0.a().a.f(context, id, false);
    }
}
