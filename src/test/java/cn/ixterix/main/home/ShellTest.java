/*
 * Drives the launch path under Robolectric. On a first launch the consent dialog is accepted and
 * stored, and three seconds of looper time bring up WelcomeActivity, whose start action opens
 * MainActivity. A later launch, with consent and versions already stored, shows no dialog, and the
 * splash's start button leads straight to MainActivity.
 */
package cn.ixterix.main.home;

import android.app.Dialog;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import cn.ixterix.AppTest;
import cn.ixterix.MainActivity;
import cn.ixterix.R;
import cn.ixterix.util.PrefHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class ShellTest extends AppTest {

    @Test
    public void firstLaunchAsksConsentThenCountsDownToTheGuideAndTheGuideOpensMain() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Dialog privacy = ShadowDialog.getLatestDialog();
        privacy.findViewById(R.id.btnConsent).performClick();
        assertEquals("1", PrefHelper.readObject("Privacy", String.class));

        // Advances the main looper's clock by three seconds, so the splash's delayed move to the
        // welcome screen runs without real waiting.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        WelcomeActivity welcome = next(splash, WelcomeActivity.class);
        welcome.onClickStart();
        next(welcome, MainActivity.class);
    }

    @Test
    public void laterLaunchSkipsTheDialogAndGoesStraightToMain() {
        // These prefs are saved before the splash is built so that its setup reads them; the null
        // latest dialog then confirms that no consent dialog appeared.
        PrefHelper.save("Privacy", "1");
        PrefHelper.save("PrivacyVer", "1.0.0");
        PrefHelper.save("appVer", "1.0.0");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertNull(ShadowDialog.getLatestDialog());
        ((Button) splash.findViewById(R.id.guide_ib_start)).performClick();
        MainActivity main = next(splash, MainActivity.class);
        // The main tab's text colour differing from the mall tab's is taken as the sign that the
        // main tab is the selected one.
        int selected = ((TextView) main.findViewById(R.id.main_tab_main)).getCurrentTextColor();
        assertNotEquals(selected, ((TextView) main.findViewById(R.id.main_tab_mall)).getCurrentTextColor());
    }
}
