package com.tormevex.sdk.listener;

/**
 * Banner广告监听
 * Listener for banner ad
 *
 */
public interface BannerListener {
    /***
     * Banner广告展现
     * banner显示
     */
    void onAdShow();

    /***
     * Banner广告点击
     */
    void onAdClick();

    /***
     * Banner广告失败
     * @param error 错误信息
     */
    void onAdError(String error);

    /***
     * Banner广告关闭
     */
    void onAdClose();
}
