/*
 * Puts two ints into a map under two keys; when the keys are equal, the second value wins.
 */
package helpers;

import java.util.Map;

public final class MapHelpers {
    private MapHelpers() {}

    public static void putInts(int a, Map map, String keyA, int b, String keyB) {
        map.put(keyA, a);
        map.put(keyB, b);
    }
}
