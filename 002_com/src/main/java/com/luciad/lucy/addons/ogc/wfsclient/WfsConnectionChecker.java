/*
 * Decides whether a URL is a usable WFS service by trying to build a client through
 * WfsModelSupport.createClient. canConnect first rejects URLs that name another service, then
 * tries a connection and reports only success or failure. isValidService runs canConnect and then
 * connects once more so that a failure can be logged. tryConnect and createClient return the new
 * client, or null on any failure.
 */
package com.luciad.lucy.addons.ogc.wfsclient;

import com.luciad.internal.lucy.addons.ogc.wfs.WfsModelSupport;
import com.luciad.internal.lucy.util.connection.ConnectionChecker;
import com.luciad.internal.util.ExceptionUtil;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.ogc.common.service.ServiceConnectionException;
import com.luciad.ogc.common.service.ServiceException;
import com.luciad.ogc.common.service.ServiceProtocolException;
import com.luciad.ogc.common.service.ServiceResponseException;
import com.luciad.ogc.wfs.client.WFSClient;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.net.URI;

final class WfsConnectionChecker implements ConnectionChecker {
  /**
   * Logs under the add-on class, so WFS connection messages appear under the add-on's logger.
   */
  private static final Logger logger = LoggerFactory.getLogger(TLcyWFSClientAddOn.class);
  private final ILcyLucyEnv context;

  WfsConnectionChecker(ILcyLucyEnv context) {
    this.context = context;
  }

  public boolean isValidService(String url) {
    logger.trace("WFS: Trying to connect to [" + url + "]");
    // canConnect swallows its errors, so the second connection below is the one whose exception is
    // logged.
    if (canConnect(url)) {
      try {
        WfsModelSupport.createClient(URI.create(url), context);
        return true;
      } catch (Exception e) {
        // Only exceptions that shouldReport picks are logged as warnings; every failure is still
        // traced.
        if (ExceptionUtil.shouldReport(e)) {
          // warning to show in logging
          logger.warn("Problem connecting as WFS server to " + url + "\n" + e.getMessage(), e);
        }
        // logging in trace level
        logger.trace("WFS: creating the TLcdWFSClient instance for [" + url + "] failed", e);
        return false;
      }
    } else {
      return false;
    }
  }

  /**
   * Each service failure and any runtime exception, such as a malformed URI, becomes null.
   */
  public WFSClient tryConnect(String url) {
    try {
      return connect(url);
    } catch (ServiceException | ServiceProtocolException | ServiceConnectionException | ServiceResponseException | RuntimeException e) {
      return null;
    }
  }

  private WFSClient connect(String url) throws ServiceException, ServiceConnectionException, ServiceResponseException, ServiceProtocolException, IllegalArgumentException, NullPointerException {
    // URI.create throws IllegalArgumentException for a malformed URL string.
    return WfsModelSupport.createClient(URI.create(url), context);
  }

  public boolean canConnect(String urlString) {
    // Case-insensitive: a URL containing "SERVICE=WMS" is rejected without a connection, while one
    // with "service=WFS" or no service parameter goes on to connect.
    if (urlString.toLowerCase().contains("service=") && !urlString.toLowerCase().contains("service=wfs")) {
      return false;
    }
    try {
      connect(urlString);
      return true;
    } catch (ServiceException | ServiceProtocolException | ServiceResponseException | ServiceConnectionException | RuntimeException e) {
      return false;
    }
  }

  public Object createClient(String url) {
    return tryConnect(url);
  }
}
