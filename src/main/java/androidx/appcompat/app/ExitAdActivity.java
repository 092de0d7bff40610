/*
 * NativeAdRecyclerActivity subclass adding a private exitAdShown flag, initially false.
 */
package androidx.appcompat.app;

public class ExitAdActivity extends NativeAdRecyclerActivity {
    private boolean exitAdShown = false;
}
