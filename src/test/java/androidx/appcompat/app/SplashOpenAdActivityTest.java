/*
 * Builds a subclass of SplashOpenAdActivity that counts calls to proceedToMain instead of opening
 * a screen. It runs the splash sequence with no ad filled and checks the first-open flag.
 */
package androidx.appcompat.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The splash sequence of the base classes, with the ad stand-ins filling no ad.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashOpenAdActivityTest {

    /**
     * Public and static so Robolectric can instantiate it.
     */
    public static class Splash extends SplashOpenAdActivity {
        int mainOpened;

        @Override
        protected void proceedToMain() {
            mainOpened++;
        }
    }

    /**
     * A field initializer, so each test gets its own newly set-up splash.
     */
    private final Splash splash = Robolectric.buildActivity(Splash.class).setup().get();

    @Test
    public void reachesTheMainScreenOnceWhenNoAdComes() {
        splash.startSplashSequence();
        // Runs the posted steps of the sequence so it can reach its end.
        shadowOf(Looper.getMainLooper()).idle();

        // Exactly one call: the sequence does not open the main screen twice.
        assertEquals(1, splash.mainOpened);
    }

    @Test
    public void firstOpenIsTrueOnlyOnce() {
        assertTrue(splash.isFirstOpen());
        // The first call consumes the flag, so a second call in the same test reads false.
        assertFalse(splash.isFirstOpen());
    }
}
