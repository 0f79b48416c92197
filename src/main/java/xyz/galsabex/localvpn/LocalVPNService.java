/*
 * Brings up a VPN interface when the service is created and closes it when the service is
 * destroyed. Each change goes out as a local broadcast whose "running" extra tells listeners the
 * state. onCreate sends true only when establish() returned a descriptor, and onDestroy always
 * sends false. No packets are read from the interface here.
 */
package xyz.galsabex.localvpn;

import android.content.Intent;
import android.net.VpnService;
import android.os.ParcelFileDescriptor;
import android.support.v4.content.LocalBroadcastManager;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;

public class LocalVPNService extends VpnService {

    private ParcelFileDescriptor vpnInterface;

    @Override
    public void onCreate() {
        super.onCreate();
        try {
            vpnInterface = new Builder()
                    .addAddress(InetAddress.getByName("10.0.0.2"), 32)
                    .addRoute(InetAddress.getByName("0.0.0.0"), 0)
                    .setSession(getString(R.string.app_name))
                    .establish();
        } catch (UnknownHostException ignored) {
            // The addresses are numeric, so no look-up is made.
        }
        // establish() gives null when the interface can't be brought up.
        sendState(vpnInterface != null);
    }

    @Override
    public void onDestroy() {
        // Also reached when the system revokes the VPN (the user disconnects it).
        try {
            if (vpnInterface != null)
                vpnInterface.close();
        } catch (IOException ignored) {
        }
        sendState(false);
        super.onDestroy();
    }

    private void sendState(boolean running) {
        LocalBroadcastManager.getInstance(this).sendBroadcast(
                new Intent("xyz.galsabex.localvpn.VPN_STATE").putExtra("running", running));
    }
}
