/*
 * Accepts a server chain only when each certificate is within its validity dates and one of them
 * has the same public key as the bundled raw certificate. The chain must also pass a default trust
 * manager whose only anchor is that certificate. createSSLSocketFactory puts this trust manager
 * into a TLS context for the HTTP client, and GNBTrustHostnameVerifier hands host name checks to
 * OkHttp's own verifier.
 */
package com.utils;

import android.content.Context;

import com.lanmetix.kitchen.R;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.internal.tls.OkHostnameVerifier;

public class GNBTrustCerts implements X509TrustManager {

    private Context mContext;

    public GNBTrustCerts(Context context) {
        mContext = context;
    }

    @Override
    public void checkClientTrusted(X509Certificate[] x509Certificates, String authType) throws CertificateException {} //如果是客户端验证服务端，不需要管这一步

    @Override
    public void checkServerTrusted(X509Certificate[] x509Certificates, String authType) throws CertificateException {
        if (x509Certificates == null) {
            throw new IllegalArgumentException("x509Certificates is null");
        } else if (x509Certificates.length < 0) {
            throw new IllegalArgumentException("x509Certificates is empty");
        } else {
            // The bundled certificate is parsed from the raw resource on every server check.
            InputStream caInput = mContext.getResources().openRawResource(R.raw.bull);
            X509Certificate ca = (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(caInput);
            Boolean bundledKeyFound = false;

            for (X509Certificate cert : x509Certificates) {
                // Every certificate in the presented chain must be within its validity dates;
                // checkValidity throws a CertificateException subclass otherwise.
                cert.checkValidity(); //假如证书过期，这里会抛异常

                if (ca.getPublicKey().equals(cert.getPublicKey())) {
                    bundledKeyFound = true;
                }
            }
            // The chain must contain the bundled certificate's public key.
            if (!bundledKeyFound) {
                throw new CertificateException("Invalid certificate!!!");
            }
            // Its signatures must also lead to the bundled certificate.
            try {
                // An empty in-memory key store that holds only the bundled certificate; load(null,
                // null) is needed before an entry can be set. The default factory's first trust
                // manager then runs full chain validation against it.
                KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
                keyStore.load(null, null);
                keyStore.setCertificateEntry("ca", ca);
                TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                factory.init(keyStore);
                ((X509TrustManager) factory.getTrustManagers()[0]).checkServerTrusted(x509Certificates, authType);
            } catch (KeyStoreException | NoSuchAlgorithmException | IOException e) {
                throw new CertificateException(e);
            }
        }
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return new X509Certificate[0];
    }


    /**
     * Builds a TLS context with this trust manager and no client key managers; any failure is
     * swallowed and null is returned.
     */
    public static SSLSocketFactory createSSLSocketFactory(Context context) {
        SSLSocketFactory socketFactory = null;
        try {
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, new TrustManager[]{new GNBTrustCerts(context)}, new SecureRandom());
            socketFactory = sslContext.getSocketFactory();
        } catch (Exception ignored) {
        }

        return socketFactory;
    }


    /**
     * Delegates to OkHttp's standard check of the host name against the names in the server
     * certificate.
     */
    public static class GNBTrustHostnameVerifier implements HostnameVerifier {
        @Override
        public boolean verify(String hostname, SSLSession sslSession) {
            return OkHostnameVerifier.INSTANCE.verify(hostname, sslSession);
        }
    }

}
