package com.tormevex.sdk.util;

import android.content.Context;
import android.net.Uri;
import android.os.Message;

import com.tormevex.sdk.callback.LoadCallback;
import com.tormevex.sdk.download.DownloadCallback;
import com.tormevex.sdk.download.DownloadManager;
import com.tormevex.sdk.impl.ISDKConfig;

import java.io.File;

import dalvik.system.DexClassLoader;

/**
 * 下载并加载广告SDK插件
 * Downloads the plugin for the appid from the SDK server into a private dir of the app, loads it
 * and creates its config. The callback gets 0 with the config, or 1 with null when the download
 * or the load fails.
 */
public class SdkLoader {

	/**
	 * The SDK server's plugin address; the appid is added to the request. Must be set before start.
	 */
	public static String serverUrl = "https://sdk.tormevex.com/plugin";

	private static final String PLUGIN_FILE = "sdk_plugin.jar";

	private static final String CONFIG_CLASS = "com.tormevex.sdk.plugin.SdkConfig";

	private Context context;

	private String appid;

	private LoadCallback callback;

	public SdkLoader(Context context, String appid, boolean isDebug, LoadCallback callback) {
		this.context = context;
		this.appid = appid;
		this.callback = callback;
		AdIdCache.getInstance(context).setDebugEnabled(isDebug);
	}

	public void start() {
		DownloadManager manager = new DownloadManager(PLUGIN_FILE, context, serverUrl + "?appid=" + Uri.encode(appid),
				new DownloadCallback() {

					@Override
					public void onMessage(Message msg) {
						int type = msg.getData().getInt("type");
						if (type == 3) {
							load(new File(msg.getData().getString("path"), msg.getData().getString("filename")));
						} else if (type == 2) {
							callback.onLoad(1, null);
						}
					}
				});
		manager.setSdDir(context.getDir("sdk", Context.MODE_PRIVATE).getAbsolutePath());
		manager.start2(PLUGIN_FILE, appid);
	}

	private void load(File plugin) {
		ISDKConfig config;
		try {
			DexClassLoader loader = new DexClassLoader(plugin.getAbsolutePath(),
					context.getDir("dex", Context.MODE_PRIVATE).getAbsolutePath(), null, SdkLoader.class.getClassLoader());
			config = (ISDKConfig) loader.loadClass(CONFIG_CLASS).newInstance();
		} catch (Exception e) {
			ErrorReporter.report(e);
			callback.onLoad(1, null);
			return;
		}
		callback.onLoad(0, config);
	}
}
