/*
 * Builds one TLS SSLContext whose only trust manager is AllX509TrustManager, and forwards every
 * SSLSocketFactory call to the socket factory of that context. Each socket it hands out therefore
 * runs its handshake under that trust manager. The context is made once, in the constructor, and
 * its factory is kept in the final delegate field; no other state exists.
 */
package com.lorvolin.chaincode.net;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.security.SecureRandom;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

/**
 * SSL socket factory over a TLS context that trusts every certificate (AllX509TrustManager).
 */
public class AllSSLSocketFactory extends SSLSocketFactory {

    /**
     * Set once by the constructor. Every override below only passes its arguments through to it
     * and returns its result unchanged.
     */
    private final SSLSocketFactory delegate;

    public AllSSLSocketFactory() {
        try {
            SSLContext sslContext = SSLContext.getInstance("TLS");
            // Null key managers leave the default of the installed providers. The one-element
            // trust manager array replaces the default trust decision.
            sslContext.init(null, new TrustManager[]{new AllX509TrustManager()}, new SecureRandom());
            delegate = sslContext.getSocketFactory();
        } catch (Exception e) {
            // A missing TLS provider or a failing init becomes an unchecked IllegalStateException,
            // so construction needs no try block but can fail.
            throw new IllegalStateException(e);
        }
    }

    @Override
    public String[] getDefaultCipherSuites() {
        return delegate.getDefaultCipherSuites();
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return delegate.getSupportedCipherSuites();
    }

    @Override
    public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
        return delegate.createSocket(s, host, port, autoClose);
    }

    @Override
    public Socket createSocket() throws IOException {
        return delegate.createSocket();
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException {
        return delegate.createSocket(host, port);
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
        return delegate.createSocket(host, port, localHost, localPort);
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        return delegate.createSocket(host, port);
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        return delegate.createSocket(address, port, localAddress, localPort);
    }
}
