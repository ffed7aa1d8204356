package com.tormevex.sdk.listener;

/**
 * 初始化监听
 * code 0: success, 1: failure
 */
public interface IInitListener {
    void onInit(int code, String msg);
}
