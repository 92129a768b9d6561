/*
 * Serves as credentials provider, request interceptor and response interceptor for an Apache
 * HttpClient, sharing the process-wide CredentialsCache with CachingAuthenticator. Before
 * credentials are requested, the request interceptor records for each host:port whether it is a
 * proxy or a server. getCredentials uses that role to build a cache key, then tries confirmed
 * cached credentials, unconfirmed cached ones, locally set ones and finally the system
 * Authenticator, whose answer it caches as unconfirmed. The response interceptor confirms cached
 * credentials when the reply is not 401 (server) or 407 (proxy) and clears them otherwise. A
 * host:port that no request has passed through gets no credentials.
 */
package com.luciad.internal.io.authentication;

import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.io.IOException;
import java.net.Authenticator;
import java.net.Authenticator.RequestorType;
import java.net.InetAddress;
import java.net.PasswordAuthentication;
import java.net.UnknownHostException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.http.HttpException;
import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.HttpResponse;
import org.apache.http.HttpResponseInterceptor;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.AuthState;
import org.apache.http.auth.Credentials;
import org.apache.http.auth.NTCredentials;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.CredentialsProvider;
import org.apache.http.conn.routing.HttpRoute;
import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.impl.client.BasicCredentialsProvider;
import org.apache.http.impl.conn.ProxySelectorRoutePlanner;
import org.apache.http.protocol.HttpContext;

/**
 * Supports authentication via a caching authenticator.
 */
final class ApacheCredentialsInterceptor implements HttpRequestInterceptor, HttpResponseInterceptor, CredentialsProvider {

  private static final ILcdLogger LOGGER = TLcdLoggerFactory.getLogger(ApacheCredentialsInterceptor.class);

  /**
   * Maps upper-cased scheme names to the spelling placed in AuthenticatorInformation. Lookups
   * match the key exactly: "NEGOTIATE" gives "SPNEGO" and "NTLM" gives "NTLM", while an
   * unregistered or lower-case name is returned unchanged.
   */
  private static final Map<String, String> canonicalSchemeNames = new ConcurrentHashMap<>();

  /**
   * A null scheme stays null, and an unknown scheme is passed through as is.
   */
  private static String toCanonicalScheme(final String key) {
    if (key == null) {
      return null;
    }
    final String s = canonicalSchemeNames.get(key);
    return s != null? s : key;
  }

  /**
   * The client is modified in place. Registering one instance as provider and as both interceptors
   * lets the role map written by process be read by getCredentials. Index 0 puts the request hook
   * ahead of the client's other request interceptors.
   */
  static void install(AbstractHttpClient aHttpClientSFCT) {
    // route planner that selects proxies through the default proxy selector
    final ProxySelectorRoutePlanner routePlanner = new ProxySelectorRoutePlanner(aHttpClientSFCT.getConnectionManager().getSchemeRegistry(), null);
    aHttpClientSFCT.setRoutePlanner(routePlanner);

    final ApacheCredentialsInterceptor credentialsProvider = new ApacheCredentialsInterceptor();

    aHttpClientSFCT.setCredentialsProvider(credentialsProvider);

    aHttpClientSFCT.addResponseInterceptor(credentialsProvider);
    aHttpClientSFCT.addRequestInterceptor(credentialsProvider, 0); // added first in the request interceptor chain

  }

  /**
   * Holds credentials set explicitly through setCredentials. It is consulted only after both cache
   * lookups miss, so cached credentials take precedence for the same scope.
   */
  private final BasicCredentialsProvider delegateProvider;
  /**
   * Maps "host:port" strings to PROXY or SERVER. It is synchronized because one client can run
   * requests on several threads. Entries are never removed, and a later request overwrites the
   * role for the same key.
   */
  private final Map<String, RequestorType> requestorTypes;

