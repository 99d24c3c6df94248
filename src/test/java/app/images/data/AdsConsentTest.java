/*
 * Starts MainActivity under Robolectric and checks what its startup consent and ad logic leave
 * behind once pending work has run.
 */
package app.images.data;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.pellania.addtexttophoto.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdsConsentTest {
    @Test
    public void startRunsConsentStoresGdprObtainedAndEndsAdLoads() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs all posted main-thread tasks so the consent and ad callbacks finish before the
        // checks.
        shadowOf(Looper.getMainLooper()).idle();
        // packageName + "_preferences" in private mode (0) is the default shared preferences file,
        // where gdpr_obtained is expected to be true.
        assertTrue(activity.getSharedPreferences(activity.getPackageName() + "_preferences", 0)
                .getBoolean("gdpr_obtained", false));
        // The banner's failure led on to a native ad load, whose failure cleared the loading flag.
        assertFalse(activity.adLoading);
        // No native ad is held, so the test expects the load attempts to end without an ad.
        assertNull(activity.nativeAd);
    }
}
