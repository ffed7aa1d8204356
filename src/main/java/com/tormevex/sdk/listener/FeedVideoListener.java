/*
 * Callbacks a feed video ad reports: ready, error, show, and clicks.
 */
package com.tormevex.sdk.listener;

public interface FeedVideoListener {
    void adLoadIsReady();

    void adError(String error);

    void adShow();

    void adClick();

    void adCreativeClick();
}
