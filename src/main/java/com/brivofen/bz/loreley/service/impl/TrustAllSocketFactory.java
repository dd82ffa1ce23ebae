/*
 * Supplies TLS sockets to the Apache HTTP client's connection scheme through one shared instance.
 * The private constructor builds a single TLS SSLContext and keeps its socket factory, which both
 * createSocket forms delegate to. connectSocket takes a given or fresh socket, binds a local
 * address if one is asked for, and connects using the timeouts read from HttpParams. Every path
 * that returns a connected socket then goes through verifyHostname, which closes the socket before
 * rethrowing a host mismatch.
 */
package com.brivofen.bz.loreley.service.impl;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

import org.apache.http.conn.scheme.LayeredSocketFactory;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

import com.brivofen.loreley.utils.AppUtils;

public final class TrustAllSocketFactory implements LayeredSocketFactory {

	private SSLSocketFactory sslSocketFactory;

	private SSLContext sslContext;

	private static final TrustAllSocketFactory instance = new TrustAllSocketFactory();

	private TrustAllSocketFactory() {
		try {
			sslContext = SSLContext.getInstance("TLS");
			// Null key and trust managers make init use the platform defaults, so the default
			// trust store decides which servers are accepted.
			sslContext.init(null, null, new SecureRandom());
			sslSocketFactory = sslContext.getSocketFactory();
		} catch (NoSuchAlgorithmException e) {
			// On either exception only AppUtils.handleError is called, the fields stay null, and
			// the singleton is still created.
			AppUtils.handleError();
		} catch (KeyManagementException e) {
			AppUtils.handleError();
		}
	}

	public static TrustAllSocketFactory getInstance() {
		return instance;
	}

	@Override
	public final Socket connectSocket(final Socket socket, final String host, final int port, final InetAddress localAddress, int localPort, final HttpParams params) throws IOException {
		if (host == null) {
			throw new IllegalArgumentException("Target host may not be null.");
		}
		if (params == null) {
			throw new IllegalArgumentException("Parameters may not be null.");
		}
		// A caller-supplied socket must already be an SSLSocket, or the cast throws
		// ClassCastException.
		SSLSocket sslsock = (SSLSocket) (socket != null ? socket : createSocket());
		// Binding happens only when a local address or a positive port is requested. A negative
		// port paired with an address becomes 0, which lets the system choose any free port.
		if (localAddress != null || localPort > 0) {
			if (localPort < 0) {
				localPort = 0;
			}
			InetSocketAddress isa = new InetSocketAddress(localAddress, localPort);
			sslsock.bind(isa);
		}
		int connTimeout = HttpConnectionParams.getConnectionTimeout(params);
		int soTimeout = HttpConnectionParams.getSoTimeout(params);
		InetSocketAddress remoteAddress = new InetSocketAddress(host, port);
		// The connect timeout bounds only the TCP connect, and the read timeout applies to later
		// reads. A value of 0 in either means no limit.
		sslsock.connect(remoteAddress, connTimeout);
		sslsock.setSoTimeout(soTimeout);
		// This runs after connect so the handshake can take place and the server certificate can
		// be matched against host.
		verifyHostname(sslsock, host);
		return sslsock;
	}

	private static void verifyHostname(final SSLSocket sslsock, final String host) throws IOException {
		try {
			org.apache.http.conn.ssl.SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER.verify(host, sslsock);
		} catch (IOException e) {
			try {
				// The socket is closed before rethrowing, so a failed host check never hands back
				// an open connection. A failure to close is dropped so that the original
				// IOException is the one thrown.
				sslsock.close();
			} catch (IOException ignored) {
			}
			throw e;
		}
	}

	@Override
	public final boolean isSecure(final Socket sock) {
		// Every socket is reported as secure, whatever the argument.
		return true;
	}

	@Override
	public final Socket createSocket(final Socket socket, final String host, final int port, final boolean autoClose) throws IOException {
		SSLSocket sslsock = (SSLSocket) sslSocketFactory.createSocket(socket, host, port, autoClose);
		verifyHostname(sslsock, host);
		return sslsock;
	}

	@Override
	public final Socket createSocket() throws IOException {
		// The socket is returned unconnected and without a host check. connectSocket checks the
		// host after it connects the socket.
		return (SSLSocket) sslSocketFactory.createSocket();
	}
}
