package com.luciad.io.transport;

/**
 * Interface for a factory that creates an ILcdTransport object.
 * The {@link #createTransport() createTransport} method can create
 * multiple transport objects.
 *
 */
public interface ILcdTransportFactory {
  /**
   * Creates and initializes a new ILcdTransport object using the
   * configuration of the factory.
   * @return a new transport object.
   */
  ILcdTransport createTransport();
}
