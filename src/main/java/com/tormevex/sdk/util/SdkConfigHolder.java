package com.tormevex.sdk.util;

import com.tormevex.sdk.impl.ISDKConfig;

/**
 * The config published by SQInit after a successful Init; null before Init and after destory.
 */
public class SdkConfigHolder {
    public static ISDKConfig config;
}
