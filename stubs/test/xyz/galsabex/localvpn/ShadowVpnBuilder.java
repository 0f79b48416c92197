// Stand-in for the VPN device, which Robolectric lacks: establish() hands out one end of a pipe
// as the interface's descriptor, and keeps it in established.
package xyz.galsabex.localvpn;

import android.net.VpnService;
import android.os.ParcelFileDescriptor;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;

@Implements(VpnService.Builder.class)
public class ShadowVpnBuilder {

    static ParcelFileDescriptor established;

    @Implementation
    protected ParcelFileDescriptor establish() throws IOException {
        // Never gives null, as the platform does for an unprepared app.
        established = ParcelFileDescriptor.createPipe()[0];
        return established;
    }
}
