/*
 * Holds credentials for the whole process in two maps keyed by AuthenticatorInformation, one for
 * unconfirmed and one for confirmed entries. Credentials enter as unconfirmed, then either move to
 * the confirmed map after a successful request or are cleared. Every read and write takes the same
 * private lock, so a check-and-move such as confirmCredentials happens atomically. Key equality
 * comes from AuthenticatorInformation, which ignores scheme and protocol.
 */
package com.luciad.internal.io.authentication;

import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.net.PasswordAuthentication;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;

/**
 * A small, thread safe singleton cache implementation to cache credentials. This implementation does not support any cache policies
 * like expiration time or maximum cache size. Don't store too much data!
 */
final class CredentialsCache {

  private static final ILcdLogger LOGGER = TLcdLoggerFactory.getLogger(CredentialsCache.class);
  /**
   * Created eagerly when the class loads, so getInstance needs no locking.
   */
  private static final CredentialsCache instance = new CredentialsCache();

  static CredentialsCache getInstance() {
    return instance;
  }

  /**
   * Through these methods a key sits in at most one of the two maps: storing removes the confirmed
   * entry, and confirming removes the unconfirmed one.
   */
  private final Map<TLinAuthenticationUtil.AuthenticatorInformation, PasswordAuthentication> unconfirmedCredentials = new HashMap<>();
  private final Map<TLinAuthenticationUtil.AuthenticatorInformation, PasswordAuthentication> confirmedCredentials = new HashMap<>();
  private final Object lock = new Object();

  private CredentialsCache() {
  }

  /**
   * Returns the unconfirmed credentials, if any. Null otherwise.
   */
  PasswordAuthentication getUnconfirmedCredentials(TLinAuthenticationUtil.AuthenticatorInformation aAuthenticatorInformation) {
    synchronized (lock) {
      return unconfirmedCredentials.get(aAuthenticatorInformation);
    }
  }

  /**
   * Returns the unconfirmed credentials from a {@link Thread} different from the current {@link Thread}, if any. Null otherwise.
   */
  PasswordAuthentication getUnconfirmedCredentialsFromOtherThread(TLinAuthenticationUtil.AuthenticatorInformation aAuthenticatorInformation) {
    synchronized (lock) {
      Set<TLinAuthenticationUtil.AuthenticatorInformation> keys = unconfirmedCredentials.keySet();
      Optional<TLinAuthenticationUtil.AuthenticatorInformation> storedKey = keys.stream()
                                                                                .filter(information -> information.equals(aAuthenticatorInformation))
                                                                                .findAny();
      if (storedKey.isPresent() && !Objects.equals(storedKey.get().getRequestingThread(),
                                                   aAuthenticatorInformation.getRequestingThread())) {
        // Looked up with the query, which returns the value of the equal stored key found above.
        return unconfirmedCredentials.get(aAuthenticatorInformation);
      }
      return null;
    }
  }

  /**
   * Returns confirmed credentials, if any. Null otherwise.
   */
  PasswordAuthentication getConfirmedCredentials(TLinAuthenticationUtil.AuthenticatorInformation aAuthenticatorInformation) {
    synchronized (lock) {
      return confirmedCredentials.get(aAuthenticatorInformation);
    }
  }

  void storeUnconfirmedCredentials(TLinAuthenticationUtil.AuthenticatorInformation aAuthenticatorInformation,
                                   PasswordAuthentication aPasswordAuthentication) {
    synchronized (lock) {
      if (LOGGER.isTraceEnabled()) {
        LOGGER.trace("Storing unconfirmed credentials for user [" + aPasswordAuthentication.getUserName() + "] to [" + aAuthenticatorInformation + "]");
      }
      // Replacing credentials drops any confirmed entry for the key, so the new ones must be
      // confirmed again before they count as confirmed.
      confirmedCredentials.remove(aAuthenticatorInformation);
      unconfirmedCredentials.put(aAuthenticatorInformation, aPasswordAuthentication);
    }
  }

  void confirmCredentials(TLinAuthenticationUtil.AuthenticatorInformation aAuthenticatorInformation) {
    synchronized (lock) {
      if (LOGGER.isTraceEnabled()) {
        LOGGER.trace("Confirming credentials for [" + aAuthenticatorInformation + "]");
      }
      // The confirmed entry is only created from an unconfirmed one. Without an unconfirmed entry
      // the call changes nothing.
      PasswordAuthentication passwordAuthentication = unconfirmedCredentials.remove(aAuthenticatorInformation);
      if (passwordAuthentication != null) {
        confirmedCredentials.put(aAuthenticatorInformation, passwordAuthentication);
      }
    }
  }

  void clearCredentials(TLinAuthenticationUtil.AuthenticatorInformation aAuthenticatorInformation) {
    synchronized (lock) {
      if (LOGGER.isTraceEnabled()) {
        LOGGER.trace("Clearing credentials for [" + aAuthenticatorInformation + "]");
      }
      unconfirmedCredentials.remove(aAuthenticatorInformation);
      confirmedCredentials.remove(aAuthenticatorInformation);
    }
  }

  void clear() {
    synchronized (lock) {
      if (LOGGER.isTraceEnabled()) {
        LOGGER.trace("Clearing all stored credentials");
      }
      unconfirmedCredentials.clear();
      confirmedCredentials.clear();
    }
  }
}
