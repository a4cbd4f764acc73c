/*
 * Wraps the payload reader that handles one PID's sections.
 */
package ts;

public class SectionReader {
    public final SectionPayloadReader reader;

    public SectionReader(SectionPayloadReader reader) {
        this.reader = reader;
    }
}
