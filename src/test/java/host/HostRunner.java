/*
 * Picks the codec for each line by its channel, passes the arguments in the form that codec takes,
 * and can pose as another device maker first through the manufacturer property.
 */
package host;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;

import messaging.JSONMethodCodec;
import messaging.MethodCodec;
import messaging.StandardMethodCodec;

import org.json.JSONTokener;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

/**
 * Starts the app: launches HostContext, then sends each line of the file named by -Dcalls
 * ("channel method {json arguments}") through its messenger and prints the reply. Not part of the
 * test run; the README gives the command.
 */
@RunWith(RobolectricTestRunner.class)
public class HostRunner {
    /**
     * Only these channels use the JSON codec; any other channel name gets the standard codec.
     */
    private static final List<String> JSON_CHANNELS =
            Arrays.asList("flutter/platform", "flutter/textinput", "flutter/localization");

    @Test
    public void run() throws Exception {
        // Set before the activity is built, so code run during setup already sees the chosen
        // maker.
        if (System.getProperty("manufacturer") != null) {
            ShadowBuild.setManufacturer(System.getProperty("manufacturer"));
        }
        HostContext host = Robolectric.buildActivity(HostContext.class).setup().get();
        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls")))) {
            // A limit of 3 keeps spaces inside the arguments: "a/b m {"x": 1}" gives a/b, m and
            // {"x": 1}. A blank line gives one empty part and is skipped.
            String[] parts = line.trim().split("\\s+", 3);
            if (parts.length < 2) {
                continue;
            }
            boolean json = JSON_CHANNELS.contains(parts[0]);
            MethodCodec codec = json ? JSONMethodCodec.INSTANCE : StandardMethodCodec.INSTANCE;
            Object arguments = parts.length > 2 ? new JSONTokener(parts[2]).nextValue() : null;
            Object reply = Dart.call(host.getMessenger(), parts[0], codec, parts[1],
                    json ? arguments : Dart.plain(arguments));
            System.out.println(line.trim() + "\n  -> " + (reply == null ? "not implemented" : reply));
        }
    }
}
