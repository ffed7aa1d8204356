package com.tormevex.sqsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.widget.FrameLayout;

import com.tormevex.sdk.impl.ISDKConfig;
import com.tormevex.sdk.listener.BannerListener;
import com.tormevex.sdk.server.SdkServer;
import com.tormevex.sdk.util.AdIdCache;
import com.tormevex.sdk.util.SdkConfigHolder;
import com.tormevex.sdk.util.SdkLoader;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SQInitTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final Context context = RuntimeEnvironment.getApplication();
    private SdkServer server;
    private String base;

    @Before
    public void startServer() throws Exception {
        // AdIdCache keeps the first context it is given; each test has a new application.
        Field instance = AdIdCache.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        SdkConfigHolder.config = null;
        // Robolectric reports no free space where no stats are registered.
        ShadowStatFs.registerStats(context.getDataDir(), 100, 100, 100);
        SdkServer.writePlugin(tmp.getRoot().toPath());
        server = new SdkServer(tmp.getRoot().toPath());
        base = server.start();
        SdkLoader.serverUrl = base + "/" + SdkServer.PLUGIN;
    }

    @After
    public void stopServer() throws Exception {
        server.stop();
        SQInit.setDebugModel(false);
        SdkConfigHolder.config = null;
    }

    private String init() throws Exception {
        CompletableFuture<String> result = new CompletableFuture<>();
        SQInit.Init(context, "app1", (code, msg) -> result.complete(code + " " + msg));
        return result.get(30, TimeUnit.SECONDS);
    }

    private SharedPreferences adPrefs() {
        return context.getSharedPreferences("TormeVexAd", Context.MODE_PRIVATE);
    }

    @Test
    public void initLoadsPluginFromServerAndStoresDebugFlag() throws Exception {
        SQInit.setDebugModel(true);
        assertEquals("0 初始化成功！", init());
        assertNotNull(SdkConfigHolder.config);
        assertTrue(adPrefs().getBoolean("sdk_debuging", false));
    }

    @Test
    public void adCallsReachThePlugin() throws Exception {
        assertEquals("0 初始化成功！", init());
        CompletableFuture<String> error = new CompletableFuture<>();
        SdkConfigHolder.config.SQBanner(context, "banner1", new FrameLayout(context), new BannerListener() {
            public void onAdShow() { error.complete("show"); }
            public void onAdClick() { error.complete("click"); }
            public void onAdError(String e) { error.complete(e); }
            public void onAdClose() { error.complete("close"); }
        });
        assertEquals("no ad", error.getNow(null));
    }

    @Test
    public void serverFailureReportsOneAndKeepsEarlierConfig() throws Exception {
        ISDKConfig earlier = (ISDKConfig) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {ISDKConfig.class}, (proxy, method, args) -> null);
        SdkConfigHolder.config = earlier;
        SdkLoader.serverUrl = base + "/missing";
        assertEquals("1 初始化失败！", init());
        assertSame(earlier, SdkConfigHolder.config);
    }

    @Test
    public void noNetworkReportsAtOnceWithoutStartingLoader() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        CompletableFuture<String> result = new CompletableFuture<>();
        SQInit.Init(context, "app1", (code, msg) -> result.complete(code + " " + msg));
        assertEquals("1 初始化失败：网络未连接！", result.getNow(null));
        assertFalse(adPrefs().contains("sdk_debuging"));
    }
}
