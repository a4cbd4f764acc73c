/*
 * Carries the consumer that receives capture errors, each tagged with its request ID.
 */
package capture;

import java.util.function.Consumer;

public class CaptureEdges {
    public final Consumer<CaptureError> errorConsumer;

    public CaptureEdges(Consumer<CaptureError> errorConsumer) {
        this.errorConsumer = errorConsumer;
    }
}
