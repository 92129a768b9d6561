package com.luciad.io.transport;

import com.luciad.util.ILcdDisposable;

import java.io.IOException;

/**
 * Interface for a component that performs basic transport
 * (http, file, ...) operations. Its owner disposes it when done, which releases its connections.
 */
public interface ILcdTransport extends ILcdDisposable {
  /**
   * Performs a request using the defined transport.
   *
   * @param aRequest  The request.
   * @return The response of the request.
   * @throws IOException in case of IO issues.
   */
  TLcdTransportResponse performRequest( TLcdTransportRequest aRequest ) throws IOException;
}
