/*
 * Answers, per integer quality, whether a profile exists, and returns the profiles for that
 * quality.
 */
package cameraimpl;

public interface EncoderProfilesProvider {
    boolean hasProfile(int quality);

    EncoderProfilesProxy getAll(int quality);
}
