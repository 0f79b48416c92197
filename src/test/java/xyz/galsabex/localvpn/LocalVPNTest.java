/*
 * Drives the LocalVPN activity through Robolectric: each test builds a fresh activity and keeps
 * its shadow, to read started activities and services, and its vpn button. The tests pin the
 * expected flow. A click changes the button text and asks for VPN consent with request code 0x0F.
 * On RESULT_OK, or when prepare needs no consent, the service starts only after 30 seconds of
 * main-looper time and the button reads Connected. A refusal starts nothing.
 */
package xyz.galsabex.localvpn;

import android.app.Activity;
import android.content.ComponentName;
import android.widget.TextView;

import com.marozzi.roundbutton.RoundButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVpnService;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LocalVPNTest {

    /**
     * Same order as the names in eachRegionShowsItsOwnToastAndConnects, which pairs them by index.
     */
    private static final int[] REGIONS = {R.id.usa, R.id.europe, R.id.england, R.id.asia, R.id.spain,
            R.id.malaysia, R.id.newYork, R.id.london, R.id.belgium};

    private LocalVPN activity;
    private ShadowActivity shadow;
    private TextView vpn;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(LocalVPN.class).setup().get();
        shadow = shadowOf(activity);
        vpn = activity.findViewById(R.id.vpn);
    }

    @Test
    public void startShowsTheConnectAndRegionButtons() {
        assertTrue(vpn instanceof RoundButton);
        assertTrue(vpn.isShown());
        for (int id : REGIONS)
            assertTrue(activity.findViewById(id).isShown());
    }

    @Test
    public void connectAsksConsentThenStartsTheService() {
        vpn.performClick();
        assertEquals("Connecting...", vpn.getText().toString());
        // Taking the next result request also removes it from the shadow's list, so later calls
        // see only newer ones.
        ShadowActivity.IntentForResult consent = shadow.getNextStartedActivityForResult();
        assertEquals(0x0F, consent.requestCode);

        // Answers the consent request as the system screen would, which reaches the activity's
        // onActivityResult.
        shadow.receiveResult(consent.intent, Activity.RESULT_OK, null);
        assertConnectedAfter30s();
    }

    @Test
    public void refusedConsentStartsNothing() {
        vpn.performClick();
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        // Thirty seconds matches the delay checked in assertConnectedAfter30s, so a start
        // scheduled on refusal would already have run.
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
        assertNull(shadow.getNextStartedService());
        assertEquals("Connecting...", vpn.getText().toString());
    }

    @Test
    public void heldConsentStartsTheServiceWithoutAsking() {
        // A null prepare result means consent is already held, so no consent screen should open.
        ShadowVpnService.setPrepareResult(null);
        vpn.performClick();
        assertNull(shadow.getNextStartedActivity());
        assertConnectedAfter30s();
    }

    @Test
    public void eachRegionShowsItsOwnToastAndConnects() {
        String[] names = {"USA", "EUROPE", "ENGLAND", "ASIAN", "SPANISH", "MALAYSIAN", "NEW-YORK", "LONDON", "BELGIUM"};
        for (int i = 0; i < REGIONS.length; i++) {
            vpn.setText("");
            activity.findViewById(REGIONS[i]).performClick();
            assertEquals(names[i] + " VPN SELECTED!", ShadowToast.getTextOfLatestToast());
            assertEquals("Connecting\n please wait...", vpn.getText().toString());
            assertEquals(0x0F, shadow.getNextStartedActivityForResult().requestCode);
        }
    }

    @Test
    public void backKeyKeepsTheActivity() {
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
    }

    private void assertConnectedAfter30s() {
        // Idling 29 seconds and then one more pins the start to the 30-second mark: nothing before
        // it, and the service and Connected text right at it.
        ShadowLooper.idleMainLooper(29, TimeUnit.SECONDS);
        assertNull(shadow.getNextStartedService());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(new ComponentName(activity, LocalVPNService.class), shadow.getNextStartedService().getComponent());
        assertEquals("Connected", vpn.getText().toString());
        assertTrue(vpn.isEnabled());
        assertEquals("Disconnect the vpn from the notification bar", ShadowToast.getTextOfLatestToast());
    }
}
