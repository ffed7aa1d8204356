/*
 * Broadcast receiver that passes every broadcast it receives to the loaded SDK configuration, and
 * ignores it while none is set.
 */
package com.tormevex.sdk.ex;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tormevex.sdk.util.SdkConfigHolder;

public class VAdReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (SdkConfigHolder.config != null){
            SdkConfigHolder.config.VAdReceiverOnReceive(context,intent);
        }
    }

}