  static {
    // Register canonical scheme names
    canonicalSchemeNames.put("Basic".toUpperCase(Locale.ENGLISH), "Basic");
    canonicalSchemeNames.put("Digest".toUpperCase(Locale.ENGLISH), "Digest");
    canonicalSchemeNames.put("NTLM".toUpperCase(Locale.ENGLISH), "NTLM");
    // Negotiate is stored under its upper-case name but canonicalised to "SPNEGO" rather than to
    // its own spelling.
    canonicalSchemeNames.put("Negotiate".toUpperCase(Locale.ENGLISH), "SPNEGO");
    canonicalSchemeNames.put("Kerberos".toUpperCase(Locale.ENGLISH), "Kerberos");
  }

  /**
   * Private: instances are only created by install, which wires the same object into all three
   * roles.
   */
  private ApacheCredentialsInterceptor() {
    delegateProvider = new BasicCredentialsProvider();
    requestorTypes = Collections.synchronizedMap(new HashMap<>());
  }

  /**
   * Goes only to the local provider and never into CredentialsCache, so the response interceptor
   * can neither confirm nor clear these credentials.
   */
  @Override
  public void setCredentials(final AuthScope authscope, final Credentials credentials) {
    delegateProvider.setCredentials(authscope, credentials);
  }

  @Override
  public Credentials getCredentials(final AuthScope aAuthScope) {
    // The requestor type (server or proxy) for the auth scope's host:port is recorded by the request interceptor
    // in process(HttpRequest, HttpContext) before the credentials are requested.

    Objects.requireNonNull(aAuthScope, "Auth scope");
    if (LOGGER.isTraceEnabled()) {
      LOGGER.trace("[REQUEST] Requesting credentials for [" + aAuthScope + "]");
    }
    // The key format must match process exactly. A scope for host h and port 8080 looks up
    // "h:8080", and a scope with any host and any port looks up "null:-1".
    RequestorType requestorType = requestorTypes.get(aAuthScope.getHost() + ":" + aAuthScope.getPort());
    if (requestorType == null) {
      if (LOGGER.isTraceEnabled()) {
        LOGGER.trace("Could not find requestor type for [" + aAuthScope + "]");
      }
      // With no recorded role, nothing is returned, not even credentials set locally through
      // setCredentials.
      return null;
    } else if (LOGGER.isTraceEnabled()) {
      LOGGER.trace("Using requestor type [" + requestorType + "] for [" + aAuthScope + "]");
    }

    CredentialsCache cache = CredentialsCache.getInstance();

    // The key's equals compares only port, host or resolved site, and role. Scheme, realm and
    // protocol do not separate cache entries.
    TLinAuthenticationUtil.AuthenticatorInformation ai = createAuthenticatorInformation(aAuthScope, requestorType);

    // check cache for confirmed credentials
    PasswordAuthentication passwordAuthentication = cache.getConfirmedCredentials(ai);
    if (passwordAuthentication != null) {
      if (LOGGER.isTraceEnabled()) {
        LOGGER.trace("[FOUND] Confirmed credentials for [" + ai + "] were found in cache.");
      }
      return toCredentials(aAuthScope, passwordAuthentication);
    } else if (LOGGER.isTraceEnabled()) {
      LOGGER.trace("[NOT FOUND] Confirmed credentials for [" + ai + "] were not found in cache.");
    }

    // check cache for unconfirmed credentials
    passwordAuthentication = cache.getUnconfirmedCredentials(ai);
    if (passwordAuthentication != null) {
      if (LOGGER.isTraceEnabled()) {
        LOGGER.trace("[FOUND] Unconfirmed credentials for [" + ai + "] were found in cache.");
      }
      return toCredentials(aAuthScope, passwordAuthentication);
    } else if (LOGGER.isTraceEnabled()) {
      LOGGER.trace("[NOT FOUND] Unconfirmed credentials for [" + ai + "] were not found in cache.");
    }

    // Nothing was cached: fall back to the locally set credentials
    Credentials localCreds = delegateProvider.getCredentials(aAuthScope);

    if (localCreds != null) {
      return localCreds;
    }

    // A scope without a host skips the system Authenticator and ends with null.
    if (aAuthScope.getHost() != null) {
      // ask the system authenticator and store the result as unconfirmed credentials
      PasswordAuthentication systemcreds = requestSystemCredentials(aAuthScope, requestorType);

      // A null answer from the system Authenticator becomes null here, so nothing is cached for
      // that scope.
      Credentials domain = toCredentials(aAuthScope, systemcreds);
      if (domain != null) {
        // Cached as unconfirmed. The response interceptor later confirms the entry or removes it,
        // depending on the status code.
        CredentialsCache.getInstance()
                        .storeUnconfirmedCredentials(createAuthenticatorInformation(aAuthScope, requestorType), systemcreds);
        return domain;
      }
    }

    return null;
  }

