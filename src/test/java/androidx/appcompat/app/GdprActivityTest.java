/*
 * Checks that one consent request made after setup ends with status 1 and a single call to
 * onConsentComplete.
 */
package androidx.appcompat.app;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The consent check that starts the splash sequence, with the consent stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class GdprActivityTest {

    /**
     * Public and static so Robolectric can instantiate it; it counts completions instead of going
     * on to the next screen.
     */
    public static class Screen extends GdprActivity {
        int completed;

        @Override
        protected void onConsentComplete() {
            completed++;
        }
    }

    @Test
    public void theConsentServiceIsAskedAndTheFlowEndsInOnConsentCompleteOnce() {
        Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
        // Called explicitly after setup, so the counts below come from this request.
        screen.requestConsentInfo();

        // 1: the service answered "not required".
        assertEquals(1, screen.currentConsentStatus());
        // Exactly one completion: the flow does not report twice.
        assertEquals(1, screen.completed);
    }
}
