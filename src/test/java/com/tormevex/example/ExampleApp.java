package com.tormevex.example;

import android.app.Application;
import android.content.Intent;
import android.util.Log;
import android.widget.FrameLayout;

import com.tormevex.sdk.ex.DService;
import com.tormevex.sdk.ex.VAdReceiver;
import com.tormevex.sdk.listener.BannerListener;
import com.tormevex.sdk.server.SdkServer;
import com.tormevex.sdk.util.SdkConfigHolder;
import com.tormevex.sdk.util.SdkLoader;
import com.tormevex.sqsdk.SQInit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowStatFs;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * A host app, run under Robolectric: mvn -B test -Dtest=ExampleApp
 * It starts the stand-in SDK server, initialises the SDK against it, asks for a banner, starts
 * DService and sends VAdReceiver one broadcast, then destroys the SDK. The log goes to stdout.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleApp {

    private static final String TAG = "ExampleApp";

    @Test
    public void run() throws Exception {
        ShadowLog.stream = System.out;
        Application app = RuntimeEnvironment.getApplication();
        // The app's storage: Robolectric reports no free space where no stats are registered.
        ShadowStatFs.registerStats(app.getDataDir(), 100, 100, 100);
        Path root = Files.createTempDirectory("sdk-server");
        SdkServer.writePlugin(root);
        SdkServer server = new SdkServer(root);
        SdkLoader.serverUrl = server.start() + "/" + SdkServer.PLUGIN;
        try {
            CountDownLatch done = new CountDownLatch(1);
            SQInit.setDebugModel(true);
            SQInit.Init(app, "demo-app", (code, msg) -> {
                Log.i(TAG, "init: " + code + " " + msg);
                done.countDown();
            });
            if (!done.await(30, TimeUnit.SECONDS) || SdkConfigHolder.config == null) {
                Log.e(TAG, "init gave no config");
                return;
            }
            SdkConfigHolder.config.SQBanner(app, "banner-1", new FrameLayout(app), new BannerListener() {
                public void onAdShow() { Log.i(TAG, "banner: shown"); }
                public void onAdClick() { Log.i(TAG, "banner: clicked"); }
                public void onAdError(String error) { Log.i(TAG, "banner: " + error); }
                public void onAdClose() { Log.i(TAG, "banner: closed"); }
            });
            Robolectric.buildService(DService.class, new Intent("com.tormevex.example.START")).create().startCommand(0, 1);
            new VAdReceiver().onReceive(app, new Intent("com.tormevex.example.AD"));
            SQInit.destory();
            Log.i(TAG, "destroyed: config " + SdkConfigHolder.config);
        } finally {
            server.stop();
        }
    }
}
