package com.luciad.fusion.client;

import com.luciad.fusion.common.TLfnLTSCapabilities;
import com.luciad.fusion.tilestore.ALfnTileStore;
import com.luciad.fusion.tilestore.TLfnServiceException;
import com.luciad.internal.fusion.client.TLinClientEnvironment;
import com.luciad.internal.fusion.client.TLinLTSClientTileStore;
import com.luciad.io.transport.ILcdTransport;
import com.luciad.io.transport.TLcdTransportRequest;
import com.luciad.io.transport.TLcdTransportResponse;

import java.io.IOException;
import java.net.URI;

/**
 * Class that represents a remote LTS service.
 *
 * To obtain an instance of this class, please have a look at
 * the TLfnClientFactory class.
 */
@SuppressWarnings({"unused", "EmptyMethod"})
public class TLfnLTSClient {

  private final URI uri;
  private final TLinLTSClientTileStore tileStore;

  // Package-private, so instances come only from TLfnClientFactory. The tile store is created
  // eagerly, so connection or service failures surface from createLTSClient.
  TLfnLTSClient(
      TLinClientEnvironment aClientEnvironment,
      URI aUri,
      ILcdTransport aTransport,
      boolean aOwnsTransport
  ) throws IOException, TLfnServiceException {
    // Stored exactly as given. getURI returns this same instance.
    this.uri = aUri;
    this.tileStore = TLinLTSClientTileStore.create(
        aClientEnvironment,
        aUri,
        aTransport,
        aOwnsTransport);
  }

  /**
   * Reads the LTS capabilities from the remote LTS service.
   *
   * @return the LTS capabilities.
   * @throws IOException when the capabilities file cannot be read properly.
   * @throws TLfnServiceException when an error occurs while reading the capabilities file.
   */
  public TLfnLTSCapabilities getCapabilities() throws IOException, TLfnServiceException {
    return tileStore.getLTSCapabilities();
  }

  /**
   * Returns the URI of the remote LTS service.
   *
   * @return the URI of the remote LTS service.
   */
  public URI getURI() {
    return uri;
  }

  /**
   * Returns the TileStore that represents the remote LTS service.
   *
   * @return a LTS client TileStore.
   */
  public ALfnTileStore getTileStore() {
    // The same tile store is returned on every call. It is the one created in the constructor.
    return tileStore;
  }

  /**
   * Perform a request. Use this method to access operations other than the tile model.
   * @param aOperationName the name of an operation without leading or trailing '/'.
   * @param aRequest the request to perform
   * @return the response
   * @throws IOException when an IO error occurs.
   */
  public TLcdTransportResponse performRequest(String aOperationName, TLcdTransportRequest aRequest) throws IOException {
    // Goes through the same tile store as tile access. aOperationName must have no leading or
    // trailing '/'.
    return tileStore.performRequest(aOperationName, aRequest);
  }
}
