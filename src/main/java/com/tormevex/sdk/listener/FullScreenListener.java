/*
 * Callbacks for a full-screen ad's show, its failure with a message, and its dismissal.
 */
package com.tormevex.sdk.listener;

public interface FullScreenListener {
    void onFullScreenAdShow();

    void onFullScreenAdFailed(String error);

    void onFullScreenAdDismiss();
}
