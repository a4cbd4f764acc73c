/*
 * Maps one untyped time value to another.
 */
package functions;

public interface TimeConverter {
    Object apply(Object time);
}
