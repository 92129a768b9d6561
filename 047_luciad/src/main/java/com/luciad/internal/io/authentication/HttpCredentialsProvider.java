package com.luciad.internal.io.authentication;

import java.net.Authenticator;
import java.net.InetAddress;
import java.net.PasswordAuthentication;
import java.net.UnknownHostException;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.hc.client5.http.RouteInfo;
import org.apache.hc.client5.http.auth.AuthExchange;
import org.apache.hc.client5.http.auth.AuthScheme;
import org.apache.hc.client5.http.auth.AuthScope;
import org.apache.hc.client5.http.auth.Credentials;
import org.apache.hc.client5.http.auth.CredentialsProvider;
import org.apache.hc.client5.http.auth.NTCredentials;
import org.apache.hc.client5.http.auth.UsernamePasswordCredentials;
import org.apache.hc.client5.http.impl.auth.BasicCredentialsProvider;
import org.apache.hc.client5.http.impl.classic.HttpClientBuilder;
import org.apache.hc.client5.http.impl.routing.SystemDefaultRoutePlanner;
import org.apache.hc.client5.http.protocol.HttpClientContext;
import org.apache.hc.core5.http.EntityDetails;
import org.apache.hc.core5.http.HttpHost;
import org.apache.hc.core5.http.HttpResponse;
import org.apache.hc.core5.http.HttpResponseInterceptor;
import org.apache.hc.core5.http.HttpStatus;
import org.apache.hc.core5.http.protocol.HttpContext;

import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

/**
 * A {@link CredentialsProvider} that manages caching of credentials.
 * For every possible authentication, the provided credentials are cached.
 * If no credentials could be found for the request, a request is made using the method specified by {@link AuthInstaller#installAuthenticator(com.luciad.util.enumeration.Transformer)}.
 */
final class HttpCredentialsProvider implements CredentialsProvider, HttpResponseInterceptor {

  private static final Logger logger = LoggerFactory.getLogger(HttpCredentialsProvider.class);

  /**
   * Upper-case scheme name to the name put into RequestKey; unknown names pass through unchanged.
   */
  private static final Map<String, String> schemeNames = new ConcurrentHashMap<>();

  /**
   * The lookup is case-sensitive, so only upper-case input is mapped: "NEGOTIATE" becomes
   * "SPNEGO", while "Basic" is returned as given.
   */
  private static String canon(final String s) {
    if (s == null) {
      return null;
    }
    final String s2 = schemeNames.get(s);
    if (s2 != null) {
      return s2;
    }
    return s;
  }

  static void configureBuilder(HttpClientBuilder aBuilder) {
    HttpCredentialsProvider provider = new HttpCredentialsProvider();
        // A null selector makes the planner use the JVM default proxy selector. The provider is
        // added as the first response interceptor, so confirmation or removal runs before the
        // other interceptors.
        aBuilder.setRoutePlanner(new SystemDefaultRoutePlanner(null))
        .setDefaultCredentialsProvider(provider)

        .addResponseInterceptorFirst(provider);
  }

  private final BasicCredentialsProvider delegate;

  private HttpCredentialsProvider() {
    delegate = new BasicCredentialsProvider();
  }

  public void storeCredentials(AuthScope authscope, Credentials credentials) {
    delegate.setCredentials(authscope, credentials);
  }

