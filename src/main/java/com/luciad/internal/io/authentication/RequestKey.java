/*
 * Describes one authentication request and decides when two requests may share credentials.
 * Equality looks only at port, host name or resolved address, and requestor type, so keys
 * differing in prompt, protocol, scheme or URL still match. Each key also records, weakly, the
 * thread that created it, which CredentialStore uses to tell requests from different threads
 * apart.
 */
package com.luciad.internal.io.authentication;

import java.lang.ref.WeakReference;
import java.net.Authenticator.RequestorType;
import java.net.InetAddress;
import java.net.URL;
import java.util.Objects;

/**
 * Identifies the authentication request.
 * This request key is used across multiple {@link java.net.URLConnection} objects to reuse provided credentials.
 */
public final class RequestKey {

  private final String fRequestingHost;
  private final String fRequestingPrompt;
  private final int fRequestingPort;
  private final String fRequestingProtocol;
  private final String fRequestingScheme;
  private final InetAddress fRequestingSite;
  private final URL fRequestingURL;
  private final RequestorType fRequestorType;

  /**
   * Held weakly so a cached key does not keep its creating thread reachable; getThread returns
   * null once that thread is collected.
   */
  private final WeakReference<Thread> fThreadRef;

  RequestKey(String aRequestingHost, int aRequestingPort,
             String aRequestingPrompt, String aRequestingProtocol,
             String aRequestingScheme, InetAddress aRequestingSite,
             URL aRequestingURL, RequestorType aRequestorType) {
    // Must be non-null because hashCode calls its hashCode.
    Objects.requireNonNull(aRequestorType);

    fRequestingHost = aRequestingHost;
    fRequestingPort = aRequestingPort;
    fRequestingPrompt = aRequestingPrompt;
    fRequestingProtocol = aRequestingProtocol;
    fRequestingScheme = aRequestingScheme;
    fRequestingSite = aRequestingSite;
    fRequestingURL = aRequestingURL;
    fRequestorType = aRequestorType;
    fThreadRef = new WeakReference<>(Thread.currentThread());
  }

  public String getHost() {
    return fRequestingHost;
  }

  public int getPort() {
    return fRequestingPort;
  }

  public String getPrompt() {
    return fRequestingPrompt;
  }

  public String getProtocol() {
    return fRequestingProtocol;
  }

  public String getScheme() {
    return fRequestingScheme;
  }

  public InetAddress getSite() {
    return fRequestingSite;
  }

  public URL getUrl() {
    return fRequestingURL;
  }

  public RequestorType getRequestorType() {
    return fRequestorType;
  }

  Thread getThread() {
    return fThreadRef.get();
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    RequestKey that = (RequestKey) o;

    if (fRequestingPort != that.fRequestingPort) return false;
    // Differing host names fall back to the resolved addresses: two aliases resolving to one
    // address compare equal, while a null address on either side makes the keys unequal.
    if (!Objects.equals(fRequestingHost, that.fRequestingHost)) {
      // Different host names only match when they resolve to the same address
      if (fRequestingSite != null && that.fRequestingSite != null) {
        return Objects.equals(fRequestingSite, that.fRequestingSite);
      } else {
        return false;
      }
    }

    return fRequestorType == that.fRequestorType;
  }

  @Override
  public int hashCode() {
    // Only port and requestor type feed the hash because keys with different host names can be
    // equal; every key for one port and type lands in the same bucket.
    int result = fRequestingPort;
    result = 31 * result + fRequestorType.hashCode();
    return result;
  }

  @Override
  public String toString() {
    // Prints only host, port, site and requestor type.
    return "AuthenticatorInformation{" +
           "fRequestingHost='" + fRequestingHost + '\'' +
           ", fRequestingPort=" + fRequestingPort +
           ", fRequestingSite=" + fRequestingSite +
           ", fRequestorType=" + fRequestorType +
           '}';
  }
}
