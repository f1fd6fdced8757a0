/*
 * Makes a TLS socket factory from optional trusted certificates and an optional client key store.
 * getSslSocketFactory builds the trust managers and the key managers separately and passes both
 * into one SSLContext. Either array may be null, and SSLContext.init then uses the platform
 * default for that side. The input streams are closed once they have been read.
 */
package com.ixnolia.app.okhttp.https;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

/**
 * Builds an SSLSocketFactory that trusts the given certificates and, when a BKS key store is
 * given, presents its key as the client certificate.
 */
public class SslSocketFactories {

    /**
     * @param certificates X.509 certificates to trust; none or null keeps the platform's trust
     * @param bksFile      client key store (BKS), or null
     * @param password     password of the key store
     */
    public static SSLSocketFactory getSslSocketFactory(InputStream[] certificates, InputStream bksFile, String password) {
        try {
            TrustManager[] trustManagers = prepareTrustManager(certificates);
            KeyManager[] keyManagers = prepareKeyManager(bksFile, password);
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(keyManagers, trustManagers, null);
            return sslContext.getSocketFactory();
        } catch (Exception e) {
            // Any checked failure, such as an unreadable certificate, a wrong password or an
            // unavailable key store type, is rethrown as an unchecked AssertionError, so callers
            // handle no checked exception.
            throw new AssertionError(e);
        }
    }

    private static TrustManager[] prepareTrustManager(InputStream... certificates) throws Exception {
        // Returning null makes SSLContext.init fall back to the default trust managers.
        if (certificates == null || certificates.length <= 0) {
            return null;
        }
        CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
        KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
        // load(null) initialises an empty key store in memory, so certificate entries can be added
        // without a file.
        keyStore.load(null);
        int index = 0;
        for (InputStream certificate : certificates) {
            // The aliases are the stream positions "0", "1" and so on, so each certificate gets
            // its own entry rather than overwriting another.
            String alias = Integer.toString(index++);
            Certificate cert = certificateFactory.generateCertificate(certificate);
            keyStore.setCertificateEntry(alias, cert);
            try {
                certificate.close();
            } catch (IOException ignored) {
            }
        }
        TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trustManagerFactory.init(keyStore);
        return trustManagerFactory.getTrustManagers();
    }

    private static KeyManager[] prepareKeyManager(InputStream bksFile, String password) throws Exception {
        // Both the stream and the password are needed; without either, no key managers are built
        // and no client certificate is presented.
        if (bksFile == null || password == null) {
            return null;
        }
        KeyStore clientKeyStore = KeyStore.getInstance("BKS");
        try {
            clientKeyStore.load(bksFile, password.toCharArray());
        } finally {
            try {
                bksFile.close();
            } catch (IOException ignored) {
            }
        }
        KeyManagerFactory keyManagerFactory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        // The same password opens the store and unlocks the private key inside it.
        keyManagerFactory.init(clientKeyStore, password.toCharArray());
        return keyManagerFactory.getKeyManagers();
    }
}
