package com.tormevex.sdk.download;

import android.content.Context;
import android.os.Message;

import com.tormevex.sdk.util.ErrorReporter;

public class DownloadManager {

	/**
	 * Static and shared by every manager. It must be set before start2, since it becomes savePath.
	 */
	public static String sdDir = null;

	
	public void setSdDir(String sdDir) {
		DownloadManager.sdDir = sdDir;
	}

	public int threadCount = 3;

	public String savePath;

	public String fileName;

	String url;

	Context context;

	public DownloadManager(String fileName, Context context, String url,DownloadCallback call) {
		this.fileName = fileName;
		this.context = context;
		this.url = url;
		this.callback = call;
	}

	DownloadTask task;

	private String fileId = "";

	public void start2(String fileName, String fileId) {
		this.fileName = fileName;
		this.fileId = fileId;
		StorageUtil storage = new StorageUtil();
		// Both branches use sdDir. createDir runs only when storage is mounted, and prepare also
		// creates the directory if it is missing.
		if (StorageUtil.isSdCardMounted()) {
			this.savePath = sdDir;
			storage.createDir(this.savePath);
		}else {
			this.savePath = sdDir;
		}
		ErrorReporter.log(fileId+"   保存至 "+sdDir+"/"+fileName);
		// Work runs on a new thread. Callback messages arrive on that thread or on download
		// threads, never on the caller's thread.
		new Thread(runnable).start();
	}

	DownloadCallback callback;

	private ProgressListener listener = new ProgressListener() {

		@Override
		public void onMessage(Message msg) {
            
			callback.onMessage(msg);

		}

	};

	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			task = new DownloadTask(fileId);
			int idx = task.prepare(url, savePath, fileName, listener, threadCount,context.getApplicationContext());
			// -1 means ready. Any other value is forwarded as "idx", and a failure inside
			// download() is reported with idx 0.
			if (idx < 0) {
				try {
					task.download();
				} catch (Exception e) {
					Message msg = new Message();
					msg.getData().putInt("type", 2);
					msg.getData().putInt("idx", 0);
					msg.getData().putString("id", fileId);
					callback.onMessage(msg);
					e.printStackTrace();
				}
			} else {
				Message msg = new Message();
				msg.getData().putInt("type", 2);
				msg.getData().putInt("idx", idx);
				msg.getData().putString("id", fileId);
				callback.onMessage(msg);
			}
		}
	};

}
