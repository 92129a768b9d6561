package com.luciad.fusion.facade;

import com.luciad.fusion.metadata.FusionRelease;
import com.luciad.fusion.tilestore.TileStore;
import com.luciad.fusion.tilestore.TileStoreException;
import com.luciad.internal.fusion.client.ClientEnvironment;
import com.luciad.internal.fusion.client.LtsClientTileStore;
import com.luciad.io.transport.RequestParameters;
import com.luciad.io.transport.ResponseReader;
import com.luciad.io.transport.Transport;

import java.io.IOException;
import java.net.URI;

/**
 * A connection to a tile store, obtained from a {@link TileStoreOpener}.
 */
public class StoreConnection {

  private final URI uri;
  private final LtsClientTileStore tileStore;

  /**
   * Package-private, so connections are only created by TileStoreOpener.openWith after it has
   * checked the URI scheme.
   */
  StoreConnection(ClientEnvironment client, URI uri, Transport ta, boolean transfer) throws IOException, TileStoreException {
    this.uri = uri;
    // With transfer true, the transport is passed on together with the instruction that it is
    // handed over.
    this.tileStore = LtsClientTileStore.open(client, uri, ta, transfer);
  }

  /**
   * Gives the metadata of the store.
   *
   * @return the metadata of the store.
   * @throws IOException        when retrieving the metadata fails.
   * @throws TileStoreException when retrieving the metadata fails.
   */
  public FusionRelease getSourceModel() throws IOException, TileStoreException {
    // Delegates to getCapabilities of the store, so the same IOException and TileStoreException
    // apply.
    return tileStore.getCapabilities();
  }

  /**
   * Returns the URI that was used to open this <code>StoreConnection</code>.
   *
   * @return the URI that was used to open this <code>StoreConnection</code>.
   */
  public URI getURI() {
    return uri;
  }

  /**
   * @return The LuciadFusion tile store associated with this connection.
   */
  public TileStore getTileStore() {
    return tileStore;
  }

  /**
   * Sends a request to the tile store.
   *
   * @param command the command to execute.
   * @param params  the parameters of the request.
   * @return the result of the command.
   * @throws IOException when the request fails.
   */
  public ResponseReader openReader(String command, RequestParameters params)
          throws IOException {
    // The command and the parameters reach the store as given. Nothing is checked here.
    return tileStore.execute(command, params);
  }

}
