/*
 * Checks whether a URL points at a WMS service by decoding it into a model and finding a proxy in
 * it, and keeps each proxy found in a five-entry cache keyed by URL so that connecting afterwards
 * reuses it instead of decoding again. canHandle first screens the text with isValidUrl and only
 * then decodes, turning every decoding failure into false. connect runs canHandle itself and then
 * takes the proxy out of the cache, so each cached proxy is handed out once and a second connect
 * for the same URL decodes again.
 */
package com.luciad.lucy.addons.wmsclient;

import com.luciad.internal.lucy.addons.wmsclient.TLcyUpdateableWMSProxyModelDecoder;
import com.luciad.internal.lucy.addons.wmsclient.WmsModelUtils;
import com.luciad.internal.lucy.util.connection.ConnectionFactory;
import com.luciad.internal.util.TLinExceptionUtil;
import com.luciad.internal.util.TLinLRUCache;
import com.luciad.model.ILcdModel;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.wms.client.model.ALcdWMSProxy;

import java.net.MalformedURLException;
import java.net.URL;

class WmsConnectionHandler implements ConnectionFactory<ALcdWMSProxy> {

  private static final ILcdLogger LOGGER = TLcdLoggerFactory.getLogger(TLcyWMSClientAddOn.class);
  private final TLcyUpdateableWMSProxyModelDecoder modelDecoder;

  // Optimization to prevent connecting twice to the same WMS service
  private final TLinLRUCache<String, ALcdWMSProxy> proxyCache;

  WmsConnectionHandler(TLcyUpdateableWMSProxyModelDecoder aModelDecoder) {
    modelDecoder = aModelDecoder;
    // The cache is bounded at five URLs, so probing many servers does not keep every decoded proxy
    // alive.
    proxyCache = new TLinLRUCache<String, ALcdWMSProxy>(5);
  }

  @Override
  public boolean canHandle(String aURL) {
    // A hit means an earlier probe succeeded and its proxy has not yet been taken by connect, so
    // no network access is needed.
    if (proxyCache.containsKey(aURL)) {
      return true;
    }
    if (isValidUrl(aURL)) {
      if (LOGGER.isDebugEnabled()) {
        LOGGER.debug("Looking for a WMS service at " + aURL + ".");
      }
      try {
        ILcdModel model = modelDecoder.decode(aURL);
        if (model == null) {
          return false;
        }
        // Verify that the model has at least one valid proxy
        ALcdWMSProxy foundProxy = WmsModelUtils.findProxy(model);
        if (foundProxy == null) {
          return false;
        }

        proxyCache.put(aURL, foundProxy);
        return true;
      } catch (Exception e) {
        // SSL handshake failures are reported at warn level, while any other failure only reaches
        // debug and trace logs as "not a WMS server".
        if (TLinExceptionUtil.isSSLHandShakeProblem(e)) {
          LOGGER.warn("Problem connecting as WMS server to " + aURL + '\n' + e.getMessage(), e);
        }
        LOGGER.debug("Not a WMS server: " + aURL);
        LOGGER.trace("Not a WMS server: " + aURL, e);
        return false;
      }
    } else {
      return false;
    }
  }

  @Override
  public ALcdWMSProxy createSource(String aURL) {
    return connect(aURL);
  }

  public ALcdWMSProxy connect(String aURL) {
    if (canHandle(aURL)) {
      ALcdWMSProxy proxy = proxyCache.get(aURL);
      // Removing the entry means the same proxy instance is never returned by two connect calls.
      proxyCache.remove(aURL);
      return proxy;
    } else {
      throw new IllegalArgumentException("Call canHandle before calling the connect method");
    }
  }


  @Override
  public boolean isValidUrl(String aURL) {
    // Reject URLs that explicitly request a service other than WMS
    if (aURL.toLowerCase().contains("service=") && !aURL.toLowerCase().contains("service=wms")) {
      // For example "...?SERVICE=WFS" lowercases to contain "service=" but not "service=wms" and
      // is rejected, while a URL with no service parameter goes on to the protocol check.
      return false;
    }
    try {
      URL url = new URL(aURL);
      // Only http and https pass, so a well-formed "file:" or "ftp:" URL is still rejected.
      return "http".equals(url.getProtocol()) || "https".equals(url.getProtocol());
    } catch (MalformedURLException e) {
      return false;
    }
  }
}
