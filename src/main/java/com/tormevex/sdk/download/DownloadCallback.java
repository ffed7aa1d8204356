package com.tormevex.sdk.download;

import android.os.Message;

/**
 * The caller's side of DownloadManager: gets the task's messages (data "type": 1 progress,
 * 2 failed, 3 finished).
 */
public interface DownloadCallback {
	void onMessage(Message msg);
}