  /**
   * Lookup order is confirmed cache, unconfirmed cache, credentials from storeCredentials, then
   * the JVM authenticator. Returns null when the scope matches neither the route's proxy nor its
   * target.
   */
  public Credentials getCredentials(AuthScope aScope, HttpContext aContext) {
    Objects.requireNonNull(aScope, "Auth scope");

    if (logger.isTraceEnabled()) {
      logger.trace("[REQUEST] Requesting credentials for [" + aScope + "]");
    }
    Authenticator.RequestorType requestorType = requestorTypeFor(aScope, HttpClientContext.cast(aContext));
    if (requestorType == null) {
      if (logger.isTraceEnabled()) {
        logger.trace("Could not find requestor type for [" + aScope + "]");
      }
      return null;
    } else if (logger.isTraceEnabled()) {
      logger.trace("Using requestor type [" + requestorType + "] for [" + aScope + "]");
    }

    CredentialStore credentialStore = CredentialStore.getInstance();
    RequestKey scopeRequestInformation = buildRequestKey(aScope, requestorType);
    PasswordAuthentication result = credentialStore.getConfirmed(scopeRequestInformation);
    if (result != null) {
      if (logger.isTraceEnabled()) {
        logger.trace("[FOUND] Confirmed credentials for [" + scopeRequestInformation + "] were found in cache.");
      }
      return toCredentials(aScope, result);
    }
    if (logger.isTraceEnabled()) {
      logger.trace("[NOT FOUND] Confirmed credentials for [" + scopeRequestInformation + "] were not found in cache.");
    }

    result = credentialStore.getUnconfirmed(scopeRequestInformation);
    if (result != null) {
      // Authentication exists, but is unconfirmed
      // Return, but do not confirm yet; confirmation happens when the response is processed
      if (logger.isTraceEnabled()) {
        logger.trace("[FOUND] Unconfirmed credentials for [" + scopeRequestInformation + "] were found in cache.");
      }
      return toCredentials(aScope, result);
    }

    if (logger.isTraceEnabled()) {
      logger.trace("[NOT FOUND] Unconfirmed credentials for [" + scopeRequestInformation + "] were not found in cache.");
    }

    // Credentials set through storeCredentials win over prompting, but they are never written to
    // the shared store.
    Credentials systemCredentials = delegate.getCredentials(aScope, aContext);
    if (systemCredentials != null) {
      return systemCredentials;
    }

    // A scope without a host is never passed to the authenticator.
    if (aScope.getHost() != null) {
      result = requestPasswordAuthentication(aScope, requestorType);
      Credentials apacheCredentials = toCredentials(aScope, result);
      if (apacheCredentials != null) {
        RequestKey requestInformation = buildRequestKey(aScope, requestorType);
        // Stored unconfirmed; process() confirms or removes it when the response arrives.
        credentialStore.storeUnconfirmed(requestInformation, result);
        return apacheCredentials;
      }
    }

    return null;
  }

  /**
   * When the ntlm domain system property is set, every scheme gets NTCredentials; otherwise only
   * NTLM scopes get them, without a domain.
   */
  private static Credentials toCredentials(final AuthScope aScope, final PasswordAuthentication result) {
    if (result != null) {
      final String ntLmDomain = System.getProperty("http.auth.ntlm.domain");
      if (ntLmDomain != null) {
        return new NTCredentials(result.getUserName(), result.getPassword(), null, ntLmDomain);
      } else if ("NTLM".equalsIgnoreCase(aScope.getSchemeName())) {
        return new NTCredentials(result.getUserName(), result.getPassword(), null, null);
      } else {
        return new UsernamePasswordCredentials(result.getUserName(), result.getPassword());
      }
    }
    return null;
  }

  public void clear() {
    delegate.clear();
  }

  private static RequestKey buildRequestKey(AuthScope aScope, Authenticator.RequestorType aType) {
    String host = aScope.getHost();
    int port = aScope.getPort();

    // The protocol comes from the port alone: 443 gives "https", and any other port, 8443
    // included, gives "http".
    String protocol = port == 443 ? "https" : "http";

    InetAddress site;
    try {
      // The host is resolved on every call, which lets keys for different host names of one
      // address compare equal. A failed lookup leaves site null, so only equal host names match.
      site = aScope.getHost() != null ? InetAddress.getByName(aScope.getHost()) : null;
    } catch (UnknownHostException e) {
      logger.error("Could not resolve host [" + aScope.getHost() + "]", e);
      site = null;
    }
    // Prompt and URL are null; equality ignores them.
    return new RequestKey(host, port, null, protocol, canon(aScope.getSchemeName()), site, null, aType);
  }

  private static PasswordAuthentication requestPasswordAuthentication(AuthScope aScope, Authenticator.RequestorType aType) {
    RequestKey requestKey = buildRequestKey(aScope, aType);
    return Authenticator.requestPasswordAuthentication(requestKey.getHost(), requestKey.getSite(), requestKey.getPort(),
                                                       requestKey.getProtocol(), requestKey.getPrompt(),
                                                       requestKey.getScheme(), requestKey.getUrl(), requestKey.getRequestorType());
  }

