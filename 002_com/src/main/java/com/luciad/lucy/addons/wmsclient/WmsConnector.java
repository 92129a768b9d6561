/*
 * Decides whether a URL points to a WMS service and hands out the decoded WMSProxy for it.
 * canConnect decodes the URL once and caches the root WMSProxy. connect and connectToWMS then take
 * that entry out of the cache, so each successful probe yields its proxy once, and a later connect
 * decodes again.
 */
package com.luciad.lucy.addons.wmsclient;

import com.luciad.internal.lucy.addons.wmsclient.TLcyUpdateableWMSProxyModelDecoder;
import com.luciad.internal.lucy.addons.wmsclient.WMSModelUtil;
import com.luciad.internal.lucy.util.connections.ServiceConnector;
import com.luciad.internal.util.ExceptionFilter;
import com.luciad.internal.util.ModelDescriptorFactoryWrapper;
import com.luciad.model.ILcdModel;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.wms.client.model.WMSProxy;

import java.net.MalformedURLException;
import java.net.URL;

class WmsConnector implements ServiceConnector {

  private static final Logger logger = LoggerFactory.getLogger(TLcyWMSClientAddOn.class);

  private final TLcyUpdateableWMSProxyModelDecoder decoder;
  /**
   * Holds the proxies found by canConnect, keyed by URL, until connectToWMS takes them out.
   */
  private final ModelDescriptorFactoryWrapper<String, WMSProxy> connectionCache;

  WmsConnector(TLcyUpdateableWMSProxyModelDecoder aDecoder) {
    decoder = aDecoder;
    connectionCache = new ModelDescriptorFactoryWrapper<>(5);
  }

  @Override
  public boolean canConnect(String aURL) {
    // A URL that was already probed and is still cached counts as connectable without decoding it
    // again.
    if (connectionCache.containsKey(aURL)) {
      return true;
    }
    if (accepts(aURL)) {
      if (logger.isDebugEnabled()) {
        logger.debug("Looking for a WMS service at " + aURL + ".");
      }
      try {
        // Decoding contacts the service; a null model, or one without a WMS root model, means the
        // URL is not a WMS service, and nothing is cached.
        ILcdModel newModel = decoder.decode(aURL);
        if (newModel == null) {
          return false;
        }
        WMSProxy wmsModel = WMSModelUtil.findWMSRootModel(newModel);
        if (wmsModel == null) {
          return false;
        }
        connectionCache.put(aURL, wmsModel);

        return true;

      } catch (Exception e) {
        // Any failure ends in false; only exceptions the filter selects are logged as warnings,
        // while every failure is also logged at debug level, with the stack at trace level.
        if (ExceptionFilter.shouldReport(e)) {
          logger.warn("Problem connecting as WMS server to " + aURL + "\n" + e.getMessage(), e);
        }
        logger.debug("Not a WMS server: " + aURL);
        logger.trace("Not a WMS server: " + aURL, e);

        return false;
      }
    }

    return false;
  }

  public WMSProxy connectToWMS(String aURL) {
    if (canConnect(aURL)) { // to make sure it is in the cache
      WMSProxy wmsModel = connectionCache.get(aURL);
      // Removing the entry hands the proxy to the caller, and the cache no longer holds it.
      connectionCache.remove(aURL);
      return wmsModel;
    } else {
      throw new IllegalArgumentException("Call canConnect before calling the connect method");
    }
  }

  @Override
  public boolean accepts(String aURL) {
    if (aURL.toLowerCase().contains("service=") && !aURL.toLowerCase().contains("service=wms")) {
      return false;
    }

    try {
      URL url = new URL(aURL);
      return "http".equals(url.getProtocol()) || "https".equals(url.getProtocol());
    } catch (MalformedURLException e) {
      return false;
    }
  }

  @Override
  public Object connect(String aURL) {
    return connectToWMS(aURL);
  }

}
