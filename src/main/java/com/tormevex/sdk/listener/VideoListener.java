package com.tormevex.sdk.listener;

/**
 * 视频广告监听
 * Listener for viedo ad
 *
 */
public interface VideoListener {
    /***
     * 视频广告加载完成
     * 视频广告拉取成功，并且资源请求完毕
     */
    void onVideoAdReady();

    /***
     * 视频广告失败
     * @param error 错误信息
     */
    void onVideoAdFailed(String error);

    /***
     * 视频广告播放失败
     * @param error 错误信息
     */
    void onVideoAdPlayFailed(String error);

    /***
     * 视频广告播放完成
     * 视频“播放到完成点”
     */
    void onVideoAdPlayComplete();

    /***
     * 视频广告关闭回调
     * "视频播放"界面点击化的关闭按钮
     */
    void onVideoAdClose();
}
