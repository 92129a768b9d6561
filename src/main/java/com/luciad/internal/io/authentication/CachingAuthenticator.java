package com.luciad.internal.io.authentication;

import com.luciad.util.enumeration.ILcdMorphingFunction;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.net.Authenticator;
import java.net.PasswordAuthentication;

/**
 * An implementation of {@link Authenticator} that delegates the actual retrieval of {@link PasswordAuthentication}
 * credentials to a {@link ILcdMorphingFunction} and will cache the credentials returned by this delegate function.
 */
final class CachingAuthenticator extends Authenticator {

  private static final ILcdLogger LOGGER = TLcdLoggerFactory.getLogger(CachingAuthenticator.class);

  private final ILcdMorphingFunction<TLinAuthenticationUtil.AuthenticatorInformation, PasswordAuthentication> credentialsProvider;

  CachingAuthenticator(ILcdMorphingFunction<TLinAuthenticationUtil.AuthenticatorInformation, PasswordAuthentication> aMorphingFunction) {
    credentialsProvider = aMorphingFunction;
  }

  /**
   * Synchronized so concurrent prompts for the same key run the provider once; the second thread
   * then finds the first one's unconfirmed credentials.
   */
  @Override
  protected PasswordAuthentication getPasswordAuthentication() {
    synchronized (this) {
      CredentialsCache instance = CredentialsCache.getInstance();

      TLinAuthenticationUtil.AuthenticatorInformation fctQuery = new TLinAuthenticationUtil.AuthenticatorInformation(getRequestingHost(),
                                                                                                                    getRequestingPort(),
                                                                                                                    getRequestingPrompt(),
                                                                                                                    getRequestingProtocol(),
                                                                                                                    getRequestingScheme(),
                                                                                                                    getRequestingSite(),
                                                                                                                    getRequestingURL(),
                                                                                                                    getRequestorType());
      LOGGER.trace(() -> "[REQUEST] Requesting authentication for [" + fctQuery + "] on thread [" + Thread.currentThread().getName() + "]");

      // check cache for confirmed credentials
      PasswordAuthentication confirmedCredentials = instance.getConfirmedCredentials(fctQuery);
      if (confirmedCredentials != null) {
        LOGGER.trace(() -> "[FOUND] Confirmed credentials for [" + fctQuery + "] were found in cache.");
        return confirmedCredentials;
      } else {
        LOGGER.trace(() -> "[NOT FOUND] Confirmed credentials for [" + fctQuery + "] were not found in cache.");
      }

      // check cache for unconfirmed credentials from another thread
      PasswordAuthentication unconfirmedCredentialsFromAnotherThread = instance.getUnconfirmedCredentialsFromOtherThread(fctQuery);
      if (unconfirmedCredentialsFromAnotherThread != null) {
        LOGGER.trace(() -> "[FOUND] Unconfirmed credentials (from a different thread) for [" + fctQuery + "] were found in cache on thread [" + Thread.currentThread().getName() + "]");
        return unconfirmedCredentialsFromAnotherThread;
      } else {
        LOGGER.trace(() -> "[NOT FOUND] Unconfirmed credentials (from a different thread) for [" + fctQuery + "] were not found in cache on thread [" + Thread.currentThread().getName() + "]");
      }

      // clear the stored credentials for this query to make room for new unconfirmed credentials.
      instance.clearCredentials(fctQuery);

      // ask the morphing function and store the result in the cache
      PasswordAuthentication credentials = credentialsProvider.morph(fctQuery);
      // A null answer caches nothing, so the provider is asked again on the next request.
      if (credentials != null) {
        // don't confirm here; credentials are confirmed once a request with them succeeds.
        instance.storeUnconfirmedCredentials(fctQuery, credentials);
      }
      return credentials;
    }
  }
}
