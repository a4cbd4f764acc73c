/*
 * Tags one sent configuration with the generation number that ConfigurationQueue stores it under.
 */
package systemchannels;

public class SentConfiguration {
    public final int generationNumber;

    public SentConfiguration(int generationNumber) {
        this.generationNumber = generationNumber;
    }
}
