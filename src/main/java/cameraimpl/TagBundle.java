/*
 * A string-keyed tag map that keeps its own copy of the entries.
 */
package cameraimpl;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class TagBundle {
    public static final TagBundle EMPTY = new TagBundle(Collections.emptyMap());

    private final Map tags;

    public TagBundle(Map tags) {
        // Copied, so the caller's later puts don't show up here; getTag gives null for an absent
        // key.
        this.tags = new HashMap<>(tags);
    }

    public Object getTag(String key) {
        return tags.get(key);
    }
}
