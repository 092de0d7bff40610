/*
 * Three callbacks mirror Glide's module hooks: registering components, changing builder options,
 * and saying whether manifest-declared modules are parsed.
 */
package unnamed;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;

/**
 * The app's part of the media picker's Glide module.
 */
public interface GlideModuleDelegate {
    void registerComponents(Context context, Glide glide, Registry registry);

    void applyOptions(Context context, GlideBuilder builder);

    boolean isManifestParsingEnabled();
}
