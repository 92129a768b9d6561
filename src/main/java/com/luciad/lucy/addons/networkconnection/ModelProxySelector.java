/*
 * Routes HTTP and HTTPS connections through the proxy described by a ProxySettings object, and
 * answers proxy login prompts from the same settings. install() makes this selector the JVM-wide
 * default. It also installs a caching authenticator that sends proxy challenges to
 * authenticateProxy and all other challenges to the server-authentication function. uninstall()
 * puts back the selector captured at construction and clears the default authenticator. select and
 * authenticateProxy read the settings on every call, so edits to the settings apply to the next
 * connection without reinstalling.
 */
package com.luciad.lucy.addons.networkconnection;

import com.luciad.internal.io.authentication.TLinAuthenticationUtil;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.util.enumeration.ILcdMorphingFunction;
import com.luciad.util.logging.ILcdLogger;

import java.io.IOException;
import java.net.Authenticator;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.PasswordAuthentication;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.net.UnknownHostException;
import java.util.Collections;
import java.util.List;

/**
 * HTTP proxy selector that derives its configuration from a {@link ProxySettings} object.
 */
class ModelProxySelector extends ProxySelector {

  /**
   * Read from ProxySelector.getDefault() in the constructor, before install() replaces the
   * default, so it serves as the fallback and as the value uninstall() restores.
   */
  private final ProxySelector systemSelector;
  private final ProxySettings proxyModel;
  private final ILcdLogger fLogger;
  private final ILcyLucyEnv fLucyEnv;
  private final ILcdMorphingFunction<TLinAuthenticationUtil.AuthenticatorInformation, PasswordAuthentication> serverAuthentication;

  ModelProxySelector(ProxySettings aProxyModel, ILcdLogger aLogger, ILcyLucyEnv aLucyEnv, ILcdMorphingFunction<TLinAuthenticationUtil.AuthenticatorInformation, PasswordAuthentication> aServerAuthentication) {
    serverAuthentication = aServerAuthentication;
    systemSelector = ProxySelector.getDefault();
    proxyModel = aProxyModel;
    fLogger = aLogger;
    fLucyEnv = aLucyEnv;
  }

  @Override
  public List<Proxy> select(URI aUri) {
    String protocol = aUri.getScheme();
    // The "http" prefix matches both http and https; any other scheme, or a disabled proxy, goes
    // to the system selector.
    if (proxyModel.isUseProxy() && protocol.startsWith("http")) {
      // The exception list is matched by exact String equality against the URI host, so case or
      // pattern differences do not match.
      if (proxyModel.getExceptions().contains(aUri.getHost())) {
        fLogger.debug("Using no proxy for " + aUri.getHost());
        return Collections.singletonList(Proxy.NO_PROXY);
      } else {
        fLogger.debug("Using " + proxyModel.getHost() + ":" + proxyModel.getPort() + " as proxy for " + aUri.getHost());
        // InetSocketAddress built from a host name tries to resolve that name, so each selection
        // can trigger a lookup.
        Proxy proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(proxyModel.getHost(), proxyModel.getPort()));
        return Collections.singletonList(proxy);
      }
    } else {
      fLogger.trace("Using system proxy selector for " + aUri.getHost());
      return systemSelector.select(aUri);
    }
  }

  @Override
  public void connectFailed(URI aUri, SocketAddress aSocketAddress, IOException aException) {
    // Only logs the failure; the selector list is not changed, so the next select returns the same
    // proxy.
    fLogger.warn("Proxy connection to " + aSocketAddress + " failed for " + aUri, aException);
  }

  /**
   * Gives credentials only when the challenge comes from the configured proxy, meaning the host
   * matches, the port is equal and the protocol starts with "http"; returning null tells the
   * authenticator there are no credentials.
   */
  protected PasswordAuthentication authenticateProxy(String aHost, int aPort, InetAddress aAddress, String aProtocol) {
    if (proxyModel.isUseProxy() &&
        proxyModel.isUseAuthentication() &&
        matchesProxyHost(proxyModel.getHost(), aHost, aAddress) &&
        aPort == proxyModel.getPort() &&
        aProtocol.startsWith("http")) {

      fLogger.debug("Authenticating proxy with " + proxyModel.getUsername());
      return new PasswordAuthentication(proxyModel.getUsername(), proxyModel.getPassword().toCharArray());
    } else {
      fLogger.trace("No proxy authentication");
      return null;
    }
  }

  static boolean matchesProxyHost(String aProxyModelHost, String aHostName, InetAddress aInetAddress) {
    if (aProxyModelHost.equalsIgnoreCase(aHostName)) {
      return true;
    }

    if (aInetAddress != null) {
      if (aProxyModelHost.equalsIgnoreCase(aInetAddress.getHostName())) {
        return true;
      }

      if (aProxyModelHost.equalsIgnoreCase(aInetAddress.getHostAddress())) {
        return true;
      }

      try {
        if (aInetAddress.equals(InetAddress.getByName(aProxyModelHost))) {
          return true;
        }
      } catch (UnknownHostException e) {
        // A configured name that cannot be resolved counts as no match instead of propagating the
        // exception.
        return false;
      }
    }

    return false;
  }

  public void install() {
    ProxySelector.setDefault(this);
    // The lambda runs for every authentication request in the JVM and splits proxy challenges from
    // server challenges by requestor type.
    TLinAuthenticationUtil.installCachingAuthenticator(aObject -> {
      if (aObject.getRequestorType() == Authenticator.RequestorType.PROXY) {
        return authenticateProxy(aObject.getRequestingHost(), aObject.getRequestingPort(), aObject.getRequestingSite(), aObject.getRequestingProtocol());
      } else {
        return serverAuthentication.morph(aObject);
      }
    });
  }

  public void uninstall() {
    ProxySelector.setDefault(systemSelector);
    // Sets the JVM-wide authenticator to null, which also drops the server authentication that
    // install() routed.
    Authenticator.setDefault(null);
  }
}
