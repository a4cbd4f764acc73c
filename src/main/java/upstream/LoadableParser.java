/*
 * Parses a stream loaded from a URI into an object.
 */
package upstream;

import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

public interface LoadableParser {
    Object parse(Uri uri, InputStream input) throws IOException;
}
