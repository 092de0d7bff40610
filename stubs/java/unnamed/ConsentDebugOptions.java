/*
 * Setters here ignore their arguments, so debug geography and test devices never apply.
 */
package unnamed;

import android.content.Context;

/**
 * Stand-in for the consent SDK's debug settings (not served): they have nothing to change here.
 */
public class ConsentDebugOptions {
    public static class Builder {
        public Builder(Context context) {
        }

        public Builder setGeography(int geography) {
            return this;
        }

        public Builder setTestMode(boolean testMode) {
            return this;
        }

        public Builder addTestDeviceId(String deviceId) {
            return this;
        }

        public ConsentDebugOptions build() {
            return new ConsentDebugOptions();
        }
    }
}
