/*
 * Tests URLs as WCS endpoints by trying to create a client through WcsModelSupport. canHandle and
 * isValidUrl report whether a connection succeeds. createSource and connectOrNull return the
 * client, or null on the caught failures.
 */
package com.luciad.lucy.addons.ogc.wcsclient;

import com.luciad.internal.lucy.addons.ogc.wcsclient.WcsModelSupport;
import com.luciad.internal.lucy.util.connection.ConnectionFactory;
import com.luciad.internal.util.TLinExceptionUtil;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.ogc.ows.model.TLcdOWSDecodingException;
import com.luciad.ogc.ows.model.TLcdOWSServerException;
import com.luciad.ogc.ows.model.TLcdOWSTransportException;
import com.luciad.ogc.ows.model.TLcdOWSUnsupportedVersionException;
import com.luciad.ogc.wcs.client.TLcdWCSClient;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.net.URI;

/**
 * Checks whether the urls given in the <code>canHandle</code> and <code>isValidUrl</code> methods are valid WCS server addresses,
 * and creates <code>TLcdWCSClient</code> instances for them.
 */
final class WcsServerConnector implements ConnectionFactory<TLcdWCSClient> {

  private static final ILcdLogger LOGGER = TLcdLoggerFactory.getLogger(TLcyWCSClientAddOn.class);

  private final ILcyLucyEnv fLucyEnv;

  WcsServerConnector(ILcyLucyEnv aLucyEnv) {
    fLucyEnv = aLucyEnv;
  }

  @Override
  public boolean canHandle(String aURL) {
    LOGGER.trace("WCS: Trying to connect to [" + aURL + "]");
    // isValidUrl already connects once, and the call below connects again, so a valid URL costs
    // two connection attempts.
    if (!isValidUrl(aURL)) {
      return false;
    }
    try {
      connect(aURL);
    } catch (Exception e) {
      // SSL handshake failures are also logged at warn level; every other failure is logged only
      // at trace.
      if (TLinExceptionUtil.isSSLHandShakeProblem(e)) {
        LOGGER.warn("Problem connecting as WCS server to " + aURL + '\n' + e.getMessage(), e);
      }
      LOGGER.trace("WCS: creating the TLcdWCSClient instance for [" + aURL + "] failed", e);
      return false;
    }
    return true;
  }

  public TLcdWCSClient connectOrNull(String aURL) {
    try {
      return connect(aURL);
    } catch (TLcdOWSServerException | TLcdOWSUnsupportedVersionException | TLcdOWSTransportException | TLcdOWSDecodingException | RuntimeException aE) {
      return null;
    }
  }

  private TLcdWCSClient connect(String aURL) throws TLcdOWSServerException, TLcdOWSTransportException, TLcdOWSUnsupportedVersionException, TLcdOWSDecodingException {
    // URI.create throws IllegalArgumentException, a RuntimeException, for a malformed string;
    // every caller catches it.
    URI url = URI.create(aURL);
    return WcsModelSupport.createClient(url, fLucyEnv);
  }

  @Override
  public boolean isValidUrl(String aURL) {
    // A URL that names a different service is rejected without connecting, and the check ignores
    // case. For example, "...?SERVICE=WMS" lowercases to "service=wms", which lacks "service=wcs",
    // so it fails.
    if (
        aURL.toLowerCase().contains("service=") &&
            !aURL.toLowerCase().contains("service=wcs")
    ) {
      return false;
    }
    try {
      connect(aURL);
      return true;
    } catch (TLcdOWSServerException | TLcdOWSUnsupportedVersionException | TLcdOWSDecodingException | TLcdOWSTransportException | RuntimeException aE) {
      return false;
    }
  }

  @Override
  public TLcdWCSClient createSource(String aURL) {
    // Returns null instead of throwing when the connection fails.
    return connectOrNull(aURL);
  }
}
