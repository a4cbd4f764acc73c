/*
 * An empty output type that section readers receive in init.
 */
package extractor;

public interface ExtractorOutput {
}
