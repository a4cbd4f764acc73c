/*
 * Holds a device's quirk objects and picks them out by type.
 */
package cameraimpl;

import java.util.ArrayList;
import java.util.List;

public class Quirks {
    private final List quirks;

    public Quirks(List quirks) {
        // Copied, so later changes to the caller's list don't alter these quirks.
        this.quirks = new ArrayList<>(quirks);
    }

    /** The quirks that are instances of the class. */
    public ArrayList getAll(Class quirkClass) {
        ArrayList matches = new ArrayList<>();
        for (Object quirk : quirks) {
            // isInstance also matches subclasses; with no matches the result is an empty list,
            // never null.
            if (quirkClass.isInstance(quirk)) {
                matches.add(quirk);
            }
        }
        return matches;
    }
}
