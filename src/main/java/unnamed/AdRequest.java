/*
 * Carries an ad placement and its result callback, built through the nested Builder; a field left
 * unset stays null.
 */
package unnamed;

/**
 * A banner or native ad request: the placement and who hears the result.
 */
public class AdRequest {
    private final AdIdentifier adIdentifier;
    private final ExternalAdCallback externalCallback;

    private AdRequest(AdIdentifier adIdentifier, ExternalAdCallback externalCallback) {
        this.adIdentifier = adIdentifier;
        this.externalCallback = externalCallback;
    }

    public AdIdentifier getAdIdentifier() {
        return adIdentifier;
    }

    /**
     * Read when a banner load fails; a null callback means nobody hears the failure.
     */
    public ExternalAdCallback getExternalCallback() {
        return externalCallback;
    }

    /**
     * The setters return the builder so calls chain; build can run more than once, each time
     * making a new AdRequest from the current values.
     */
    public static class Builder {
        private AdIdentifier adIdentifier;
        private ExternalAdCallback externalCallback;

        public Builder setAdIdentifier(AdIdentifier adIdentifier) {
            this.adIdentifier = adIdentifier;
            return this;
        }

        public Builder setExternalCallback(ExternalAdCallback externalCallback) {
            this.externalCallback = externalCallback;
            return this;
        }

        public AdRequest build() {
            return new AdRequest(adIdentifier, externalCallback);
        }
    }
}
