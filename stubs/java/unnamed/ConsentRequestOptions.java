/*
 * The builder ignores both settings, and build returns empty options.
 */
package unnamed;

/**
 * Stand-in for the consent SDK's request parameters (not served): nothing is requested, so the
 * options are not kept.
 */
public class ConsentRequestOptions {
    public static class Builder {
        public Builder setUnderAgeOfConsent(boolean underAge) {
            return this;
        }

        public Builder setDebugOptions(ConsentDebugOptions debugOptions) {
            return this;
        }

        public ConsentRequestOptions build() {
            return new ConsentRequestOptions();
        }
    }
}
