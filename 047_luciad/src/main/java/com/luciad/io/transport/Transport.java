package com.luciad.io.transport;

import com.luciad.util.Disposable;

import java.io.IOException;

/**
 * Provides an abstraction for executing requests.
 */
public interface Transport extends Disposable {

  /**
   * Executes the given request and returns a transport response. The request may refer to a number of access points.
   * The response provides access to the returned data.
   *
   * @param aRequest the request to execute
   * @return A transport response
   * @throws IOException if there was an error executing the request
   */
  TransportResponse execute(TransportRequest aRequest) throws IOException;

  /**
   * Disposes this transport. Does nothing by default.
   */
  @Override
  default void dispose() {
  }
}
