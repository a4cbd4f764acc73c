/*
 * Yields an untyped value on demand, taking no argument.
 */
package functional;

public interface Supplier {
    Object get();
}
