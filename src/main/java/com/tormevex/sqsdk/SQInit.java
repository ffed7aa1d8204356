/*
 * Entry point that initializes the SDK. After a network check it starts an SdkLoader with the app
 * id and debug flag. On error code 0 it stores the delivered ISDKConfig in SdkConfigHolder, which
 * DService and VAdReceiver read. The listener receives 0 on success and 1 on either failure.
 * destory clears the stored configuration, so those classes stop forwarding.
 */
package com.tormevex.sqsdk;

import android.content.Context;

import com.tormevex.sdk.callback.LoadCallback;
import com.tormevex.sdk.util.NetworkChecker;
import com.tormevex.sdk.util.SdkConfigHolder;
import com.tormevex.sdk.util.SdkLoader;
import com.tormevex.sdk.impl.ISDKConfig;
import com.tormevex.sdk.listener.IInitListener;

public class SQInit {

    /**
     * Read when Init builds the loader, so setDebugModel must be called before Init to take
     * effect.
     */
    private static boolean isDebug = false;

    /**
     * 初始化SDK
     * 
     * @param context 上下文
     * @param initListener 初始化监听
     */
    public static void Init(Context context, final String appid,
            final IInitListener initListener) {
        NetworkChecker checker = NetworkChecker.getInstance(context);
        // With no network the loader never starts, and any configuration stored earlier stays in
        // place.
        if (!checker.isNetworkAvailable()) {
            if (initListener != null) {
                initListener.onInit(1, "初始化失败：网络未连接！");
            }
            return;
        }
        SdkLoader loader = new SdkLoader(context, appid, isDebug, new LoadCallback() {

            @Override
            public void onLoad(int errCode, ISDKConfig config) {
                if (errCode == 0) {
                    SdkConfigHolder.config = config;
                    if (initListener != null) {
                        initListener.onInit(0, "初始化成功！");
                    }

                } else {
                    if (initListener != null) {
                        initListener.onInit(1, "初始化失败！");
                    }
                }
            }
        });
        loader.start();

    }

    /***
     * 设置debug模式
     */
    public static void setDebugModel(boolean enable) {
        isDebug = enable;
    }

    /***
     * SDK销毁
     */
    public static void destory() {
        if (SdkConfigHolder.config != null) {
            SdkConfigHolder.config = null;
        }
    }
}
