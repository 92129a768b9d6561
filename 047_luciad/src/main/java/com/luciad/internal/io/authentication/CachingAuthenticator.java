package com.luciad.internal.io.authentication;

import java.net.Authenticator;
import java.net.PasswordAuthentication;

import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.util.enumeration.Transformer;

/**
 * Same as an {@link java.net.Authenticator} but caches the requested credentials.
 */
final class CachingAuthenticator extends Authenticator {

  private static final Logger logger = LoggerFactory.getLogger(CachingAuthenticator.class);

  private final Transformer<RequestKey, PasswordAuthentication> fCallback;

  CachingAuthenticator(Transformer<RequestKey, PasswordAuthentication> aTransformer) {
    fCallback = aTransformer;
  }

  @Override
  protected PasswordAuthentication getPasswordAuthentication() {
    // Serialises lookups on this authenticator, so a concurrent challenge waits and then finds
    // what the first thread stored instead of calling the callback again.
    synchronized (this) {
      CredentialStore store = CredentialStore.getInstance();

      RequestKey requestInformation = new RequestKey(getRequestingHost(), getRequestingPort(), getRequestingPrompt(),
                                                     getRequestingProtocol(), getRequestingScheme(), getRequestingSite(),
                                                     getRequestingURL(), getRequestorType());


      logger.traceLazy(() -> "[REQUEST] Requesting authentication for [" + requestInformation + "] on thread [" + Thread.currentThread().getName() + "]");

      PasswordAuthentication result = store.getConfirmed(requestInformation);
      if (result != null) {
        // Authentication exists and is confirmed in store
        logger.traceLazy(() -> "[FOUND] Confirmed credentials for [" + requestInformation + "] were found in cache.");
        return result;
      }
      logger.traceLazy(() -> "[NOT FOUND] Confirmed credentials for [" + requestInformation + "] were not found in cache.");
      // Credentials may already have been requested on a different thread.
      // If so, reuse these credentials.
      result = store.findUnconfirmedFromOtherThread(requestInformation);
      if (result != null) {
        // Authentication exists, but is unconfirmed and was stored by another thread
        logger.traceLazy(() -> "[FOUND] Unconfirmed credentials (from a different thread) for [" + requestInformation + "] were found in cache on thread [" + Thread.currentThread().getName() + "]");
        return result;
      }
      logger.traceLazy(() -> "[NOT FOUND] Unconfirmed credentials (from a different thread) for [" + requestInformation + "] were not found in cache on thread [" + Thread.currentThread().getName() + "]");

      // Drop any stale credentials for this request before asking again
      store.removeCredentials(requestInformation);

      // No authentication available, ask callback to answer
      result = fCallback.morph(requestInformation);
      // Store result. Might be null
      if (result != null) {
        // Always starts unconfirmed; HttpCredentialsProvider promotes it to confirmed once a
        // response does not reject it.
        store.storeUnconfirmed(requestInformation, result);
      }

      return result;
    }
  }
}
