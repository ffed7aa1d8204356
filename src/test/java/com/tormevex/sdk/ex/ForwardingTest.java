package com.tormevex.sdk.ex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import com.tormevex.sdk.impl.ISDKConfig;
import com.tormevex.sdk.util.SdkConfigHolder;
import com.tormevex.sqsdk.SQInit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ForwardingTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final Intent intent = new Intent("com.tormevex.TEST");
    /** Each forwarded call: its name and its arguments. */
    private final List<List<Object>> calls = new ArrayList<>();

    @Before
    public void publishRecorder() {
        SdkConfigHolder.config = (ISDKConfig) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {ISDKConfig.class}, (proxy, method, args) -> {
                    List<Object> call = new ArrayList<>(Arrays.asList(args));
                    call.add(0, method.getName());
                    calls.add(call);
                    return method.getReturnType() == int.class ? 1 : null;
                });
    }

    @After
    public void clear() {
        SdkConfigHolder.config = null;
    }

    @Test
    public void serviceForwardsCreateAndStartButNotNullIntent() {
        ServiceController<DService> controller = Robolectric.buildService(DService.class, intent).create().startCommand(0, 1);
        DService service = controller.get();
        service.onStartCommand(null, 0, 2);
        assertEquals(Arrays.asList(
                Arrays.asList("DServiceCreate", service, service),
                Arrays.asList("DServiceOnStartCommand", service, service, intent)), calls);
    }

    @Test
    public void receiverForwards() {
        new VAdReceiver().onReceive(context, intent);
        assertEquals(Arrays.asList(Arrays.asList("VAdReceiverOnReceive", context, intent)), calls);
    }

    @Test
    public void nothingIsForwardedAfterDestory() {
        SQInit.destory();
        assertNull(SdkConfigHolder.config);
        Robolectric.buildService(DService.class, intent).create().startCommand(0, 1);
        new VAdReceiver().onReceive(context, intent);
        assertTrue(calls.isEmpty());
    }
}
