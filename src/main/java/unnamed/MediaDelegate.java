/*
 * Plugs into Glide's setup through GlideModuleDelegate. Both hooks are left empty, so Glide keeps
 * its default components and options.
 */
package unnamed;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;

/**
 * The app's part of the picker's Glide setup: it adds no components or options of its own, and
 * turns off the search of the manifest for older Glide modules.
 */
public class MediaDelegate implements GlideModuleDelegate {
    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
    }

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
    }

    /**
     * Returning false stops Glide from reading modules declared in the manifest.
     */
    @Override
    public boolean isManifestParsingEnabled() {
        return false;
    }
}
