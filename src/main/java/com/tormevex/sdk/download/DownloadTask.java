package com.tormevex.sdk.download;

import android.content.Context;
import android.os.Message;
import android.os.StatFs;

import com.tormevex.sdk.util.ErrorReporter;

import java.io.File;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Downloads one file with several ranged threads into one RandomAccessFile. Resume state is kept
 * through DownloadDao, keyed by url.
 */
public class DownloadTask {

	private String fileId ="";
	
	public DownloadTask(String idx) {
		this.fileId = idx;
	}
	private int downloaded = 0;

	private int fileSize = 0;
	private int threadCount;
	/**
	 * This task's url, set by prepare. It is the database key; each connection sends its own url as
	 * the Referer.
	 */
	private String url;
	private RandomAccessFile outFile;
	private int retryCount = 0;
	private boolean finishNotified = false;
	private final int MAX_RETRY = 5;

	private DownloadDao dao;

	private DownloadThread[] threads;

	ProgressListener listener;

	String savePath;

	String fileName;
	
	public String errorInfo;

	/**
	 * 准备下载文件，该过程中会依次检查：1.能否建立连接；2. 文件大小是否有效； 3.存储路径是否有效 4. 本地是否已经下载过该文件
	 * 如果存储路径无效或存储空间不足，会通过listener通知；出现错误时返回错误码，下载无法进行
	 * 如果返回码=-1，则说明检查通过；如果返回码=0，说明出现未知错误；
	 */
	public int prepare(String filePath, String savePath, String fileName,
			ProgressListener listener, int threadCount, Context context) {

		// Return codes: -1 ready, 0 exception, 1 no connection object, 2 status not 200, 3 length
		// unknown or empty, 4 directory cannot be created, 5 not enough space. The listener is
		// told only for 4 and 5.
		HttpURLConnection conn = null;
		try {
			url = filePath;
			URL url = new URL(filePath);
			conn = openConnection(url);
			if (conn == null) {
				return 1;
			}else{
				conn.connect();
			}
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				this.errorInfo="无法建立连接";
				return 2;
			}
			// getContentLength gives -1 when the length is unknown or above Integer.MAX_VALUE.
			// Both cases are rejected below.
			this.fileSize = conn.getContentLength();
			if(fileSize<=0){
				this.errorInfo="无效下载文件";
				return 3;
			}
			
			File dir = new File(savePath);
			if (!dir.exists()) {
				if (!dir.mkdirs()) {
					Message msge = new Message();
					msge.getData().putInt("type", 2);
					msge.getData().putString("subtype", "failed");
					msge.getData().putString("errorInfo", "notSavePath");
					msge.getData().putString("info", "存储路径无效或sd卡正在使用!");
					listener.onMessage(msge);
					this.errorInfo="存储路径无效";
					return 4;
				}
			}
			// Free space is checked for a new and for an existing directory.
			if(getAvailableSize(savePath)< this.fileSize){
				Message msge = new Message();
				msge.getData().putInt("type", 2);
				msge.getData().putString("subtype", "failed");
				msge.getData().putString("errorInfo", "sdCardTooSmart");
				msge.getData().putString("info", "sd卡剩余存储空间不够!");
				listener.onMessage(msge);
				this.errorInfo="存储空间不足,无法继续下载";
				return 5;
			}

			dao = new DownloadDao(context);
			
			this.threadCount = threadCount;
			this.listener = listener;
			this.savePath = savePath;
			this.fileName = fileName;
			if (this.fileName == null || this.fileName.equals("")) {
				this.fileName = getFileName(conn);
			}
			File file = new File(dir, this.fileName);
			   // Without the file, saved segments mean nothing, so the records are cleared and the
			   // download starts from 0.
			   if(!file.exists()){//文件不存在，则删除对应的下载记录
				    dao.deleteDownloadInfo(filePath);
			   }else{
				   int oldNum = dao.getThreadCount(filePath, this.fileSize);
				   // Segment bounds depend on the thread count. Resuming with another count would
				   // put bytes at the wrong offsets, so the file and records are discarded.
				   if(oldNum!=threadCount){//之前的线程数与新的线程数不同，不能断点续传，应删除原有的文件，与下载记录
					   file.delete();
					   dao.deleteDownloadInfo(filePath);
				   }
			   }
			   
			// Mode "rw" creates the file if absent and keeps existing bytes for resume.
			outFile = new RandomAccessFile(file, "rw");
			return -1;
		} catch (Exception e) {
           ErrorReporter.report(e);
		} finally {
			if (conn != null) conn.disconnect();
		}
		return 0;
	}

	/**
	 * Only the connect timeout (10 s) is set on this connection.
	 */
	public static HttpURLConnection openConnection(URL url) {
		    HttpURLConnection conn=null;
			try {
				conn = (HttpURLConnection) url.openConnection();
				conn.setConnectTimeout(10000);
				conn.setRequestMethod("GET");
				conn.setRequestProperty("Accept",
					"image/gif, image/jpeg, image/pjpeg, image/pjpeg, application/x-shockwave-flash, application/xaml+xml, application/vnd.ms-xpsdocument, application/x-ms-xbap, application/x-ms-application, application/vnd.ms-excel, application/vnd.ms-powerpoint, application/msword, */*");
				conn.setRequestProperty("Accept-Language", "zh-CN");
				conn.setRequestProperty("Referer", url.toString());
				conn.setRequestProperty("Charset", "UTF-8");
				conn.setRequestProperty("User-Agent",
						"Mozilla/4.0 (compatible; MSIE 8.0; Windows NT 5.2; Trident/4.0; .NET CLR 1.1.4322; .NET CLR 2.0.50727; .NET CLR 3.0.04506.30; .NET CLR 3.0.4506.2152; .NET CLR 3.5.30729)");
				conn.setRequestProperty("Connection", "Keep-Alive");
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
			return conn;
	}
	
	public static HttpURLConnection openRangeConnection(URL url, int start, int end){
		
		HttpURLConnection conn=null;
		try {
			conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(5000);
			conn.setRequestMethod("GET");
			conn.setRequestProperty("Accept",
					"image/gif, image/jpeg, image/pjpeg, image/pjpeg, application/x-shockwave-flash, application/xaml+xml, application/vnd.ms-xpsdocument, application/x-ms-xbap, application/x-ms-application, application/vnd.ms-excel, application/vnd.ms-powerpoint, application/msword, */*");
			conn.setRequestProperty("Accept-Language", "zh-CN");
			conn.setRequestProperty("Referer", url.toString());
			conn.setRequestProperty("Charset", "UTF-8");
			// The Range end is inclusive: bytes=0-99 asks for 100 bytes.
			conn.setRequestProperty("Range", "bytes=" + start + "-" + end);
			conn.setRequestProperty("User-Agent",
					"Mozilla/4.0 (compatible; MSIE 8.0; Windows NT 5.2; Trident/4.0; .NET CLR 1.1.4322; .NET CLR 2.0.50727; .NET CLR 3.0.04506.30; .NET CLR 3.0.4506.2152; .NET CLR 3.5.30729)");
			conn.setRequestProperty("Connection", "Keep-Alive");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return conn;
	}

	/**
	 * Uses the last URL path segment. If that is blank, it uses the Content-Disposition filename,
	 * scanning headers by index until getHeaderField returns null. If neither gives a name, it
	 * uses a random UUID with .tmp.
	 */
	private String getFileName(HttpURLConnection conn) {
		String filename = url
				.substring(url.lastIndexOf('/') + 1);

		if (filename == null || "".equals(filename.trim())) {
			for (int i = 0;; i++) {
				String field = conn.getHeaderField(i);
				if (field == null) {
					filename = UUID.randomUUID() + ".tmp";
					break;
				}
				String key = conn.getHeaderFieldKey(i);
				if (key != null && "content-disposition".equals(key
						.toLowerCase())) {
					Matcher m = Pattern.compile(".*filename=(.*)").matcher(
							field.toLowerCase());
					if (m.find()) {
						filename = m.group(1);
						break;
					}
				}
			}
		}

		return baseName(filename);
	}

	/**
	 * Keeps only the part after the last / or \, so the file lands directly in savePath. Blank,
	 * "." or ".." becomes a random .tmp name.
	 */
	private static String baseName(String name) {
		String base = name.substring(name.lastIndexOf('/') + 1);
		base = base.substring(base.lastIndexOf('\\') + 1);
		if ("".equals(base.trim()) || ".".equals(base) || "..".equals(base)) {
			return UUID.randomUUID() + ".tmp";
		}
		return base;
	}

	public int download() throws Exception {
		try {
			URL url = new URL(this.url);
			this.threads = new DownloadThread[threadCount];
				
			// 如果本地已经下载过该文件，则将之前的下载记录读出；否则，初始化线程信息；
			if (dao.hasRecord(this.url, this.fileSize)) {
				Map<Integer, Integer[]> ids = dao.loadThreadInfos(this.url);
				if (ids.size() > 0) {
					int i=0;
					// Threads are rebuilt in map order. downloaded starts at the sum of the saved
					// downlengths.
					for(Map.Entry<Integer, Integer[]> entry: ids.entrySet()){
						Integer[] info = entry.getValue();
						threads[i] = new DownloadThread(this.handler, url, info[1], info[2], info[3], info[0]);
						this.downloaded += info[3];
						i++;
					}
				}
			} else {
				int size;
				// Segment size rounds up. Example: fileSize 10 with 3 threads gives size 4, so
				// segments start at 0, 4 and 8, and the last has length 10 - 8 = 2.
				if (this.fileSize % this.threads.length == 0) {
					size = this.fileSize / this.threads.length;
				} else
					size = this.fileSize / this.threads.length + 1;
				for (int i = 0; i < this.threadCount; i++) {
					threads[i] = new DownloadThread(this.handler, url, i * size,
							(i + 1) * size > this.fileSize ? this.fileSize - i
									* size : size, i);
				}
			}

			for (int i = 0; i < this.threadCount; i++) {
				if (threads[i] != null) {
					threads[i].setPriority(7);
					threads[i].start();
				}
			}
			
			// 如果总的下载完成量大于等于文件大小，则可以判定该文件已下载完成
			if (this.downloaded >= this.fileSize) {
				this.onProgress(0);
				this.notifyFinished();
			}
		} catch (Exception e) {
			e.printStackTrace();
			outFile.close();
			throw new Exception("file download fail");
		}
		// Returns the byte count present at start, before the threads add more.
		return this.downloaded;
	}

	private boolean allThreadsFinished() {
		for (int i = 0; i < threads.length; i++) {
			if (threads[i] != null && !threads[i].isFinished()) {
				return false;
			}
		}
		return true;
	}

	/**
	 * synchronized keeps each seek+write pair on the shared outFile together. If two threads
	 * interleaved them, bytes would land at the wrong offset.
	 */
	ProgressListener handler = new ProgressListener() {

		@Override
		public synchronized void onMessage(Message msg) {

			int type = msg.what;
			int threadid = msg.getData().getInt("threadid");
			if (type == 0) {// progress
				try {
					int pos = msg.getData().getInt("start");
					int progress = msg.getData().getInt("offset");
					byte[] buffer = msg.getData().getByteArray("buffer");
					outFile.seek(pos);
					// Writes only the bytes read; the rest of the buffer is stale.
					outFile.write(buffer, 0, progress);
					onProgress(progress);
				} catch (Exception e) {
					// Thrown back to the DownloadThread, which reports type 2 and is restarted at this chunk.
					throw new RuntimeException(e);
				}
			} else if (type == 1) {// finish
				if (allThreadsFinished())
					notifyFinished();
			}

			else if (type == 2) {
				// retryCount is shared by all threads, so the task gets at most 5 restarts in
				// total. After that, state is saved and failure is reported.
				retryCount++;
				if (retryCount > MAX_RETRY) {
					onFail();
					return;
				}
				int pos = msg.getData().getInt("start");
				int progress = msg.getData().getInt("downLength");
				int length = msg.getData().getInt("allLength");
				try {
					URL url = new URL(DownloadTask.this.url);
					// The replacement thread resumes at start + downLength of the failed one.
					threads[threadid] = new DownloadThread(handler, url, pos, length,progress, threadid);
					threads[threadid].start();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	};

	/**
	 * Takes a byte count, not a percentage.
	 */
	private void onProgress(int progress) {
		this.downloaded += progress;
		if(listener ==null) return;
		Message msge = new Message();
		msge.getData().putInt("type", 1);
		msge.getData().putInt("filesize", fileSize);
		msge.getData().putString("id", fileId);
		msge.getData().putInt("downloadSize", downloaded);
		listener.onMessage(msge);
	}

	private void notifyFinished() {
		// Threads that end together each see all threads finished; only the first reports it.
		if (finishNotified) return;
		finishNotified = true;
		// Records are cleared on finish, so a later prepare for the same url starts fresh.
		dao.deleteDownloadInfo(url);
		try {
			outFile.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if(listener ==null) return;
		Message msge = new Message();
		msge.getData().putInt("type", 3);
		msge.getData().putString("path", savePath);
		msge.getData().putString("filename", fileName);
		msge.getData().putString("id", fileId);
		listener.onMessage(msge);
	}
	
	private void onFail(){
		saveState();
		if(listener ==null) return;
		Message msge = new Message();
		msge.getData().putInt("type", 2);
		msge.getData().putString("id", fileId);
		listener.onMessage(msge);
	}

	/**
	 * Saved so that a later prepare with the same thread count can resume.
	 */
	private void saveState() {
		if(threads==null) return;
		Map<Integer, Integer[]> ids = new ConcurrentHashMap<Integer, Integer[]>();
		
		for (int i = 0; i < threadCount; i++) {
			Integer[] info = new Integer[]{threads[i].threadId,threads[i].getStartPos(),threads[i].getLength(),threads[i].getDownLength()} ;
			ids.put(i, info);
		}
		if(this.dao!=null)
			this.dao.saveDownloadInfo(url, threadCount, this.fileSize,ids);
	}
	
	/**
	 * Returns 0 when the path does not exist. The product is taken in long, so large volumes do
	 * not overflow int.
	 */
	public static long getAvailableSize(String path){
		File baseFile = new File(path);
		long size = 0;
          
  		if (baseFile.exists()) {
   			StatFs sf = new StatFs(baseFile.getPath());
   			long availCount = sf.getAvailableBlocks();
   			long blockSize = sf.getBlockSize();
  			size = availCount * blockSize;
  		}
          
  		return size;
	}
}
