/*
 * Builds TLS support around one given certificate. loadX509Certificate parses an X.509 certificate
 * from a stream, and createSSLSocketFactory turns it into a socket factory whose trust store holds
 * only that certificate. Both log a failure and rethrow the same exception.
 */
package cz.tordara.api_plus.service.connection.service;

import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SSLConnectionUtil {
 private static final Logger logger = LoggerFactory.getLogger(SSLConnectionUtil.class);

 /**
  * Reads a single certificate from the stream and leaves the stream open for the caller to close.
  */
 public static X509Certificate loadX509Certificate(InputStream certificate)
   throws CertificateException {
  try {
   return (X509Certificate) CertificateFactory.
     getInstance("X.509").
     generateCertificate(certificate);
  } catch (CertificateException e) {
   logger.error("Unable to load certificate: " + e.getMessage());
   throw e;
  }
 }

 public static SSLSocketFactory createSSLSocketFactory(X509Certificate certificate)
   throws GeneralSecurityException, IOException {
  try {
   KeyStore ks = KeyStore.getInstance("JKS");
   // Loading with null initializes an empty in-memory keystore; without a load call,
   // setCertificateEntry would fail because the keystore is uninitialized.
   ks.load(null, null);
   ks.setCertificateEntry("fio", certificate);

   KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509");
   kmf.init(ks, null);

   TrustManagerFactory tmf = TrustManagerFactory.getInstance("SunX509");
   // Trust comes only from the single entry, so the server's chain must lead to that certificate.
   tmf.init(ks);

   SSLContext sslCtx = SSLContext.getInstance("TLS");
   sslCtx.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
   return sslCtx.getSocketFactory();
  } catch (GeneralSecurityException e) {
   logger.error("Unable to create SSLSocketFactory - GeneralSecurityException thrown: " + e.getMessage());
   throw e;
  } catch (IOException e) {
   logger.error("Unable to create SSLSocketFactory - IOException thrown: " + e.getMessage());
   throw e;
  }
 }
}
