/*
 * Implements X509TrustManager with check methods that throw nothing, so every client and server
 * chain passes whatever it holds, and with an empty list of accepted issuers.
 */
package com.lorvolin.chaincode.net;

import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

/**
 * Trust manager that accepts every certificate chain; RetrofitManager pairs it with
 * AllSSLSocketFactory ("信任所有的ssl证书").
 */
public class AllX509TrustManager implements X509TrustManager {

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        // A fresh empty array, not null.
        return new X509Certificate[0];
    }
}
