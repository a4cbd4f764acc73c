/*
 * An empty stream specification type carried by UseCaseAttachInfo.
 */
package cameraimpl;

public class StreamSpec {
}
