/*
 * Gives one shared transport factory, created on the first getInstance call, that allows 200
 * connections per route and 400 in total.
 */
package com.luciad.internal.fusion.client.transport;

import com.luciad.io.transport.TLcdTransportFactory;

/**
 * Standard TLcdTransportFactory, except with a singleton instance.
 */
public class TLinApacheHttpTransportFactory extends TLcdTransportFactory {

  /**
   * The JVM initialises the holder class once, on first access, so INSTANCE is built a single time
   * without explicit locking.
   */
  private static class Holder {
    private static final TLinApacheHttpTransportFactory INSTANCE = new TLinApacheHttpTransportFactory();
  }

  private TLinApacheHttpTransportFactory() {
    setMaxConnectionsPerRoute(200);
    setMaxTotalConnections(400);
  }

  public static TLinApacheHttpTransportFactory getInstance() {
    return Holder.INSTANCE;
  }
}
