/*
 * A type with no members, passed to payload readers at init.
 */
package ts;

public class TrackIdGenerator {
}
