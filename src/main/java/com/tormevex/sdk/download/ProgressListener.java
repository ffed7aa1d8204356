package com.tormevex.sdk.download;

import android.os.Message;

/**
 * Receives the messages of a DownloadThread (what: 0 data, 1 finished, 2 failed) and of a
 * DownloadTask (data "type": 1 progress, 2 failed, 3 finished).
 */
public interface ProgressListener {
	void onMessage(Message msg);
}
