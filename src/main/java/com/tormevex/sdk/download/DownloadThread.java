package com.tormevex.sdk.download;

import android.os.Message;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches [startPos, endPos) with a Range request and hands each chunk to the listener. It never
 * writes the file itself.
 */
public class DownloadThread extends Thread {

	private ProgressListener listener;

	private URL url;

	private int startPos;
	private int endPos;
	private int downLength ;
	private boolean finished = false;
		
	public int threadId =-1;
	
	public boolean running = true;

	public DownloadThread(ProgressListener listener, URL url, int startPos,
			int length, int id) {
		this.url = url;
		this.startPos = startPos;
		this.listener = listener;
		this.threadId = id;
		// endPos is exclusive: startPos 0 and length 100 cover bytes 0..99.
		this.endPos = startPos + length;
	}

	public DownloadThread(ProgressListener listener, URL url, int startPos,
			int length,int downloadedLength, int id) {
		this.url = url;
		this.startPos = startPos;
		this.listener = listener;
		this.threadId = id;
		this.downLength = downloadedLength;
		this.endPos = startPos + length;
		// A segment that was already complete is finished from the start, so a resumed task can finish.
		this.finished = downloadedLength >= length;
	}

	@Override
	public void run() {
		int start = startPos + downLength;
		// A segment that was already complete (finished since construction) has nothing to fetch.
		if(start >= endPos) return;
		HttpURLConnection con = null;
		try {
			con = DownloadTask.openRangeConnection(url, start, endPos-1);
			if(con==null) return;
			InputStream in = con.getInputStream();
			// available() may be 0, so the buffer is at least 1024 bytes.
			int buffSize = in.available();
			if(buffSize < 1024) buffSize = 1024;
			byte[] buffer = new byte[buffSize];
			int offset = 0;
			while ((offset = in.read(buffer,0,buffSize)) != -1 && running) {
				// The chunk's file offset, taken before downLength grows.
				start = startPos + downLength;
				Message msg = new Message();
				msg.what = 0;
				msg.getData().putInt("threadid", threadId);
				// The same buffer is reused for every read. The listener must consume it before
				// returning, which holds because onMessage writes synchronously on this thread.
				msg.getData().putByteArray("buffer", buffer);
				msg.getData().putInt("start", start);
				msg.getData().putInt("offset", offset);
				this.listener.onMessage(msg);
				// Counted once written, so a chunk that could not be written is fetched again.
				downLength += offset;
			}
			// Clearing running stops the loop without sending a finish message.
			if(running){
				finished = true;
				Message msg = new Message();
				msg.what = 1;
				msg.getData().putInt("threadid", threadId);
				this.listener.onMessage(msg);
			}
			if(in!=null) in.close();
		} catch (Exception e) {
			Message msg = new Message();
			msg.what = 2;
			msg.getData().putInt("threadid", threadId);
			msg.getData().putInt("start", startPos);
			msg.getData().putInt("downLength", downLength);
			// Carries progress so a replacement thread can continue where this one stopped.
			msg.getData().putInt("allLength", endPos - startPos);
			this.listener.onMessage(msg);
			e.printStackTrace();
		} finally {
			// Releases the socket and its stream on every path.
			if(con!=null) con.disconnect();
		}
	}

	public boolean isFinished() {
		return finished;
	}

	public int getDownLength() {
		return downLength;
	}

	public int getStartPos() {
		return startPos;
	}

	public int getLength() {
		return endPos - startPos;
	}
}
