/*
 * Static DRM session acquire and release callbacks whose bodies do nothing.
 */
package unnamed;

public final class DrmEventNoOps {

  public static void onDrmSessionAcquired(com.google.android.exoplayer2.drm.f drmSession) {}

  public static void onDrmSessionReleased(com.google.android.exoplayer2.drm.f drmSession) {}
}
