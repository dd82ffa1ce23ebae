/*
 * Keeps one TLS connection to a chat server in an ImClient and sends chat, delete, sync and report
 * messages over it. connect hands the work to a ConnectTask unless a client is open or a connect
 * is flagged. connectWithToken builds the client with a trust store picked by host and the shared
 * ImSocketListener. Each send method is synchronized on the service; when no open client exists it
 * triggers connect and returns false instead of queuing.
 */
package com.brivofen.bz.loreley.service.impl;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.IBinder;

import com.brivofen.music.loreley.R;
import com.brivofen.loreley.chatdb.ImDbHelper;
import com.brivofen.loreley.chatdb.ImTextDb;
import com.brivofen.loreley.im.ImClient;
import com.brivofen.loreley.im.ImClientBuilder;
import com.brivofen.loreley.im.ImErrorCode;
import com.brivofen.loreley.im.ImMessageListener;
import com.brivofen.loreley.im.extra.MessageCodes;
import com.brivofen.loreley.utils.AppUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.URISyntaxException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.json.JSONException;

public class ImSrv extends Service {

	public ImSrv() {
	}

	public final class LocalBinder extends Binder {
		public final ImSrv getService() {
			return ImSrv.this;
		}
	}

	private InputStream certStream;
	private NetStatusReceiver netStatusReceiver;

	// 重连次数
	private final int maxRetries = 200;
	// 心跳时间
	private final int heartbeatInterval = 1200000;

	// 服务器url
	List<String> serverUrls = new ArrayList<String>();
	// 当前服务器url
	String currentServer;
	// 读取超时
	private final int readTimeout = 20000;
	// 连接超时
	private final int connectTimeout = 8000;

	/**
	 * 服务是否在运行
	 */
	boolean connected = false;
	/**
	 * 即将发送的消息列表
	 */
	List<ImTextDb> pendingMessages = new ArrayList<ImTextDb>();
	String TAG = ImSrv.class.getSimpleName();
	/**
	 * One listener instance is given to every client built, so incoming messages reach the same
	 * handler across reconnects.
	 */
	private ImMessageListener imListener = new ImSocketListener(this);
	public ImClient imClient;
	/**
	 * 是否正在连接
	 */
	boolean connecting = false;
	
	/**
	 * 同步过程中是否在运行动态轮询线程
	 */
	boolean syncRunning = false;

	/**
	 * 将消息保存到本地数据库
	 */
	static void saveMessage(ImSrv srv, ImTextDb message) {
		if (message != null) {
			long result = ImDbHelper.getInstance(srv.getApplicationContext()).saveText(message);
			if (result == -2L) {
				AppUtils.logDebug();
			} else if (result >= 1L) {
				AppUtils.logDebug();
			} else {
				AppUtils.logDebug();
			}
		}
	}

	/**
	 * Returns at once when a client is open or connecting is set; this method never sets
	 * connecting itself.
	 */
	public final void connect() {
		String log = "connect()  isConnecting-->" + connecting;
		AppUtils.logDebug();
		if (imClient != null && imClient.isOpen()) {
			return;
		}
		if (connecting) {
			return;
		} else {
			synchronized (ImSrv.this) {
				ConnectTask task = new ConnectTask(this);
				task.execute();
			}
			return;
		}
	}

	public final void connectWithToken(String wsUrl, String token)
			throws ImErrorCode, IOException, KeyManagementException,
			KeyStoreException, NoSuchAlgorithmException, CertificateException, URISyntaxException, UnrecoverableKeyException {
		// The token becomes the query string, so wsUrl must not already carry one.
		wsUrl = wsUrl + "?token=" + token;
		ImClientBuilder bldr = new ImClientBuilder();
		KeyManager[] keyManagers = null;

		KeyStore keyStore = KeyStore.getInstance("BKS");
		if (certStream != null) {
			certStream.close();
			certStream = null;
		}
		
		// The path's "/im" is looked for after the scheme, so a host that begins with "im" is kept whole.
		String domain = wsUrl.substring(wsUrl.indexOf("://"), wsUrl.indexOf("/im", wsUrl.indexOf("://") + 3));
		// The slice runs from "://" up to "/im", so it holds the host. A host containing
		// im-server.example selects R.raw.original, and any other uses R.raw.music. With no "/im"
		// after the host, indexOf gives -1 and substring throws.
		if(domain.contains("im-server.example"))
		{
			
			certStream = this.getResources().openRawResource(R.raw.original);
		}else {
			certStream = this.getResources().openRawResource(R.raw.music);
		}
		// The store only supplies trusted certificates; keyManagers stays null, so no client
		// certificate is offered.
		keyStore.load(certStream, "KEYSTORE_PASSWORD".toCharArray());
		TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		tmf.init(keyStore);
		SSLContext ctx = SSLContext.getInstance("TLS");
		ctx.init(keyManagers, tmf.getTrustManagers(), null);
		bldr.setSocketFactory(ctx.getSocketFactory());
		bldr.setConnectTimeout(connectTimeout).setReadTimeout(readTimeout);
		imClient = bldr.build().createClient(wsUrl).prepare()
				.setListener(imListener);
		imClient.connect();

	}

	
	/**
	 * Takes the same service lock that connect holds while starting a ConnectTask. The body is the
	 * ids string, and the timestamp is in whole seconds.
	 */
	public final synchronized boolean sendDeleteMsg(String ids) {
		if (imClient == null || !imClient.isOpen()) {
			this.connect();
			return false;
		}
		ImTextDb message = new ImTextDb(-1, ids, "", "",
				String.valueOf((System.currentTimeMillis() / 1000L)), "1",
				MessageCodes
						.sendTypeToString(MessageCodes.SendType.SEND_MSG_TYPE_CODE_delete));
		imClient.send(message.toString());
		AppUtils.logInfo();
		return true;
	}

