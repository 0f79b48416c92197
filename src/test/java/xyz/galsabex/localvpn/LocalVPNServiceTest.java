/*
 * Checks the state broadcasts of LocalVPNService: a receiver registered before each test appends
 * every "running" extra to states in arrival order. The first test shadows the VPN builder so that
 * establish() succeeds, and expects true on create, then false on destroy along with a closed
 * descriptor. The second runs without that shadow and expects only false. Broadcasts reach the
 * list only after the main looper is idled.
 */
package xyz.galsabex.localvpn;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class LocalVPNServiceTest {

    private final List<Boolean> states = new ArrayList<>();

    @Before
    public void listen() {
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A broadcast without the extra would be recorded as false.
                states.add(intent.getBooleanExtra("running", false));
            }
        }, new IntentFilter("xyz.galsabex.localvpn.VPN_STATE"));
    }

    @Test
    @Config(shadows = ShadowVpnBuilder.class)
    public void startBringsTheInterfaceUpAndStopClosesIt() {
        ServiceController<LocalVPNService> service = Robolectric.buildService(LocalVPNService.class).create();
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList(true), states);

        service.destroy();
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList(true, false), states);
        // onDestroy closed the very descriptor the shadow kept, so it is no longer valid.
        assertFalse(ShadowVpnBuilder.established.getFileDescriptor().valid());
    }

    @Test
    public void noInterfaceReportsNotRunning() {
        Robolectric.buildService(LocalVPNService.class).create();
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList(false), states);
    }
}
