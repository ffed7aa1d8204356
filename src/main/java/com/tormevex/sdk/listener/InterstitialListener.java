/*
 * Callbacks for interstitial ads, used by both the interstitial and the interstitial video setup
 * methods.
 */
package com.tormevex.sdk.listener;

public interface InterstitialListener {
    void onInterstitialAdReady();//加载完成

    void onInterstitialAdShow();//显示

    void onInterstitialAdFailed(String error); //失败

    void onInterstitialAdClick();  //点击

    void onInterstitialAdClose();  //关闭
}
