/*
 * Drives one screen that starts a VPN service and shows banner, interstitial and rewarded ads
 * around it. onCreate wires the buttons, loads the ads and schedules timed ad attempts on one
 * main-thread Handler. The main button and every region button take the same path: they request or
 * show a rewarded ad, then startVPN asks the system for VPN consent, and onActivityResult starts
 * LocalVPNService 30 seconds after consent. A local broadcast receiver clears waitingForVPNStart
 * when the service reports it is running. The rewarded-ad callbacks load and show ads in a loop,
 * and onDestroy releases the handler, the ad and the receiver.
 */
package xyz.galsabex.localvpn;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.VpnService;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.marozzi.roundbutton.RoundButton;

import es.dmoral.toasty.Toasty;

public class LocalVPN extends AppCompatActivity implements RewardedVideoAdListener{

    /**
     * Tag 15 that pairs the consent request in startVPN with its result in onActivityResult; a
     * result arriving with any other code is ignored.
     */
    private static final int VPN_REQUEST_CODE = 0x0F;

    /**
     * Set true once consent is granted in onActivityResult, and set false again by
     * vpnStateReceiver when the service reports that it is running.
     */
    private boolean waitingForVPNStart;
    RoundButton vpnButton;
    private RewardedVideoAd mRewardedVideoAd;

    private AdView mAdView,mAdView1;

    private InterstitialAd mInterstitialAd;

    /**
     * Built with the no-argument constructor while the activity is created on the main thread, so
     * every posted runnable runs on the UI thread and may touch views; onDestroy removes all
     * pending ones.
     */
    private final Handler handler = new Handler();

