/*
 * Decides whether a URL can be opened as a WFS service and builds TLcdWFSClient instances for it,
 * always through WfsModels.createWfsClient with the Lucy environment. isValidUrl first filters on
 * the service parameter and then tries to build a client. canHandle calls isValidUrl and then
 * builds a client again, so one accepted URL creates two clients. createSource never throws for
 * the caught failure types and returns null instead.
 */
package com.luciad.lucy.addons.ogc.wfsclient;

import com.luciad.internal.lucy.addons.ogc.wfsclient.WfsModels;
import com.luciad.internal.lucy.util.connection.ConnectionFactory;
import com.luciad.internal.util.TLinExceptionUtil;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.ogc.ows.model.TLcdOWSDecodingException;
import com.luciad.ogc.ows.model.TLcdOWSServerException;
import com.luciad.ogc.ows.model.TLcdOWSTransportException;
import com.luciad.ogc.ows.model.TLcdOWSUnsupportedVersionException;
import com.luciad.ogc.wfs.client.TLcdWFSClient;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.net.URI;

final class WfsConnectionHandler implements ConnectionFactory<TLcdWFSClient> {
  /**
   * Messages are logged under the add-on class's logger rather than this class's.
   */
  private static final ILcdLogger LOGGER = TLcdLoggerFactory.getLogger(TLcyWFSClientAddOn.class);

  private final ILcyLucyEnv fLucyEnv;

  WfsConnectionHandler(ILcyLucyEnv aLucyEnv) {
    fLucyEnv = aLucyEnv;
  }

  @Override
  public boolean canHandle(String aURL) {
    LOGGER.trace("WFS: Trying to connect to [" + aURL + "]");
    if (isValidUrl(aURL)) {
      try {
        WfsModels.createWfsClient(URI.create(aURL), fLucyEnv);
        return true;
      } catch (Exception e) {
        // SSL handshake failures are raised to warn level so they are visible; every other failure
        // is logged only at trace.
        if (TLinExceptionUtil.isSSLHandShakeProblem(e)) {
          LOGGER.warn("Problem connecting as WFS server to " + aURL + '\n' + e.getMessage(), e);
        }
        LOGGER.trace("WFS: creating the TLcdWFSClient instance for [" + aURL + "] failed", e);
      }
    }
    return false;
  }

  /**
   * Maps the OWS exceptions and any runtime exception, such as an IllegalArgumentException from
   * URI.create on a malformed URL, to null.
   */
  public TLcdWFSClient createClientOrNull(String aURL) {
    try {
      return createClient(aURL);
    } catch (TLcdOWSServerException | TLcdOWSDecodingException | TLcdOWSTransportException |
             TLcdOWSUnsupportedVersionException | RuntimeException aE) {
      return null;
    }
  }

  private TLcdWFSClient createClient(String aURL)
      throws TLcdOWSServerException, TLcdOWSTransportException, TLcdOWSUnsupportedVersionException,
             TLcdOWSDecodingException, IllegalArgumentException, NullPointerException {
    return WfsModels.createWfsClient(URI.create(aURL), fLucyEnv);
  }

  /**
   * The check ignores case. For example, "...?SERVICE=WMS" contains "service=" but not
   * "service=wfs" and is rejected, while "...?service=WFS&request=GetCapabilities" and URLs
   * without a service parameter go on to client creation. A null URL throws a NullPointerException
   * at the lowercase call because it comes before the try.
   */
  @Override
  public boolean isValidUrl(String aURL) {
    // if service= is specified and is not equal to WFS, we cannot connect
    if ((aURL.toLowerCase().contains("service=")) && (!aURL.toLowerCase().contains("service=wfs"))) {
      return false;
    }

    //try to create a WFS client
    try {
      // The client is discarded; only whether creation succeeds matters.
      createClient(aURL);
      return true;
    } catch (TLcdOWSServerException | TLcdOWSDecodingException | TLcdOWSUnsupportedVersionException |
             TLcdOWSTransportException | RuntimeException aE) {
      return false;
    }
  }

  @Override
  public TLcdWFSClient createSource(String s) {
    return createClientOrNull(s);
  }
}