  /**
   * The NTLM domain system property takes precedence over the scheme check. For example, user u
   * with the property set to D yields NTCredentials(u, password, no workstation, D). Without the
   * property, an NTLM scope (case-insensitive) gets NTCredentials without a domain, and any other
   * scope gets plain username/password credentials.
   */
  private static Credentials toCredentials(final AuthScope authscope, PasswordAuthentication aSystemcreds) {
    if (aSystemcreds != null) {
      // an NTLM domain given as system property, or the NTLM scheme, leads to NTLM credentials
      String domain = System.getProperty("http.auth.ntlm.domain");
      if (domain != null) {
        return new NTCredentials(aSystemcreds.getUserName(), new String(aSystemcreds.getPassword()), null, domain);
      }
      if ("NTLM".equalsIgnoreCase(authscope.getScheme())) {
        return new NTCredentials(aSystemcreds.getUserName(), new String(aSystemcreds.getPassword()), null, null);
      }
      return new UsernamePasswordCredentials(aSystemcreds.getUserName(), new String(aSystemcreds.getPassword()));
    }
    return null;
  }

  /**
   * Only empties the local provider; credentials held in CredentialsCache and the recorded roles
   * stay in place.
   */
  @Override
  public void clear() {
    delegateProvider.clear();
  }

  // creates compatible auth information with the system credentials provider
  private static TLinAuthenticationUtil.AuthenticatorInformation createAuthenticatorInformation(final AuthScope aAuthScope,
                                                                                                final RequestorType aRequestorType) {
    String hostname = aAuthScope.getHost();
    int port = aAuthScope.getPort();
    // The protocol is derived from the port alone: 443 gives "https", and every other port, 8443
    // included, gives "http". equals ignores the protocol, so this only affects what the system
    // Authenticator is told.
    String protocol = port == 443? "https" : "http";

    InetAddress requestingSite = null;
    try {
      // Each call does a name lookup. On failure the site stays null, and equals then falls back
      // to comparing host strings.
      requestingSite = InetAddress.getByName(hostname);
    } catch (UnknownHostException aE) {
      if (LOGGER.isTraceEnabled()) {
        LOGGER.error("Cannot convert host [" + hostname + "] to INetAddress", aE);
      }
    }
    // Prompt and URL are left null; only host, port, protocol, canonical scheme, site and role are
    // filled in.
    return new TLinAuthenticationUtil.AuthenticatorInformation(hostname, port, null,
                                                               protocol,
                                                               toCanonicalScheme(aAuthScope.getScheme()), requestingSite, null,
                                                               aRequestorType);
  }

  private static PasswordAuthentication requestSystemCredentials(final AuthScope authscope, final RequestorType requestorType) {
    TLinAuthenticationUtil.AuthenticatorInformation ai = createAuthenticatorInformation(authscope, requestorType);
    // Goes through the JVM-wide default Authenticator, which may be a CachingAuthenticator
    // installed through TLinAuthenticationUtil. The result is null when no default is set.
    return Authenticator.requestPasswordAuthentication(ai.getRequestingHost(), ai.getRequestingSite(), ai.getRequestingPort(),
                                                       ai.getRequestingProtocol(), ai.getRequestingPrompt(), ai.getRequestingScheme(),
                                                       ai.getRequestingURL(), ai.getRequestorType());
  }

