/*
 * Contract for the configuration object that SdkLoader delivers and SQInit stores in
 * SdkConfigHolder.config. Classes such as DService and VAdReceiver call it through that static
 * field. Each ad format has one setup method that takes a context, a placement id and a listener.
 * Beside it are parameterless load, readiness, show and destroy methods, so those later calls
 * carry no id saying which ad they act on.
 */
package com.tormevex.sdk.impl;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import com.tormevex.sdk.listener.BannerListener;
import com.tormevex.sdk.listener.FeedVideoListener;
import com.tormevex.sdk.listener.FullScreenListener;
import com.tormevex.sdk.listener.InterstitialListener;
import com.tormevex.sdk.listener.VideoListener;

public interface ISDKConfig {

    void AAcivityCreate(Activity activity,Context context);
    boolean AAcivityKeyDown(int keyCode, KeyEvent event);

    void SQBanner(Context context, String code, FrameLayout layout, BannerListener listener);
    void SQBannerOnDestory();

    void SQFullScreen(Context context, String code, FrameLayout layout, FullScreenListener listener, long fetchDelay);
    /**
     * Overload of the full-screen setup name that takes a key event instead and returns a boolean.
     */
    boolean SQFullScreen(int keyCode, KeyEvent event);
    void SQFullScreenOnDestory();

    void SQInterstitial(Context context, String postId, String type, InterstitialListener listener);
    void SQInterstitialShowInterstitialAd(Activity activity);
    void SQInterstitialLoadInterstitialAd();
    boolean SQInterstitialLoadIsInterstitialAdReady();
    void SQInterstitialOnResume();
    void SQInterstitialOnPause();
    void SQInterstitialOnDestory();

    void SQInterstitialVideo(Context context, String posId, InterstitialListener listener);
    void SQInterstitialVideoShowInterstitialAd(Activity activity);
    void SQInterstitialVideoLoadInterstitialAd();
    boolean SQInterstitialVideoLoadIsInterstitialAdReady();
    void SQInterstitialVideoOnResume();
    void SQInterstitialVideoOnPause();
    void SQInterstitialVideoOnDestory();

    void SQVideo(Context context, String posId, VideoListener listener);
    void SQVideoFetcgedVideo();
    boolean SQVideoIsVideoReady();
    void SQVideoPlayVideoAd(Activity activity);
    void SQVideoOnDestory();

    void SQFeedVideo(Context context,String posId,FeedVideoListener listener,FrameLayout layout);
    void SQFeedVideoLoadAd();
    boolean SQFeedVideoIsReady();
    void SQFeedVideoShowAd();
    void SQFeedVideoOnDestory();

    /**
     * Both service methods are called by DService, and the int from the start handler is read in
     * its onStartCommand.
     */
    void DServiceCreate(Context context, Service service);
    int DServiceOnStartCommand(Context context,Service service, Intent intent);

    /**
     * Called by VAdReceiver for every broadcast, with the receiver's own context.
     */
    void VAdReceiverOnReceive(Context context,Intent intent);

    void VActivityOnCreate(Context context, Activity activity);
    /**
     * Takes a Throwable rather than the error string that the listener failure callbacks use.
     */
    void VActivityOnListenerFailed(Throwable throwable);
    void VActivityOnResume();
    void VActivityOnPause();
    void VActivityOnDestory();

}
