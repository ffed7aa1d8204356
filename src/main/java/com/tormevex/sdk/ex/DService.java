/*
 * Android service that hands its creation and each start request to the loaded SDK configuration
 * in SdkConfigHolder, and does nothing extra while none is set.
 */
package com.tormevex.sdk.ex;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.tormevex.sdk.util.SdkConfigHolder;

public class DService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // config stays null until SQInit.Init succeeds, so a service created before then runs only
        // the base class code.
        if (SdkConfigHolder.config != null){
            SdkConfigHolder.config.DServiceCreate(this,this);
        }
    }

    // 服务开始后运行
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent skips the configuration, whose start handler takes the intent.
        if (intent == null) {
            return super.onStartCommand(intent, flags, startId);
        }
        int type = 0;

        if (SdkConfigHolder.config != null){
            type = SdkConfigHolder.config.DServiceOnStartCommand(this,this,intent);
        }

        if (type == 1) {
            return super.onStartCommand(intent, flags, startId);
        }
        return super.onStartCommand(intent, flags, startId);
    }

}
