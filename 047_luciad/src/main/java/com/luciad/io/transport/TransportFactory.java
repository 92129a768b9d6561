package com.luciad.io.transport;

/**
 * Creates transports
 */
public interface TransportFactory {
  /**
   * Creates a new instance of a transport
   * @return the created transport
   */
  Transport createTransport();
}
