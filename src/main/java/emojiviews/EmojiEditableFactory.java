/*
 * Static state for one shared editable factory: a volatile instance slot, a lock object for
 * guarding its creation, and a watcher class.
 */
package emojiviews;

import android.text.Editable;

/**
 * The one editable factory that emoji fields share.
 */
public class EmojiEditableFactory extends Editable.Factory {
    public static final Object INSTANCE_LOCK = new Object();
    public static volatile EmojiEditableFactory instance;
    public static Class watcherClass;
}
