/*
 * An empty session configuration type that SessionConfigBuilder collects.
 */
package cameraimpl;

public class SessionConfig {
}
