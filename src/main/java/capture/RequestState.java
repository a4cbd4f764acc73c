/*
 * A mutable flag marking a request as aborted; it starts false.
 */
package capture;

public class RequestState {
    public boolean aborted;
}
