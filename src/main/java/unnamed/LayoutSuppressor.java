/*
 * Calls ViewGroup.suppressLayout and keeps a static flag that turns the call off once it proves
 * missing on an older platform version.
 */
package unnamed;

import android.os.Build;
import android.view.ViewGroup;

public final class LayoutSuppressor {
    public static boolean suppressLayoutAvailable = true;

    public static void suppressLayout(ViewGroup viewGroup, boolean suppress) {
        // From Android 10 the method is public SDK API and is called directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            viewGroup.suppressLayout(suppress);
        } else if (suppressLayoutAvailable) {
            try {
                viewGroup.suppressLayout(suppress);
            } catch (NoSuchMethodError e) {
                // The first NoSuchMethodError turns off every later attempt below Android 10.
                suppressLayoutAvailable = false;
            }
        }
    }
}
