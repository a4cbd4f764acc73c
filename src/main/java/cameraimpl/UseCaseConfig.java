/*
 * An empty use-case configuration type carried by UseCaseAttachInfo.
 */
package cameraimpl;

public class UseCaseConfig {
}
