package com.tormevex.sdk.plugin;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import com.tormevex.sdk.impl.ISDKConfig;
import com.tormevex.sdk.listener.BannerListener;
import com.tormevex.sdk.listener.FeedVideoListener;
import com.tormevex.sdk.listener.FullScreenListener;
import com.tormevex.sdk.listener.InterstitialListener;
import com.tormevex.sdk.listener.VideoListener;

/**
 * Stand-in for the ad SDK plugin, the ad service that SdkLoader downloads and loads by name; it is
 * not rebuilt here. It has no ads: each ad request answers NO_AD through its listener's failure
 * callback, readiness checks answer false, and every other call is only logged.
 */
public class SdkConfig implements ISDKConfig {

    public static final String NO_AD = "no ad";

    private static final String TAG = "SdkPluginStandIn";

    private static void log(String call) {
        Log.i(TAG, call);
    }

    @Override public void AAcivityCreate(Activity activity, Context context) { log("AAcivityCreate"); }
    @Override public boolean AAcivityKeyDown(int keyCode, KeyEvent event) { log("AAcivityKeyDown " + keyCode); return false; }

    @Override
    public void SQBanner(Context context, String code, FrameLayout layout, BannerListener listener) {
        log("SQBanner " + code + ": " + NO_AD);
        listener.onAdError(NO_AD);
    }
    @Override public void SQBannerOnDestory() { log("SQBannerOnDestory"); }

    @Override
    public void SQFullScreen(Context context, String code, FrameLayout layout, FullScreenListener listener, long fetchDelay) {
        log("SQFullScreen " + code + ": " + NO_AD);
        listener.onFullScreenAdFailed(NO_AD);
    }
    @Override public boolean SQFullScreen(int keyCode, KeyEvent event) { log("SQFullScreen key " + keyCode); return false; }
    @Override public void SQFullScreenOnDestory() { log("SQFullScreenOnDestory"); }

    @Override
    public void SQInterstitial(Context context, String postId, String type, InterstitialListener listener) {
        log("SQInterstitial " + postId + ": " + NO_AD);
        listener.onInterstitialAdFailed(NO_AD);
    }
    @Override public void SQInterstitialShowInterstitialAd(Activity activity) { log("SQInterstitialShowInterstitialAd"); }
    @Override public void SQInterstitialLoadInterstitialAd() { log("SQInterstitialLoadInterstitialAd"); }
    @Override public boolean SQInterstitialLoadIsInterstitialAdReady() { return false; }
    @Override public void SQInterstitialOnResume() { log("SQInterstitialOnResume"); }
    @Override public void SQInterstitialOnPause() { log("SQInterstitialOnPause"); }
    @Override public void SQInterstitialOnDestory() { log("SQInterstitialOnDestory"); }

    @Override
    public void SQInterstitialVideo(Context context, String posId, InterstitialListener listener) {
        log("SQInterstitialVideo " + posId + ": " + NO_AD);
        listener.onInterstitialAdFailed(NO_AD);
    }
    @Override public void SQInterstitialVideoShowInterstitialAd(Activity activity) { log("SQInterstitialVideoShowInterstitialAd"); }
    @Override public void SQInterstitialVideoLoadInterstitialAd() { log("SQInterstitialVideoLoadInterstitialAd"); }
    @Override public boolean SQInterstitialVideoLoadIsInterstitialAdReady() { return false; }
    @Override public void SQInterstitialVideoOnResume() { log("SQInterstitialVideoOnResume"); }
    @Override public void SQInterstitialVideoOnPause() { log("SQInterstitialVideoOnPause"); }
    @Override public void SQInterstitialVideoOnDestory() { log("SQInterstitialVideoOnDestory"); }

    @Override
    public void SQVideo(Context context, String posId, VideoListener listener) {
        log("SQVideo " + posId + ": " + NO_AD);
        listener.onVideoAdFailed(NO_AD);
    }
    @Override public void SQVideoFetcgedVideo() { log("SQVideoFetcgedVideo"); }
    @Override public boolean SQVideoIsVideoReady() { return false; }
    @Override public void SQVideoPlayVideoAd(Activity activity) { log("SQVideoPlayVideoAd"); }
    @Override public void SQVideoOnDestory() { log("SQVideoOnDestory"); }

    @Override
    public void SQFeedVideo(Context context, String posId, FeedVideoListener listener, FrameLayout layout) {
        log("SQFeedVideo " + posId + ": " + NO_AD);
        listener.adError(NO_AD);
    }
    @Override public void SQFeedVideoLoadAd() { log("SQFeedVideoLoadAd"); }
    @Override public boolean SQFeedVideoIsReady() { return false; }
    @Override public void SQFeedVideoShowAd() { log("SQFeedVideoShowAd"); }
    @Override public void SQFeedVideoOnDestory() { log("SQFeedVideoOnDestory"); }

    @Override public void DServiceCreate(Context context, Service service) { log("DServiceCreate"); }
    @Override
    public int DServiceOnStartCommand(Context context, Service service, Intent intent) {
        log("DServiceOnStartCommand " + intent.getAction());
        return 0;
    }

    @Override public void VAdReceiverOnReceive(Context context, Intent intent) { log("VAdReceiverOnReceive " + intent.getAction()); }

    @Override public void VActivityOnCreate(Context context, Activity activity) { log("VActivityOnCreate"); }
    @Override public void VActivityOnListenerFailed(Throwable throwable) { log("VActivityOnListenerFailed " + throwable); }
    @Override public void VActivityOnResume() { log("VActivityOnResume"); }
    @Override public void VActivityOnPause() { log("VActivityOnPause"); }
    @Override public void VActivityOnDestory() { log("VActivityOnDestory"); }
}