	public final synchronized boolean sendTextMsg(String from, String to, int did, String time,
			String msg) throws JSONException {
		if (imClient == null || !imClient.isOpen()) {
			this.connect();
			return false;
		}
		ImTextDb message = new ImTextDb(did, msg, from, to, time, "1",
				MessageCodes
						.sendTypeToString(MessageCodes.SendType.SEND_MSG_TYPE_CODE_chat));
		String log = "imSendTextMsg-------->" + message.toString();
		AppUtils.logDebug();
		imClient.send(message.toString());
		AppUtils.logInfo();
		return true;
	}

	/**
	 * The body is the box name, start and count; for example, inbox, 0 and 20 give "inbox,0,20".
	 * Sync and report are sent with toJson, while chat and delete use toString.
	 */
	public final synchronized boolean sendSyncMsg(boolean inbox, int start, int num) {
		if (this.imClient == null || !this.imClient.isOpen()) {
			this.connect();
			return false;
		}
		ImTextDb message = new ImTextDb(0, (inbox ? "inbox" : "outbox") + ','
				+ start + ',' + num, "", "",
				String.valueOf(System.currentTimeMillis() / 1000L), "",
				MessageCodes
						.sendTypeToString(MessageCodes.SendType.SEND_MSG_TYPE_CODE_sync));
		imClient.send(message.toJson());
		return true;
	}

	public final synchronized boolean sendReportMsg(String msg) throws JSONException {
		if (this.imClient == null || !this.imClient.isOpen()) {
			this.connect();
			return false;
		}
		ImTextDb message = new ImTextDb(0, msg, "", "", String.valueOf(System
				.currentTimeMillis() / 1000L), "",
				MessageCodes
						.sendTypeToString(MessageCodes.SendType.SEND_MSG_TYPE_CODE_report));
		imClient.send(message.toJson());
		return true;
	}

	/**
	 * Nulling imClient makes the next connect build a fresh client instead of returning early.
	 */
	public final void disconnect() {
		if (imClient != null) {
			if (imClient.isOpen()) {
				imClient.disconnect();
			}
			imClient = null;
		}
		if(certStream != null)
		{
			try {
				certStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			certStream = null;
		}
	}

	/**
	 * Picks the first URL that differs from the current one. With [A, B], current A becomes B and
	 * current B becomes A. With only [A] and current A it stays A, and an empty list returns the
	 * current value unchanged.
	 */
	public final String nextServer() {
		if (serverUrls.size() == 0) {
			return this.currentServer;
		}
		for (int i = 0; i < serverUrls.size(); i++) {
			if (!serverUrls.get(i).equals(this.currentServer)) {
				this.currentServer = serverUrls.get(i);
				break;
			}
		}
		return this.currentServer;
	}


	/**
	 * 开始轮询
	 */
	public final void startSync() {
		// syncRunning is set before the poll thread starts, so a second call does not start
		// another one.
		if (!syncRunning) {
			syncRunning = true;
			new ActivityPollThread(this).start();
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return new LocalBinder();
	}

	@Override
	public void onCreate() {

		super.onCreate();

		IntentFilter filter = new IntentFilter(
				"android.net.conn.CONNECTIVITY_CHANGE");

		netStatusReceiver = new NetworkStateReceiver(this);
		this.registerReceiver(netStatusReceiver, filter);

		// connected follows the service lifecycle, true from onCreate to onDestroy, whatever state
		// imClient is in.
		connected = true;
		AppUtils.logDebug();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		disconnect();
		unregisterReceiver(netStatusReceiver);
		ImDbHelper.getInstance(this).close();

		connected = false;

		AppUtils.logDebug();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		// Each start request calls connect, which does nothing while a client is open or a connect
		// is flagged.
		this.connect();
	}

}