  @Override
  public void process(HttpResponse aResponse, EntityDetails aEntityDetails, HttpContext aContext) {
    HttpClientContext clientContext = HttpClientContext.cast(aContext);
    final HttpHost targetHost = resolveTargetHost(clientContext);
    handleAuthResponse(targetHost, aResponse, aContext, Authenticator.RequestorType.SERVER, HttpStatus.SC_UNAUTHORIZED);
    final HttpHost proxyHost = resolveProxyHost(clientContext);
    handleAuthResponse(proxyHost, aResponse, aContext, Authenticator.RequestorType.PROXY, HttpStatus.SC_PROXY_AUTHENTICATION_REQUIRED);
  }

  private HttpHost resolveProxyHost(HttpClientContext clientContext) {
    RouteInfo route = clientContext.getHttpRoute();
    HttpHost proxyHost;
    if (route != null) {
      proxyHost = route.getProxyHost();
    } else {
      proxyHost = null;
    }
    return proxyHost;
  }

  private HttpHost resolveTargetHost(HttpClientContext clientContext) {
    RouteInfo route = clientContext.getHttpRoute();
    HttpHost targetHost;
    if (route != null) {
      targetHost = route.getTargetHost();
    } else {
      targetHost = null;
    }
    return targetHost;
  }

  private void handleAuthResponse(final HttpHost aTargetHost, HttpResponse aResponse, HttpContext aContext, Authenticator.RequestorType aRequestorType, int aUnauthorizedStatus) {
    HttpClientContext clientContext = HttpClientContext.cast(aContext);
    final CredentialsProvider credsProvider = clientContext.getCredentialsProvider();
    AuthExchange authExchange = clientContext.getAuthExchange(aTargetHost);
    final AuthScheme authScheme = authExchange.getAuthScheme();
    if (credsProvider != null && aTargetHost != null && authScheme != null) {
      // The credentials are fetched back through the context's provider. If that is this provider,
      // a cache miss here can still reach the authenticator.
      AuthScope authScope = new AuthScope(aTargetHost.getHostName(), aTargetHost.getPort());
      Credentials creds = credsProvider.getCredentials(authScope, aContext);

      if (creds != null) {
        CredentialStore credentialManager = CredentialStore.getInstance();
        RequestKey requestKey = buildRequestKey(authScope, aRequestorType);

        // Any status other than the matching 401 or 407 confirms, other errors included. The
        // matching status drops the credentials, so the next challenge prompts again.
        if (aResponse.getCode() != aUnauthorizedStatus) {
          if (logger.isTraceEnabled()) {
            logger.trace("[CONFIRM] Confirming credentials for [" + requestKey + "]");
          }
          // Authentication was successful, and credentials kept
          credentialManager.confirm(requestKey);
        } else {
          if (logger.isTraceEnabled()) {
            logger.trace("[REMOVE] Removing credentials for [" + requestKey + "] as they are refused by the server.");
          }
          // Authentication was refused, remove.
          credentialManager.removeCredentials(requestKey);
        }
      }
    }
  }

  public Authenticator.RequestorType requestorTypeFor(AuthScope scope, HttpClientContext aContext) {
    HttpHost httpHost = resolveProxyHost(aContext);
    // The proxy is checked before the target, so a scope whose host and port equal both counts as
    // PROXY. Host names must match exactly as strings.
    if (httpHost != null && scope.getHost().equals(httpHost.getHostName()) && scope.getPort() == httpHost.getPort()) {
      return Authenticator.RequestorType.PROXY;
    }
    httpHost = resolveTargetHost(aContext);
    if (httpHost != null && scope.getHost().equals(httpHost.getHostName()) && scope.getPort() == httpHost.getPort()) {
      return Authenticator.RequestorType.SERVER;
    }
    return null;
  }

  static {
    // Keys are upper-case; Negotiate is reported as SPNEGO.
    schemeNames.put("Basic".toUpperCase(Locale.ENGLISH), "Basic");
    schemeNames.put("Digest".toUpperCase(Locale.ENGLISH), "Digest");
    schemeNames.put("NTLM".toUpperCase(Locale.ENGLISH), "NTLM");
    schemeNames.put("Negotiate".toUpperCase(Locale.ENGLISH), "SPNEGO");
    schemeNames.put("Kerberos".toUpperCase(Locale.ENGLISH), "Kerberos");
  }
}
