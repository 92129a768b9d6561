package com.luciad.internal.io.authentication;

import com.luciad.util.enumeration.ILcdMorphingFunction;

import java.lang.ref.WeakReference;
import java.net.Authenticator;
import java.net.Authenticator.RequestorType;
import java.net.InetAddress;
import java.net.PasswordAuthentication;
import java.net.URL;
import java.util.Objects;

import org.apache.http.impl.client.AbstractHttpClient;

/**
 * <p>
 * Provides authentication utility functions.
 * </p>
 */
public final class TLinAuthenticationUtil {

  private TLinAuthenticationUtil() {
  }

  /**
   * Installs a {@link CachingAuthenticator} that will use the given credentials provider to inject the correct credentials.
   *
   * @param aCredentialsProvider a credentials provider
   */
  public static void installCachingAuthenticator(ILcdMorphingFunction<AuthenticatorInformation, PasswordAuthentication> aCredentialsProvider) {
    // Replaces the JVM-wide default authenticator, so every URL connection in the process uses
    // this provider and the shared cache.
    Authenticator.setDefault(new CachingAuthenticator(aCredentialsProvider));
  }

  /**
   * Configures the given http client to use the caching credentials strategy.
   * <p>
   * This installs a proxy selecting route planner and a {@link org.apache.http.client.CredentialsProvider} that also acts as
   * request and response interceptor. It passes cached credentials to the authentication steps and confirms or removes
   * them depending on the server response.
   */
  public static void configureHTTPClient(AbstractHttpClient aHttpClientSFCT) {
    ApacheCredentialsInterceptor.install(aHttpClientSFCT);
  }

  /**
   * Cache key describing one authentication request; equality covers only port, host or site, and
   * requestor type, so prompt, scheme, protocol and URL never split entries.
   */
  public static final class AuthenticatorInformation {

    private final String requestingHost;
    private final int requestingPort;
    private final String requestingPrompt;
    private final String requestingProtocol;
    private final String requestingScheme;
    private final InetAddress requestingSite;
    private final URL requestingURL;
    private final RequestorType requestorType;
    /**
     * Weak so a cached key does not keep a finished thread alive; get() may then return null.
     */
    private final WeakReference<Thread> requestingThread;

    AuthenticatorInformation(String aRequestingHost, int aRequestingPort, String aRequestingPrompt, String aRequestingProtocol,
                             String aRequestingScheme, InetAddress aRequestingSite, URL aRequestingURL, RequestorType aRequestorType) {
      Objects.requireNonNull(aRequestorType);
      requestingHost = aRequestingHost;
      requestingPort = aRequestingPort;
      requestingPrompt = aRequestingPrompt;
      requestingProtocol = aRequestingProtocol;
      requestingScheme = aRequestingScheme;
      requestingSite = aRequestingSite;
      requestingURL = aRequestingURL;
      requestorType = aRequestorType;
      // Records the creating thread so the cache can tell credentials requested by this thread
      // from those of other threads.
      requestingThread = new WeakReference<>(Thread.currentThread());
    }

    public String getRequestingHost() {
      return requestingHost;
    }

    public int getRequestingPort() {
      return requestingPort;
    }

    public String getRequestingPrompt() {
      return requestingPrompt;
    }

    public String getRequestingProtocol() {
      return requestingProtocol;
    }

    public String getRequestingScheme() {
      return requestingScheme;
    }

    public InetAddress getRequestingSite() {
      return requestingSite;
    }

    public URL getRequestingURL() {
      return requestingURL;
    }

    public RequestorType getRequestorType() {
      return requestorType;
    }

    Thread getRequestingThread() {
      return requestingThread.get();
    }

    @Override
    public boolean equals(Object aO) {
      if (this == aO) {
        return true;
      }
      if (aO == null || getClass() != aO.getClass()) {
        return false;
      }

      AuthenticatorInformation that = (AuthenticatorInformation) aO;

      if (requestingPort != that.requestingPort) {
        return false;
      }
      // Hosts differ or one is null: fall back to matching a resolved address or host name, so
      // "example" and its IP can still be equal.
      if (requestingHost != null ? !requestingHost.equals(that.requestingHost) : that.requestingHost != null) {
        if (this.requestingSite != null && that.requestingSite != null) {
          // just check host addresses and host names
          if (!Objects.equals(this.requestingSite, that.requestingSite)) {
            return false;
          }
        } else if (this.requestingSite != null && that.requestingHost != null) {
          // compare "that" to host addresses and host names
          if (!Objects.equals(this.requestingSite.getHostAddress(), that.requestingHost) &&
              !Objects.equals(this.requestingSite.getHostName(), that.requestingHost)) {
            return false;
          }
        } else if (that.requestingSite != null && this.requestingHost != null) {
          // compare "this" to host addresses and host names
          if (!Objects.equals(that.requestingSite.getHostAddress(), this.requestingHost) &&
              !Objects.equals(that.requestingSite.getHostName(), this.requestingHost)) {
            return false;
          }
        } else {
          // no site and host pair left to compare
          return false;
        }
      }
      return requestorType == that.requestorType;
    }

    /**
     * Host is left out because equal keys may have different host strings; every key with the same
     * port and type lands in one bucket.
     */
    @Override
    public int hashCode() {
      int result = requestingPort;
      result = 31 * result + requestorType.hashCode();
      return result;
    }

    @Override
    public String toString() {
      return "AuthenticatorInformation{" +
             "fRequestingHost='" + requestingHost + '\'' +
             ", fRequestingPort=" + requestingPort +
             ", fRequestingSite=" + requestingSite +
             ", fRequestorType=" + requestorType +
             '}';
    }

  }
}
