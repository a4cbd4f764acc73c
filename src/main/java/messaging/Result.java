/*
 * Reports an outcome as a success value, an error, or not-implemented.
 */
package messaging;

public interface Result {
    void success(Object result);

    void error(String code, String message, Object details);

    void notImplemented();
}
