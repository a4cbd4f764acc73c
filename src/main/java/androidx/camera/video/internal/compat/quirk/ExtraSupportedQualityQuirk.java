package androidx.camera.video.internal.compat.quirk;

/**
 * Marks a device that gets extra video quality profiles; only its type is read.
 */
public class ExtraSupportedQualityQuirk {
}
