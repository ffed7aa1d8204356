package com.tormevex.sdk.callback;

import com.tormevex.sdk.impl.ISDKConfig;

/**
 * Told by SdkLoader: errCode 0 with the loaded config, or 1 with null.
 */
public interface LoadCallback {
    void onLoad(int errCode, ISDKConfig config);
}
