/*
 * Runs one music download at a time on a DownloadThread, and bound clients reach it through
 * DownBinder. startDownload replaces the current thread, and the new thread keeps the one it
 * replaced, so a repeat request for the same URL and owner goes back to the running download
 * instead of opening a second stream. Each download resumes from a PlaybackProgress cached per
 * URL, sends an HTTP Range request, appends to the download file and saves the reached position
 * when it stops. pendingUrls holds the URLs whose body is being streamed.
 */
package com.brivofen.bz.loreley.service.impl;

import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.IBinder;
import android.text.TextUtils;

import com.brivofen.music.loreley.LoreleyApp;
import com.brivofen.music.loreley.R;
import com.brivofen.loreley.data.PlaybackProgress;
import com.brivofen.loreley.utils.AppUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DownSrv extends Service{
	
	private String TAG = DownSrv.class.getSimpleName();
	DownloadThread downloadThread;
	// Download threads add and remove while the main thread reads and removes.
	private List<String> pendingUrls = Collections.synchronizedList(new ArrayList<String>());

	/**
	 * Shared by every DownloadThread: each constructor overwrites it, so an older thread that is
	 * still running reports to the listener of the newest request.
	 */
	private DownloadCallback listener;

	/**
	 * Holds the list lock across the check and the removal, so a download thread cannot add or
	 * remove in between. With an owned current thread and at least one streaming URL, it drops the
	 * oldest entry and, if that thread holds a connection, starts a NextTaskThread.
	 */
	public final void startNextTask() {
		synchronized (pendingUrls) {
			if (downloadThread != null && downloadThread.ownerId != null
					&& pendingUrls.size() > 0) {
				pendingUrls.remove(0);
				if (downloadThread != null && downloadThread.connection != null) {
					new NextTaskThread(DownSrv.this).start();
				}
			}
		}
	}

	/**
	 * Acts only when the current thread belongs to ownerId and the URL is streaming.
	 */
	public final void removePending(String ownerId, String url) {
		if (downloadThread != null && downloadThread.ownerId != null
				&& downloadThread.ownerId.equals(ownerId) && pendingUrls.contains(url)) {
			pendingUrls.remove(url);
			if (downloadThread != null && downloadThread.connection != null) {
				new ResumeThread(DownSrv.this).start();
			}
		}
	}

	/**
	 * Order matters: startNextTask still sees the old thread, and the constructor reads
	 * downloadThread before the assignment, so the new thread's earlier field holds the thread it
	 * replaces.
	 */
	public final void startDownload(String url, String ownerId, DownloadCallback listener) {
		startNextTask();
		downloadThread = new DownloadThread(url, ownerId, listener);
		downloadThread.start();
	}
	
	/**
	 * Gives the oldest streaming URL only while the current thread runs, and null otherwise.
	 */
	public final String getCurrentUrl() {

		synchronized (pendingUrls) {
			if (pendingUrls.size() > 0 && downloadThread != null && downloadThread.running) {
				return pendingUrls.get(0);
			}
		}

		return null;

	}

	/**
	 * A running download for the same URL but another owner gives false.
	 */
	public final boolean isDownloading(String ownerId,String url) {
		return pendingUrls.contains(url) && downloadThread != null
				&& downloadThread.running && downloadThread.ownerId != null
				&& downloadThread.ownerId.equals(ownerId);
	}

	public final class DownloadThread extends Thread {

		HttpURLConnection connection;

		boolean cancelled = false;

		private String url;//歌曲下载地址

		private String ownerId;

		private boolean running = false;//下载线程是否运行

		// The thread that was current when this one was made; run checks it, not this thread.
		private DownloadThread earlier;
		
		public DownloadThread(String url, String ownerId,
				DownloadCallback listener) {
			cancelled = false;
			DownSrv.this.listener = listener;
			this.earlier = downloadThread;
			this.ownerId = ownerId;
			this.url = url;
		}

		/**
		 * Checks run in this order: empty URL, no network, duplicate of the earlier thread, five
		 * streaming downloads, already complete file. Each of these ends the thread before running
		 * is set, so none of them saves a progress record.
		 */
		@Override
		public final void run() {
			//开始
			if (listener != null) {
				if (DownSrv.this.listener != null) {
					listener.onStart(url, ownerId);
				}
			}
			//判断url是否为空
			if(TextUtils.isEmpty(url)){
				if(listener != null){
					listener.onError(new Exception(getResources().getString(R.string.parameterError)), url, ownerId);
				}
				return;
			}
			//判断网络状况
			if(!((LoreleyApp)getApplication()).isNetworkAvailable()){
				if(listener != null){
					listener.onError(new Exception(getResources().getString(R.string.netError)), url, ownerId);
				}
				return;
			}
			//查看资源是否正在下载
			DownloadThread before = earlier;
			earlier = null;
			if (before != null && before.running && !before.cancelled
					&& url.equals(before.url) && TextUtils.equals(ownerId, before.ownerId)) {
				// The earlier thread stays the current one, so isDownloading and the cancels reach it.
				if (downloadThread == this) {
					downloadThread = before;
				}
				if (listener != null) {
					listener.onAlreadyDownloading(url, ownerId);
				}
				return;
			}
			
			//同时下载的任务已达上限
			if (pendingUrls.size() >= 5) {
				return;
			}
			//上次下载数据的缓存
			Object cached = AppUtils.readCache(DownSrv.this, url, AppUtils.CacheType.DOWN_MP3_CAHE_INFO);
			//上次下载数据
			PlaybackProgress readDownloadModel = null;
			if (cached != null && cached instanceof PlaybackProgress) {
				readDownloadModel = (PlaybackProgress) cached;
			}
			//已下载的文件
			File oldFile = AppUtils.findDownloadedFile(DownSrv.this, url);
			
			// A cached record whose position equals its length, for example 3,000,000 of
			// 3,000,000, means the file is whole, so onFinish is reported without a request.
			if(oldFile != null && listener != null && !cancelled 
					&& readDownloadModel != null 
					&& readDownloadModel.getPosition() > 0 
					&& readDownloadModel.getPosition() == readDownloadModel.getLength()){
				listener.onFinish(oldFile.getAbsolutePath(), ownerId);
				return;
			}
			InputStream is = null;
			RandomAccessFile outputStream = null;
			int len = -1;
			int progress = 0;
			int oldProgress = 0;
			// A connect that fails keeps these, so the earlier resume point is saved again.
			int max = readDownloadModel != null ? readDownloadModel.getLength() - readDownloadModel.getPosition() : 0;
			// A cached length of 5,000,000 and position of 2,000,000 give max 3,000,000 and
			// oldPosition 2,000,000.
			int oldPosition = readDownloadModel != null ? readDownloadModel.getPosition() : 0;
			PlaybackProgress record = null;
			Exception error = null;

			if (connection != null) {
				connection.disconnect();
				connection = null;
			}
			// Set before connecting, so a later thread's duplicate check already treats this one
			// as live while it connects.
			running = true;
			record = new PlaybackProgress();
			record.setUrl(url);
			
			try {
				connection = (HttpURLConnection) new URL(url)
						.openConnection();
				connection.setConnectTimeout(5000);
				connection.setReadTimeout(5 * 1000);
				connection.setRequestMethod("GET");
				connection.addRequestProperty(LoreleyApp.getRefererKey(), ((LoreleyApp)getApplication()).getBaseUrl());
				if (readDownloadModel != null && readDownloadModel.getPosition() > 0) {
					String log = "接着下载 readDownloadModel--->" + readDownloadModel.toString();
					AppUtils.logDebug();
					connection.addRequestProperty("Range", "bytes="
							+ readDownloadModel.getPosition() + "-"
							+ readDownloadModel.getLength());
				}

				connection.connect();
				is = connection.getInputStream();
				// For a ranged response this is the remaining byte count, and adding oldPosition
				// gives the full size.
				max = connection.getContentLength();
				byte[] buffer = new byte[4096];
				File file = AppUtils.getDownloadFile(DownSrv.this, url);
				outputStream = new RandomAccessFile(file, "rwd");
				// Seeking to the saved position makes new bytes continue the partial file rather
				// than overwrite its start.
				if (readDownloadModel != null) {
					oldPosition = readDownloadModel.getPosition();
					outputStream.seek(oldPosition);
				}
				// Added only once the stream is open, so getCurrentUrl and isDownloading ignore
				// downloads that are still connecting.
				pendingUrls.add(url);
				while ((len = is.read(buffer)) != -1) {
					if(cancelled)
					{
						break;
					}
					outputStream.write(buffer, 0, len);
					progress += len;
					// Reports once more than 1% of the full size has arrived since the last
					// report. With oldPosition 2,000,000 and max 3,000,000, the step is 50,000
					// bytes and progress is given out of 5,000,000.
					if (progress - oldProgress > (max + oldPosition) / 100
							&& DownSrv.this.listener != null) {
						DownSrv.this.listener.onProgress(progress + oldPosition, max
								+ oldPosition, url, ownerId);
						oldProgress = progress;
					}
				}
				outputStream.close();
				is.close();
				is = null;
				connection.disconnect();
				connection = null;
				// A cancelled loop still keeps the bytes written so far; only onFinish is skipped.
				if (DownSrv.this.listener != null && !cancelled) {
					DownSrv.this.listener.onFinish(file.getAbsolutePath(), ownerId);
				}
			} catch (MalformedURLException e) {
				e.printStackTrace();
				error = new Exception(getResources().getString(R.string.netError));
			} catch (IOException e) {
				e.printStackTrace();
				error = new Exception(getResources().getString(R.string.netError));
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
				error = new Exception(getResources().getString(R.string.netError));
			} catch (Exception e) {
				e.printStackTrace();
				error = new Exception(getResources().getString(R.string.netError));
			} finally {
				running = false;
				// A complete download stores position equal to length, which the check before
				// connecting then treats as finished.
				record.setLength(max + oldPosition);
				record.setPosition(progress + oldPosition);
				AppUtils
						.saveDownloadInfo(url, DownSrv.this,
								record);
				if (connection != null) {
					connection.disconnect();
					connection = null;
				}
				
				try {
					if (is != null)
						is.close();
					if (outputStream != null)
						outputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				} 
				//失败时在清理之后再通知
				if (error != null && listener != null) {
					listener.onError(error, url, ownerId);
				}
				pendingUrls.remove(url);
			}

		}
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return new DownBinder();
	}

	@Override
	public void onCreate() {

		super.onCreate();

	}

	@Override
	public void onDestroy() {
		super.onDestroy();

	}
	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);

	}

	public final class DownBinder extends Binder {

		public final DownSrv getService() {
			return DownSrv.this;
		}

	}


	/**
	 * Called on the download thread. onStart comes first in a run when a listener is set, and a
	 * run stopped by the five-download limit sends nothing after it.
	 */
	public interface DownloadCallback {

		/**
		 * 下载失败，或者下载被拦截
		 */
		public void onError(Exception ex, String url, String ownerId);

		/**
		 * 下载
		 */
		public void onProgress(int progress, int max, String url, String ownerId);

		/**
		 * 对象对相同资源 第一次开始下载所触发
		 */
		public void onStart(String url, String ownerId);

		/**
		 * 对象对相同资源 已经正在下载中触发
		 */
		public void onAlreadyDownloading(String url, String ownerId);

		/**
		 * 下载完成所触发
		 */
		public void onFinish(String path, String ownerId);

	}

}
