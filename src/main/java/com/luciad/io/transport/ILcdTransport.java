package com.luciad.io.transport;

import java.io.IOException;

/**
 * Interface for a component that performs basic transport
 * (http, file, ...) operations.
 *
 */
public interface ILcdTransport {
  /**
   * Performs a request using the defined transport.
   *
   * @param aRequest  The request.
   * @return The response of the request.
   * @throws IOException in case of IO issues.
   */
  TLcdTransportResponse performRequest( TLcdTransportRequest aRequest ) throws IOException;
}
