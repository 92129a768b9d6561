package com.luciad.internal.io.authentication;

import java.net.Authenticator;
import java.net.PasswordAuthentication;

import org.apache.hc.client5.http.impl.classic.HttpClientBuilder;

import com.luciad.util.enumeration.Transformer;

/**
 * This class provides static utility methods for installing a JVM-wide {@link java.net.Authenticator}
 * and configuring an {@link org.apache.hc.client5.http.impl.classic.HttpClientBuilder}.
 */
public final class AuthInstaller {

  private AuthInstaller() {
    // Static class.
  }

  /**
   * Sets a given transformer as the callback function to provide passwords for authentication challenges when they are not cached.
   * A caching {@link java.net.Authenticator} is set as the JVM default authenticator.
   *
   * @param fTransformer a callback to resolve authentication challenges.
   */
  public static void installAuthenticator(Transformer<RequestKey, PasswordAuthentication> fTransformer) {
    // Replaces any JVM-wide default authenticator, so every later password request in this JVM
    // checks the shared cache before asking fTransformer.
    Authenticator.setDefault(new CachingAuthenticator(fTransformer));
  }

  /**
   * Configures a given {@link org.apache.hc.client5.http.impl.classic.HttpClientBuilder} to use this authenticator.
   *
   * @param aBuilder a {@link org.apache.hc.client5.http.impl.classic.HttpClientBuilder}.
   */
  public static void configureClient(HttpClientBuilder aBuilder) {
    // Installs a route planner, a credentials provider and a response interceptor, all sharing the
    // same credential cache.
    HttpCredentialsProvider.configureBuilder(aBuilder);
  }
}
