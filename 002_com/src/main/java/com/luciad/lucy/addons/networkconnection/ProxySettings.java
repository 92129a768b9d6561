/*
 * Reads and writes the proxy configuration as typed values in a property store, each under the key
 * prefix plus a fixed name, so several instances can share one store or use separate ones. The
 * password is kept encrypted as an int array, and a password from an older Base64 entry is moved
 * to the encrypted key when the object is built. Getters fall back to defaults when a key is
 * absent. copyFrom transfers every field through these getters and setters, which is how the panel
 * and the undo command copy between a preferences-backed instance and in-memory ones.
 */
package com.luciad.lucy.addons.networkconnection;

import com.luciad.internal.lucy.util.LucyUtil;
import com.luciad.lucy.util.properties.ALcyProperties;

import java.util.Arrays;
import java.util.Base64;
import java.util.Collection;

/**
 * Persistent proxy settings.
 */
class ProxySettings {
  private static final String USE_PROXY_KEY = "useProxy";
  private static final String PROXY_HOST_KEY = "proxyHost";
  private static final String PROXY_PORT_KEY = "proxyPort";
  private static final String USE_AUTHENTICATION_KEY = "useAuthentication";
  private static final String USERNAME_KEY = "username";
  private static final String PASSWORD_KEY = "password";
  private static final String ENCRYPTED_PASSWORD_KEY = "encryptedPassword";
  private static final String EXCEPTIONS_KEY = "exceptions";

  private final ALcyProperties store;
  /**
   * Prepended with no separator, e.g. prefix "prev" gives the key "prevuseProxy".
   */
  private final String prefix;

  public ProxySettings(ALcyProperties aStore, String aPrefix) {
    store = aStore;
    prefix = aPrefix;

    // Runs on every construction; once the encrypted key exists it does nothing.
    migratePlainPassword();
  }

  private void migratePlainPassword() {
    // upgrade from the legacy Base64 password to the encrypted password
    if (store.containsKey(prefix + PASSWORD_KEY) && !store.containsKey(prefix + ENCRYPTED_PASSWORD_KEY)) {
      // With no encrypted key yet, getPassword falls back to decoding the Base64 entry and
      // setPassword writes its encrypted form, so the condition above is false on later
      // constructions.
      setPassword(getPassword());
      // overwrite old value with dummy value, we won't remove it completely
      store.putString(prefix + PASSWORD_KEY, Base64.getEncoder().encodeToString("dummyValue".getBytes()));
    }
  }

  public boolean isUseProxy() {
    return store.getBoolean(prefix + USE_PROXY_KEY, false);
  }

  public void setUseProxy(boolean useProxy) {
    store.putBoolean(prefix + USE_PROXY_KEY, useProxy);
  }

  public String getProxyHost() {
    return store.getString(prefix + PROXY_HOST_KEY, null);
  }

  public void setProxyHost(String host) {
    store.putString(prefix + PROXY_HOST_KEY, host);
  }

  public int getProxyPort() {
    // Defaults to port 80 when no port has been stored.
    return store.getInt(prefix + PROXY_PORT_KEY, 80);
  }

  public void setProxyPort(int port) {
    store.putInt(prefix + PROXY_PORT_KEY, port);
  }

  public boolean isUseAuthentication() {
    return store.getBoolean(prefix + USE_AUTHENTICATION_KEY, false);
  }

  public void setUseAuthentication(boolean useAuth) {
    store.putBoolean(prefix + USE_AUTHENTICATION_KEY, useAuth);
  }

  public String getUsername() {
    return store.getString(prefix + USERNAME_KEY, null);
  }

  public void setUsername(String username) {
    store.putString(prefix + USERNAME_KEY, username);
  }

  public String getPassword() {
    // Each stored int holds one byte of the encrypted password and is narrowed back with a cast.
    // Without the encrypted key the legacy Base64 entry is used, and null comes back when neither
    // key exists.
    int[] encoded = store.getIntArray(prefix + ENCRYPTED_PASSWORD_KEY, (int[]) null);
    if (encoded != null) {
      byte[] bytes = new byte[encoded.length];
      for (int i = 0; i < encoded.length; i++) {
        bytes[i] = (byte) encoded[i];
      }
      return LucyUtil.decrypt(bytes);
    } else {
      return getLegacyPassword();
    }
  }

  private String getLegacyPassword() {
    String password = store.getString(prefix + PASSWORD_KEY, null);
    return password == null ? null : new String(Base64.getDecoder().decode(password));
  }

  public void setPassword(String password) {
    // A null password is stored as the encryption of an empty string, so the encrypted key is
    // written in every case. Each byte is sign-extended, e.g. byte -1 becomes int -1, and the cast
    // in getPassword restores it.
    byte[] encrypted = password != null ? LucyUtil.encrypt(password) : LucyUtil.encrypt("");
    int[] encoded = new int[encrypted.length];
    for (int i = 0; i < encoded.length; i++) {
      encoded[i] = Byte.valueOf(encrypted[i]).intValue();
    }
    store.putIntArray(prefix + ENCRYPTED_PASSWORD_KEY, encoded);
  }

  public Collection<String> getExceptions() {
    // An absent key yields an empty list. Arrays.asList gives a fixed-size view, so callers can't
    // add or remove through it.
    return Arrays.asList(store.getStringArray(prefix + EXCEPTIONS_KEY, new String[0]));
  }

  public void setExceptions(Collection<String> exceptions) {
    store.putStringArray(prefix + EXCEPTIONS_KEY, exceptions.toArray(new String[0]));
  }

  /**
   * Copies every field through the other instance's getters, so the source's defaults are written
   * explicitly and the password is decrypted and re-encrypted into this store.
   */
  public void copyFrom(ProxySettings aOtherProxySettings) {
    setUseProxy(aOtherProxySettings.isUseProxy());
    setProxyHost(aOtherProxySettings.getProxyHost());
    setProxyPort(aOtherProxySettings.getProxyPort());
    setExceptions(aOtherProxySettings.getExceptions());
    setUseAuthentication(aOtherProxySettings.isUseAuthentication());
    setUsername(aOtherProxySettings.getUsername());
    setPassword(aOtherProxySettings.getPassword());
  }
}
