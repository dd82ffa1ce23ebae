/*
 * Implements the X509TrustManager callbacks with empty check methods, so no certificate chain
 * given to it raises an exception. It also keeps a reference to the factory passed at
 * construction.
 */
package com.brivofen.bz.loreley.service.impl;

import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

/**
 * Accepts every certificate without checking it.
 */
final class TrustAllManager implements X509TrustManager {
	final TrustAllSocketFactory factory;

	TrustAllManager(final TrustAllSocketFactory factory) {
		this.factory = factory;
	}

	@Override
	public final void checkClientTrusted(final X509Certificate[] xcs, String string) {}

	@Override
	public final void checkServerTrusted(final X509Certificate[] xcs, String string) {}

	@Override
	public final X509Certificate[] getAcceptedIssuers() {
		// A fresh empty array, never null, is reported as the accepted issuer list.
		return new X509Certificate[0];
	}
}
