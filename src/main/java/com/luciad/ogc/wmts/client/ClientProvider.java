package com.luciad.ogc.wmts.client;

/**
 *
 * Provides access to a {@link TLcdWMTSClient}.
 *
 */
public interface ClientProvider {
  /**
   * Returns the client this provider gives access to.
   */
  TLcdWMTSClient getClient();
}