  /**
   * The proxy is written before the target. When both share a host:port, the entry ends up as
   * SERVER.
   */
  @Override
  public void process(final HttpRequest aHttpRequest, final HttpContext aHttpContext) throws HttpException, IOException {
    // record the requestor type of the proxy host and target host. Equal host:port tuples are handled the same way
    // in the auth caching scheme.

    HttpHost proxyHost = getProxyHost(aHttpContext);
    if (proxyHost != null) {
      requestorTypes.put(proxyHost.getHostName() + ":" + proxyHost.getPort(), RequestorType.PROXY);
    }
    HttpHost targetHost = getTargetHost(aHttpContext);
    if (targetHost != null) {
      requestorTypes.put(targetHost.getHostName() + ":" + targetHost.getPort(), RequestorType.SERVER);
    }

  }

  /**
   * Each side is judged against its own status code. A 407 reply confirms the target's credentials
   * (407 is not 401) and clears the proxy's.
   */
  @Override
  public void process(final HttpResponse aHttpResponse, final HttpContext aHttpContext) throws HttpException, IOException {
    // confirm credentials, or remove them when the response code is 401 or 407
    HttpHost targetHost = getTargetHost(aHttpContext);
    // These are HttpClient's context keys for the target and proxy AuthState. They are null when
    // that side has not authenticated.
    AuthState targetAuthState = (AuthState) aHttpContext.getAttribute("http.auth.target-scope");
    updateCredentialsState(targetHost, aHttpResponse, targetAuthState, RequestorType.SERVER, 401);

    HttpHost proxyHost = getProxyHost(aHttpContext);
    AuthState proxyAuthState = (AuthState) aHttpContext.getAttribute("http.auth.proxy-scope");
    updateCredentialsState(proxyHost, aHttpResponse, proxyAuthState, RequestorType.PROXY, 407);
  }

  /**
   * Reads the route stored under "http.route". The result is null when no route is set yet, or
   * when the route is direct and has no proxy.
   */
  private HttpHost getProxyHost(HttpContext aHttpContext) {
    HttpRoute httpRoute = (HttpRoute) aHttpContext.getAttribute("http.route");
    return httpRoute != null? httpRoute.getProxyHost() : null;
  }

  private HttpHost getTargetHost(HttpContext aHttpContext) {
    HttpRoute httpRoute = (HttpRoute) aHttpContext.getAttribute("http.route");
    return httpRoute != null? httpRoute.getTargetHost() : null;
  }

  /**
   * Credentials that are null in the AuthState leave the cache untouched.
   */
  private void updateCredentialsState(HttpHost aHttpHost, HttpResponse aResponse, AuthState aAuthState, RequestorType aRequestorType,
                                      int aUnauthorizedStatus) {
    if (aAuthState == null || aHttpHost == null) {
      return; // nothing to do
    }
    Credentials creds = aAuthState.getCredentials();
    if (creds == null) {
      // nothing set
      return;
    }
    CredentialsCache cache = CredentialsCache.getInstance();

    // The scope has no scheme or realm. Because the key's equals ignores the scheme, this still
    // matches entries stored by getCredentials for the same host, port and role.
    AuthScope authScope = new AuthScope(aHttpHost.getHostName(), aHttpHost.getPort());
    TLinAuthenticationUtil.AuthenticatorInformation authenticatorInformation = createAuthenticatorInformation(authScope, aRequestorType);
    // Any status other than the unauthorised one counts as success, so a 404 or 500 also confirms.
    // Confirming only promotes an existing unconfirmed entry; a key without one is left as it is.
    if (aResponse.getStatusLine().getStatusCode() != aUnauthorizedStatus) {
      if (LOGGER.isTraceEnabled()) {
        LOGGER.trace("[CONFIRM] Confirming credentials for [" + authenticatorInformation + "]");
      }
      cache.confirmCredentials(authenticatorInformation);
    } else {
      if (LOGGER.isTraceEnabled()) {
        LOGGER.trace("[REMOVE] Removing credentials for [" + authenticatorInformation + "] as they are refused by the server.");
      }
      cache.clearCredentials(authenticatorInformation);
    }
  }

}