    /**
     * Acts only on the state action with a running extra of true; a false or missing extra (which
     * defaults to false) leaves waitingForVPNStart unchanged.
     */
    private BroadcastReceiver vpnStateReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("xyz.galsabex.localvpn.VPN_STATE".equals(intent.getAction()))
            {
                if (intent.getBooleanExtra("running", false))
                    waitingForVPNStart = false;
            }


        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_local_vpn);
        vpnButton = findViewById(R.id.vpn);
        // On the same click the rewarded ad is requested or shown, the button animates, a loaded
        // interstitial is shown and startVPN runs, so consent and the service timer begin at once
        // without waiting for any ad event.
        vpnButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(LocalVPN.this, "Please wait ,vpn will be connect after the video.", Toast.LENGTH_LONG).show();
                loadRewardedVideoAd();
                vpnButton.startAnimation();
                vpnButton.setText("Connecting...");
                // mInterstitialAd is assigned later in onCreate, but a click can only arrive after
                // onCreate returns, so it is set by then; if its ad has not loaded yet, nothing is
                // shown.
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                }
                startVPN();
            }
        });
        waitingForVPNStart = false;

        // Registered through LocalBroadcastManager, so only broadcasts sent inside this app's
        // process reach the receiver; it stays registered until onDestroy.
        LocalBroadcastManager.getInstance(this).registerReceiver(vpnStateReceiver,
                new IntentFilter("xyz.galsabex.localvpn.VPN_STATE"));

        // The ads SDK is initialised before any ad on this screen is requested.
        MobileAds.initialize(this,
                "ca-app-pub-0000000000000000~0000000000");
        mAdView = findViewById(R.id.adView);
        mAdView1 = findViewById(R.id.adView1);

        // One request object serves both banners.
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        mAdView1.loadAd(adRequest);



        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
        mRewardedVideoAd.setRewardedVideoAdListener(this);


        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000001");
        // An interstitial shows only once, so the next one is asked for when it closes.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                mInterstitialAd.loadAd(new AdRequest.Builder().build());
            }
        });


        mInterstitialAd.loadAd(new AdRequest.Builder().build());

        // The first load request for the rewarded ad; loadRewardedVideoAd() asks for the later ones.
        mRewardedVideoAd.loadAd("ca-app-pub-0000000000000000/0000000002",
                new AdRequest.Builder().build());

        // At 3000 ms after onCreate a loaded interstitial is shown; if its load is still pending,
        // this timer does nothing and is not retried.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                }

            }
        }, 3000);

        // Nested delays: the outer runnable fires at 10 s and posts the inner one for 20 s later,
        // so loadRewardedVideoAd runs at 10 s and again at 30 s after onCreate.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadRewardedVideoAd();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadRewardedVideoAd();
                    }
                }, 20000);
            }
        }, 10000);




        // Each of the nine region buttons runs the main button's steps minus the animation and
        // interstitial; the region name appears only in the toast, and startVPN receives nothing
        // that differs between them.
        findViewById(R.id.usa).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toasty.success(LocalVPN.this, "USA VPN SELECTED!", Toast.LENGTH_SHORT, true).show();
                vpnButton.setText("Connecting\n please wait...");
                loadRewardedVideoAd();
                startVPN();
            }
        });

        findViewById(R.id.europe).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toasty.success(LocalVPN.this, "EUROPE VPN SELECTED!", Toast.LENGTH_SHORT, true).show();
                vpnButton.setText("Connecting\n please wait...");
                loadRewardedVideoAd();
                startVPN();
            }
        });
        findViewById(R.id.england).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toasty.success(LocalVPN.this, "ENGLAND VPN SELECTED!", Toast.LENGTH_SHORT, true).show();
                vpnButton.setText("Connecting\n please wait...");
                loadRewardedVideoAd();
                startVPN();
            }
        });
        findViewById(R.id.asia).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toasty.success(LocalVPN.this, "ASIAN VPN SELECTED!", Toast.LENGTH_SHORT, true).show();
                vpnButton.setText("Connecting\n please wait...");
                loadRewardedVideoAd();
                startVPN();
            }
        });
        findViewById(R.id.spain).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toasty.success(LocalVPN.this, "SPANISH VPN SELECTED!", Toast.LENGTH_SHORT, true).show();
                vpnButton.setText("Connecting\n please wait...");
                loadRewardedVideoAd();
                startVPN();
            }
        });
        findViewById(R.id.malaysia).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toasty.success(LocalVPN.this, "MALAYSIAN VPN SELECTED!", Toast.LENGTH_SHORT, true).show();
                vpnButton.setText("Connecting\n please wait...");
                loadRewardedVideoAd();
                startVPN();
            }
        });
        findViewById(R.id.newYork).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toasty.success(LocalVPN.this, "NEW-YORK VPN SELECTED!", Toast.LENGTH_SHORT, true).show();
                vpnButton.setText("Connecting\n please wait...");
                loadRewardedVideoAd();
                startVPN();
            }
        });
        findViewById(R.id.london).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toasty.success(LocalVPN.this, "LONDON VPN SELECTED!", Toast.LENGTH_SHORT, true).show();
                vpnButton.setText("Connecting\n please wait...");
                loadRewardedVideoAd();
                startVPN();
            }
        });
        findViewById(R.id.belgium).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toasty.success(LocalVPN.this, "BELGIUM VPN SELECTED!", Toast.LENGTH_SHORT, true).show();
                vpnButton.setText("Connecting\n please wait...");
                loadRewardedVideoAd();
                startVPN();
            }
        });
    }

    /**
     * VpnService.prepare returns an Intent when the user has not yet approved this app as a VPN,
     * and null when approval already exists; in the null case onActivityResult is called directly
     * with RESULT_OK, so both paths end in the same place.
     */
    private void startVPN() {
        Intent vpnIntent = VpnService.prepare(this);
        if (vpnIntent != null)
            startActivityForResult(vpnIntent, VPN_REQUEST_CODE);
        else
            onActivityResult(VPN_REQUEST_CODE, RESULT_OK, null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A refused consent or another request code falls through, so no service starts and the
        // button keeps its connecting text.
        if (requestCode == VPN_REQUEST_CODE && resultCode == RESULT_OK) {
            waitingForVPNStart = true;
            // Start the service only after a fixed delay
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {

                    // Runs 30000 ms after consent, and each granted consent posts its own timer,
                    // so pressing several buttons in a row starts the service and shows this toast
                    // once per press.
                    startService(new Intent(LocalVPN.this, LocalVPNService.class));
                    vpnButton.setText("Connected");
                    Toast.makeText(LocalVPN.this, "Disconnect the vpn from the notification bar", Toast.LENGTH_LONG).show();
                    vpnButton.setEnabled(true);
                }
            }, 30000);



        }
    }
    private void loadRewardedVideoAd() {
        // Asks for a new rewarded ad when none is loaded (onRewardedVideoAdLoaded shows it), and
        // calls show() on the rewarded ad.
        if (!mRewardedVideoAd.isLoaded())
            mRewardedVideoAd.loadAd("ca-app-pub-0000000000000000/0000000002",
                    new AdRequest.Builder().build());
        mRewardedVideoAd.show();
    }

    @Override
    protected void onResume(){
        super.onResume();
        // The rewarded-ad instance follows the activity lifecycle: it is resumed here after super
        // and paused in onPause before super.
        mRewardedVideoAd.resume(this);
    }

    /**
     * True enables the button with the start label; false disables it and shows the stop label.
     */
    private void enableButton(boolean enable) {
        if (enable) {
            vpnButton.setEnabled(true);
            vpnButton.setText(R.string.start_vpn);
        } else {
            vpnButton.setEnabled(false);
            vpnButton.setText(R.string.stop_vpn);
        }
    }

    @Override
    public void onRewardedVideoAdLoaded() {
        // Every completed load shows the ad at once; with onRewardedVideoAdClosed this forms a
        // cycle in which closing one ad requests the next, and that load shows it.
        if (mRewardedVideoAd.isLoaded()) {
            mRewardedVideoAd.show();
        }
    }

    @Override
    public void onRewardedVideoAdOpened() {

    }

    @Override
    public void onRewardedVideoStarted() {

    }

    @Override
    public void onRewardedVideoCompleted() {

    }

    @Override
    public void onRewardedVideoAdClosed() {
        // Asks for the next rewarded ad when this one closes.
        loadRewardedVideoAd();


    }

    /**
     * No reward is granted or stored; the VPN path depends on no rewarded-ad event.
     */
    @Override
    public void onRewarded(RewardItem rewardItem) {

    }

    @Override
    public void onRewardedVideoAdLeftApplication() {

    }

    /**
     * A failed load is ignored, so the rewarded cycle stops until a button press or a timer calls
     * loadRewardedVideoAd again.
     */
    @Override
    public void onRewardedVideoAdFailedToLoad(int i) {

    }

    @Override
    public void onPause(){
        mRewardedVideoAd.pause(this);
        super.onPause();
    }

    @Override
    public void onDestroy(){
        // The rewarded ad, the pending timers and the receiver are released before the activity
        // is destroyed.
        mRewardedVideoAd.destroy(this);
        handler.removeCallbacksAndMessages(null);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(vpnStateReceiver);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {

        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
        if (mRewardedVideoAd.isLoaded()) {
            mRewardedVideoAd.pause(this);
        }
    }
}
