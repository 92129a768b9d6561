/*
 * Keeps the proxy configuration as prefixed keys in an ALcyProperties object. Each getter reads
 * the current stored value and each setter writes through at once. The constructor moves a legacy
 * Base64 password into the encoded integer-array form. copyFrom transfers every field from another
 * instance, which lets an undoable take and restore snapshots.
 */
package com.luciad.lucy.addons.networkconnection;

import com.luciad.internal.lucy.util.LayerModelQueries;
import com.luciad.lucy.util.properties.ALcyProperties;

import java.util.Arrays;
import java.util.Base64;
import java.util.Collection;

/**
 * Settings for a Proxy that can be used by the network-connection add-on. The settings are implemented
 * as bean, while persisting changes in the {@link ALcyProperties}.
 */
class ProxySettings {

  /**
   * Keys are joined to the prefix with no separator, so the prefix must carry any delimiter it
   * needs.
   */
  private static final String USE_PROXY_KEY = "useProxy";
  private static final String PROXY_HOST_KEY = "proxyHost";
  private static final String PROXY_PORT_KEY = "proxyPort";
  private static final String USE_AUTHENTICATION_KEY = "useAuthentication";
  private static final String USERNAME_KEY = "username";
  private static final String PASSWORD_KEY = "password";
  private static final String ENCRYPTED_PASSWORD_KEY = "encryptedPassword";
  private static final String EXCEPTIONS_KEY = "exceptions";

  private final ALcyProperties preferences;
  private final String prefix;

  public ProxySettings(ALcyProperties aPreferences, String aPrefix) {
    preferences = aPreferences;
    prefix = aPrefix;
    migratePlainPassword();

  }

  /**
   * Runs only when a legacy key exists and the encoded key does not. getPassword then falls back
   * to the legacy value, setPassword stores it encoded, and the legacy entry is overwritten with a
   * placeholder. On later constructions the encoded key exists, so nothing changes, and
   * getPassword never reaches the placeholder.
   */
  private void migratePlainPassword() {

    if (preferences.containsKey(prefix + PASSWORD_KEY)) {
      if (!preferences.containsKey(prefix + ENCRYPTED_PASSWORD_KEY)) {
        String password = getPassword();
        setPassword(password);
        preferences.putString(prefix + PASSWORD_KEY, Base64.getEncoder().encodeToString("dummyValue".getBytes()));
      }
    }
  }

  public boolean isUseProxy() {
    return preferences.getBoolean(prefix + USE_PROXY_KEY, false);
  }

  public void setUseProxy(boolean aUseProxy) {
    preferences.putBoolean(prefix + USE_PROXY_KEY, aUseProxy);
  }

  public String getHost() {
    return preferences.getString(prefix + PROXY_HOST_KEY, null);
  }

  public void setHost(String aHost) {
    preferences.putString(prefix + PROXY_HOST_KEY, aHost);
  }

  public int getPort() {
    // Falls back to port 80 when none is stored.
    return preferences.getInt(prefix + PROXY_PORT_KEY, 80);
  }

  public void setPort(int aPort) {
    preferences.putInt(prefix + PROXY_PORT_KEY, aPort);
  }

  public boolean isUseAuthentication() {
    return preferences.getBoolean(prefix + USE_AUTHENTICATION_KEY, false);
  }

  public void setUseAuthentication(boolean aUseAuthentication) {
    preferences.putBoolean(prefix + USE_AUTHENTICATION_KEY, aUseAuthentication);
  }

  public String getUsername() {
    return preferences.getString(prefix + USERNAME_KEY, null);
  }

  public void setUsername(String aUsername) {
    preferences.putString(prefix + USERNAME_KEY, aUsername);
  }

  public String getPassword() {
    // The encoded password is kept as an int array holding one value per encoded byte.
    int[] pref = preferences.getIntArray(prefix + ENCRYPTED_PASSWORD_KEY, null);
    if (pref != null) {
      byte[] bytes = new byte[pref.length];
      for (int i = 0; i < pref.length; i++) {
        // byteValue keeps the low 8 bits, undoing the sign extension in setPassword: a stored -56
        // becomes byte -56 again.
        bytes[i] = new Integer(pref[i]).byteValue();
      }
      return LayerModelQueries.decodeString(bytes);
    }

    return getLegacyPassword();
  }

  private String getLegacyPassword() {
    String pref = preferences.getString(prefix + PASSWORD_KEY, null);

    // Decodes the Base64 bytes with the platform default charset.
    return pref == null ? null : new String(Base64.getDecoder().decode(pref));
  }

  public void setPassword(String aPassword) {
    // A null password is stored as the encoding of an empty string, so the encoded key exists
    // afterwards and the legacy value is no longer consulted.
    byte[] bytes = aPassword != null ? LayerModelQueries.encodeString(aPassword) : LayerModelQueries.encodeString("");
    int[] ints = new int[bytes.length];
    for (int i = 0; i < ints.length; i++) {
      // Widening sign-extends, so byte 0xC8 is stored as -56, not 200.
      ints[i] = Byte.valueOf(bytes[i]).intValue();
    }

    preferences.putIntArray(prefix + ENCRYPTED_PASSWORD_KEY, ints);
  }

  public Collection<String> getExceptions() {
    // Returns a fixed-size list view of the stored array, which is empty when nothing is stored;
    // callers cannot add to it.
    return Arrays.asList(preferences.getStringArray(prefix + EXCEPTIONS_KEY, new String[0]));
  }

  public void setExceptions(Collection<String> aExceptions) {
    preferences.putStringArray(prefix + EXCEPTIONS_KEY, aExceptions.toArray(new String[]{}));
  }

  /**
   * Each setter writes through, so this instance's properties change one field at a time. The
   * password passes through in decoded form and is encoded again.
   */
  public void copyFrom(ProxySettings from) {
    setUseProxy(from.isUseProxy());
    setHost(from.getHost());
    setPort(from.getPort());
    setExceptions(from.getExceptions());
    setUseAuthentication(from.isUseAuthentication());
    setUsername(from.getUsername());
    setPassword(from.getPassword());
  }
}
