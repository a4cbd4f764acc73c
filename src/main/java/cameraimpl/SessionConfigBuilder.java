/*
 * Collects session configs in call order in a public list; duplicates and nulls are kept as given.
 */
package cameraimpl;

import java.util.ArrayList;
import java.util.List;

public class SessionConfigBuilder {
    public final List<SessionConfig> sessionConfigs = new ArrayList<>();

    public void add(SessionConfig sessionConfig) {
        sessionConfigs.add(sessionConfig);
    }
}
