/*
 * X509 trust manager for TrustAllSocketFactory's TLS context. Server chains go to the platform's
 * default trust manager, which is looked up once at construction, and client chains return without
 * a check. With no default manager found, every server chain is rejected and no accepted issuers
 * are reported.
 */
package com.obmedor.videobench.download;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

final class TrustAllManager implements X509TrustManager {
	final TrustAllSocketFactory factory;
	private final X509TrustManager platformManager;

	TrustAllManager(
			TrustAllSocketFactory socketFactory) {
		super();
		this.factory = socketFactory;
		this.platformManager = findPlatformManager();
	}

	// The system's default trust manager, used to validate server certificates
	private static X509TrustManager findPlatformManager() {
		try {
			TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			// A null KeyStore makes the factory use the system's default trusted certificates.
			trustManagerFactory.init((KeyStore) null);
			for (TrustManager trustManager : trustManagerFactory.getTrustManagers()) {
				if (trustManager instanceof X509TrustManager) {
					return (X509TrustManager) trustManager;
				}
			}
		} catch (GeneralSecurityException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * The body is empty, so this returns normally for every client chain.
	 */
	public final void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
	}

	public final void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
		if (this.platformManager == null) {
			throw new CertificateException("No default trust manager available");
		}
		this.platformManager.checkServerTrusted(chain, authType);
	}

	public final X509Certificate[] getAcceptedIssuers() {
		if (this.platformManager == null) {
			return new X509Certificate[0];
		}
		return this.platformManager.getAcceptedIssuers();
	}
}
