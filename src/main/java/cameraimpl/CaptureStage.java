/*
 * An immutable stage that holds nothing but an integer id.
 */
package cameraimpl;

public class CaptureStage {
    private final int id;

    public CaptureStage(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
