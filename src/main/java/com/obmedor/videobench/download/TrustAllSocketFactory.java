package com.obmedor.videobench.download;

import java.io.IOException;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;

import org.apache.http.conn.ssl.SSLSocketFactory;

public final class TrustAllSocketFactory extends SSLSocketFactory {
    SSLContext sslContext;

    public TrustAllSocketFactory(KeyStore truststore) throws NoSuchAlgorithmException, KeyManagementException, KeyStoreException, UnrecoverableKeyException {
        // The sockets below come from sslContext, not from the parent's setup, so their
        // certificates are validated by TrustAllManager. A socket layered over another one, as
        // through a proxy tunnel, has its host checked here with the parent's hostname verifier.
        super(truststore);
        this.sslContext = SSLContext.getInstance("TLS");

        TrustManager trustManager = new TrustAllManager(this);
        // Null key managers mean no client certificate is offered. A null random source selects
        // the default.
        this.sslContext.init(null, new TrustManager[]{trustManager}, null);
    }

    public final Socket createSocket() throws IOException {
        return this.sslContext.getSocketFactory().createSocket();
    }

    public final Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
        SSLSocket sslSocket = (SSLSocket) this.sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
        getHostnameVerifier().verify(host, sslSocket);
        return sslSocket;
    }
}
