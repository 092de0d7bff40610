/*
 * Holds a single static entry point that receives an ExoPlayer download listener, its manager, its
 * requirements and a reason code.
 */
package unnamed;

import com.google.android.exoplayer2.offline.DownloadManager;
import com.google.android.exoplayer2.scheduler.Requirements;

public final class DownloadRequirementsHelper {
    public static void handleRequirements(DownloadManager.Listener requirementsWatcher, DownloadManager download, Requirements downloadRequirements, int reason) {
    }
}
