package xyz.galsabex.localvpn;

import android.widget.TextView;

import com.marozzi.roundbutton.RoundButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LocalVPNTest {

    private static final int[] REGIONS = {R.id.usa, R.id.europe, R.id.england, R.id.asia, R.id.spain,
            R.id.malaysia, R.id.newYork, R.id.london, R.id.belgium};

    private LocalVPN activity;
    private TextView vpn;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(LocalVPN.class).setup().get();
        vpn = activity.findViewById(R.id.vpn);
    }

    @Test
    public void startShowsTheConnectAndRegionButtons() {
        assertTrue(vpn instanceof RoundButton);
        assertTrue(vpn.isShown());
        for (int id : REGIONS)
            assertTrue(activity.findViewById(id).isShown());
    }
}
