/*
 * Holds the fixed 640x480 size named for the quirk.
 */
package sizes;

import android.util.Size;

public final class StandardSizes {
    public static final Size QUIRK_RESOLUTION = new Size(640, 480);

    private StandardSizes() {}
}
