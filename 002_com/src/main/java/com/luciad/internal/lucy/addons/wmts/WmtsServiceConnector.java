package com.luciad.internal.lucy.addons.wmts;

import com.luciad.internal.lucy.util.connections.ServiceConnector;
import com.luciad.internal.util.ExceptionUtil;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.model.ILcdDataSource;
import com.luciad.ogc.wmts.client.TLcdWMTSDataSource;

import java.net.URI;

/**
 * The {@link ServiceConnector} for the WMTS add-on.
 */
class WmtsServiceConnector implements ServiceConnector {
  private final ILcyLucyEnv lucyContext;

  /**
   * Creates a new WMTS service connector.
   *
   * @param aLucyContext The Lucy context used to create the WMTS client.
   */
  WmtsServiceConnector(ILcyLucyEnv aLucyContext) {
    lucyContext = aLucyContext;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean canConnect(String aServiceURL) {
    WmtsClientConnector.LOG.trace("WMTS: Trying to connect to [" + aServiceURL + "]");
    // Only URLs passing isValidWmtsUrl are tried. Building a client is the connection test, and
    // the client is then discarded.
    if (accepts(aServiceURL)) {
      try {
        // Malformed URLs make URI.create throw, and the catch below turns that into false.
        WmtsClientFactory.createClient(URI.create(aServiceURL), lucyContext);
        return true;
      } catch (Exception ex) {
        // Only report the exceptions that deserve a warning
        if (ExceptionUtil.shouldReport(ex)) {
          WmtsClientConnector.LOG.warn("Problem connecting as WMTS server to " + aServiceURL + "\n" + ex.getMessage(), ex); //NOI18N
        }
        WmtsClientConnector.LOG.trace("WMTS: creating the TLcdWMTSClient instance for [" + aServiceURL + "] failed", ex);
        return false;
      }
    }
    return false;
  }

  /**
   * Creates a WMTS data source for the given URL.
   *
   * @param aServiceURL The base URL of the WMTS service.
   * @return The WMTS data source.
   */
  public ILcdDataSource createDataSource(String aServiceURL) {
    return buildDataSource(aServiceURL);
  }

  /**
   * Creates a new WMTS data source with the given URL.
   *
   * @param aServiceURL The base URL of the WMTS service.
   * @return The WMTS data source.
   */
  private TLcdWMTSDataSource buildDataSource(String aServiceURL) {
    // Builds from the raw URL string without contacting the server or calling accepts.
    return TLcdWMTSDataSource.newBuilder().url(aServiceURL).build();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean accepts(String aServiceURL) {
    return WmtsClientConnector.isValidWmtsUrl(aServiceURL);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public Object connect(String aServiceURL) {
    return createDataSource(aServiceURL);
  }
}
