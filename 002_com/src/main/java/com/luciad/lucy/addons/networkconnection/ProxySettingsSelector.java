/*
 * Routes connections through the configured proxy by acting as the JVM default ProxySelector. It
 * sends http and https requests through the settings' HTTP proxy, except for listed hosts, and
 * leaves all other cases to the selector that was the default before. install also registers an
 * authenticator that answers proxy challenges from the same settings and hands every other request
 * to the supplied morpher. Settings are read on each call, so edits apply to the next connection
 * without reinstalling.
 */
package com.luciad.lucy.addons.networkconnection;

import com.luciad.internal.io.auth.AuthenticationRequest;
import com.luciad.internal.io.auth.DelegatingAuthenticator;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.util.function.Morpher;
import com.luciad.util.logging.Logger;

import java.io.IOException;
import java.net.Authenticator;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.PasswordAuthentication;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.Collections;
import java.util.List;

/**
 * This class installs the handlers to take into account the proxy server settings.
 */
class ProxySettingsSelector extends ProxySelector {
  private final ProxySelector systemSelector;
  private final ProxySettings settings;
  private final Logger logger;
  private final ILcyLucyEnv application;

  private final Morpher<AuthenticationRequest, PasswordAuthentication> authenticator;

  ProxySettingsSelector(ProxySettings aSettings, Logger aLogger, ILcyLucyEnv aApplication,
                        Morpher<AuthenticationRequest, PasswordAuthentication> authenticator) {
    this.authenticator = authenticator;
    // Captured at construction, so create this before install; uninstall restores it.
    systemSelector = ProxySelector.getDefault();
    settings = aSettings;
    logger = aLogger;
    application = aApplication;
  }

  public List<Proxy> select(URI uri) {
    String protocol = uri.getScheme();
    // startsWith("http") covers both http and https.
    if (settings.isUseProxy() && protocol.startsWith("http")) {
      // Exceptions must equal the URI host exactly and case-sensitively, e.g. the entry intranet
      // bypasses host intranet but not host Intranet.
      if (settings.getExceptions().contains(uri.getHost())) {
        logger.debug("Using no proxy for " + uri.getHost());
        return Collections.singletonList(Proxy.NO_PROXY);
      }

      logger.debug("Using " + settings.getProxyHost() + ":" + settings.getProxyPort() + " as proxy for " + uri.getHost());
      return Collections.singletonList(new Proxy(Proxy.Type.HTTP,
                                                 new InetSocketAddress(settings.getProxyHost(), settings.getProxyPort())));
    }
    logger.trace("Using system proxy selector for " + uri.getHost());
    return systemSelector.select(uri);
  }

  /**
   * Only logs; the selection for later requests doesn't change.
   */
  public void connectFailed(URI uri, SocketAddress sa, IOException ioe) {
    logger.warn("Proxy connection to " + sa + " failed for " + uri, ioe);
  }

  /**
   * Credentials are given only when proxy and authentication are both on and the challenge comes
   * over http or https from the configured port and host, compared ignoring case. Otherwise it
   * returns null, which tells the caller no credentials are available.
   */
  protected PasswordAuthentication requestProxyAuthentication(String host, int port, InetAddress addr,
                                                              String protocol) {
    if (settings.isUseProxy() && settings.isUseAuthentication() && hostEquals(settings.getProxyHost(), host) && port == settings
        .getProxyPort() && protocol.startsWith("http")) {
      logger.debug("Authenticating proxy with " + settings.getUsername());
      return new PasswordAuthentication(settings.getUsername(), settings.getPassword().toCharArray());
    }
    logger.trace("No proxy authentication");
    return null;
  }

  private static boolean hostEquals(final String aHost, final String aAnotherHost) {
    return aHost.equalsIgnoreCase(aAnotherHost);
  }

  /**
   * Replaces the JVM-wide defaults, so this affects every connection in the process.
   */
  public void install() {
    ProxySelector.setDefault(this);
    DelegatingAuthenticator.install(request -> {
      if (request.getRequestorType() == Authenticator.RequestorType.PROXY) {
        return requestProxyAuthentication(
            request.getRequestingHost(),
            request.getRequestingPort(),
            request.getRequestingSite(),
            request.getRequestingProtocol());
      }
      return authenticator.morph(request);
    });
  }

  /**
   * Clears the default authenticator rather than restoring a previous one.
   */
  public void uninstall() {
    ProxySelector.setDefault(systemSelector);
    Authenticator.setDefault(null);
  }
}
