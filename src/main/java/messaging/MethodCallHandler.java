/*
 * Handles one decoded method call and finishes it through the Result.
 */
package messaging;

public interface MethodCallHandler {
    void onMethodCall(MethodCall call, Result result);
}
