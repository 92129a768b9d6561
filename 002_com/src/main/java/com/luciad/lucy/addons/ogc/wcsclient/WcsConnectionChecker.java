/*
 * Decides whether a string names a reachable WCS server, and opens a WcsClient for it through
 * WcsModelUtil. Every check really connects: accepts opens a client and drops it. canConnect calls
 * accepts and then connects once more, logging failures instead of throwing them.
 */
package com.luciad.lucy.addons.ogc.wcsclient;

import com.luciad.internal.lucy.addons.wcs.codec.WcsModelUtil;
import com.luciad.internal.lucy.util.connections.ServiceConnector;
import com.luciad.internal.util.ExceptionUtil;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.ogc.common.exceptions.OgcAuthenticationException;
import com.luciad.ogc.common.exceptions.OgcConnectionException;
import com.luciad.ogc.common.exceptions.OgcProtocolException;
import com.luciad.ogc.common.exceptions.OgcServiceException;
import com.luciad.ogc.wcs.client.WcsClient;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.net.URI;

final class WcsConnectionChecker implements ServiceConnector {
  /**
   * Logs under the add-on class rather than this one.
   */
  private static final Logger LOGGER = LoggerFactory.getLogger(TLcyWCSClientAddOn.class);
  
  private final ILcyLucyEnv lucyEnv;
  
  WcsConnectionChecker(ILcyLucyEnv lucyEnv) {
    this.lucyEnv = lucyEnv;
  }
  
  @Override
  public boolean canConnect(String connectionString) {
    LOGGER.trace("WCS: Trying to connect to [" + connectionString + "]");
    if (accepts(connectionString)) {
      try {
        connectToUri(connectionString);
        return true;
      } catch (Exception e) {
        // Every failure is traced, but only failures ExceptionUtil deems reportable are also
        // logged as warnings.
        if (ExceptionUtil.shouldReport(e)) {
          LOGGER.warn("Problem connecting as WCS server to " + connectionString + "\n" + e.getMessage(), e);
        }
        LOGGER.trace("WCS: creating the TLcdWCSClient instance for [" + connectionString + "] failed", e);
      } 
    }
    return false;
  }
  
  /**
   * Returns null instead of throwing for the four OGC exceptions and for any runtime error, such
   * as a malformed URI.
   */
  public WcsClient tryConnect(String connectionString) {
    try {
      return connectToUri(connectionString);
    } catch (OgcConnectionException|OgcAuthenticationException|OgcProtocolException|OgcServiceException exception) {
      return null;
    } catch (RuntimeException runtimeException) {
      return null;
    } 
  }
  
  private WcsClient connectToUri(String connectionString)
    throws OgcConnectionException, OgcProtocolException, OgcAuthenticationException, OgcServiceException {
    // URI.create throws IllegalArgumentException for a malformed string, which every caller here
    // treats as a failed connection.
    URI uri = URI.create(connectionString);
    return WcsModelUtil.openDataSource(uri, lucyEnv);
  }
  
  @Override
  public boolean accepts(String connectionString) {
    // Reject urls that explicitly ask for a service other than WCS.
    if ((connectionString.toLowerCase().contains("service=")) && (!connectionString.toLowerCase().contains("service=wcs")))
    {
      return false;
    }
    try {
      connectToUri(connectionString);
      return true;
    } catch (OgcConnectionException|OgcAuthenticationException|OgcServiceException|OgcProtocolException|RuntimeException exception) {
      return false;
    } 
  }
  
  @Override
  public Object connect(String connectionString) {
    return tryConnect(connectionString);
  }
}
