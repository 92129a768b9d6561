package com.luciad.internal.io.authentication;

import java.net.PasswordAuthentication;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;

import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

/**
 * Process-wide cache in two stages: unconfirmed once supplied, confirmed once a response accepted
 * them. The maps are plain HashMaps, so all access goes through lock.
 */
final class CredentialStore {
  private static final Logger logger = LoggerFactory.getLogger(CredentialStore.class);

  private static final CredentialStore instance = new CredentialStore();

  static CredentialStore getInstance() {
    return instance;
  }

  private final Map<RequestKey, PasswordAuthentication> unconfirmedCredentials = new HashMap<>();
  private final Map<RequestKey, PasswordAuthentication> confirmedCredentials = new HashMap<>();
  private final Object lock = new Object();

  private CredentialStore(){}

  PasswordAuthentication getUnconfirmed(RequestKey aRequestInformation) {
    synchronized (lock) {
      return unconfirmedCredentials.get(aRequestInformation);
    }
  }

  PasswordAuthentication findUnconfirmedFromOtherThread(RequestKey aRequestInformation) {
    synchronized (lock) {
      Optional<RequestKey> existingRequestOptional = unconfirmedCredentials.keySet().stream().filter(requestInformation -> requestInformation.equals(aRequestInformation)).findAny();
      // getThread is null once the storing thread is gone, which counts as another thread. The
      // lookup then uses the caller's key, which equals the one found.
      if (existingRequestOptional.isPresent() && !Objects.equals(existingRequestOptional.get().getThread(), aRequestInformation.getThread())) {
        return unconfirmedCredentials.get(aRequestInformation);
      }
      return null;
    }
  }

  PasswordAuthentication getConfirmed(RequestKey aRequestInformation) {
    synchronized (lock) {
      return confirmedCredentials.get(aRequestInformation);
    }
  }

  void storeUnconfirmed(RequestKey aRequestInformation, PasswordAuthentication aCredentials) {
    synchronized (lock) {
      if (logger.isTraceEnabled()) {
        logger.trace("Storing unconfirmed credentials for user [" + aCredentials.getUserName() + "] to [" + aRequestInformation + "]");
      }
      // New credentials displace confirmed ones, so a key is never in both maps.
      confirmedCredentials.remove(aRequestInformation);
      unconfirmedCredentials.put(aRequestInformation, aCredentials);
    }
  }

  void confirm(RequestKey aRequestInformation) {
    synchronized (lock) {
      if (logger.isTraceEnabled()) {
        logger.trace("Confirming credentials for [" + aRequestInformation + "]");
      }

      // Confirming a key with no unconfirmed entry does nothing; an already confirmed entry stays
      // as it is.
      PasswordAuthentication toConfirm = unconfirmedCredentials.remove(aRequestInformation);
      if (toConfirm != null) {
        confirmedCredentials.put(aRequestInformation, toConfirm);
      }
    }
  }

  void removeCredentials(RequestKey aRequestInformation) {
    synchronized (lock) {
      if (logger.isTraceEnabled()) {
        logger.trace("Clearing credentials for [" + aRequestInformation + "]");
      }
      unconfirmedCredentials.remove(aRequestInformation);
      confirmedCredentials.remove(aRequestInformation);
    }
  }

  void clear() {
    synchronized (lock) {
      if (logger.isTraceEnabled()) {
        logger.trace("Clearing all stored credentials");
      }
      unconfirmedCredentials.clear();
      confirmedCredentials.clear();
    }
  }
}
