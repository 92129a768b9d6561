/*
 * Checks whether a URI points to a reachable tile store and hands out a data source for it.
 * canConnect parses the URI, gets the tile store from the provider, waits for its store and
 * coverage metadata, and caches the resulting connection under the URI string. connect runs
 * canConnect and then removes and returns that cached entry, so each cached connection is handed
 * out at most once. Connections that were checked but never handed out stay in the map until
 * dispose disposes them and clears it.
 */
package com.luciad.lucy.addons.fusion.client;

import com.luciad.fusion.tilestore.MetadataField;
import com.luciad.fusion.tilestore.MetadataQuery;
import com.luciad.fusion.tilestore.TileStore;
import com.luciad.fusion.tilestore.TileStoreProvider;
import com.luciad.internal.fusion.tilestore.TileStoreMetadataCollector;
import com.luciad.internal.lucy.util.connections.ServiceConnector;
import com.luciad.internal.util.CompactMap;
import com.luciad.model.ILcdDataSource;
import com.luciad.util.Disposable;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.net.URI;
import java.util.Map;

class FusionTileStoreConnector implements ServiceConnector, Disposable {

  private static final Logger logger = LoggerFactory.getLogger(FusionTileStoreConnector.class);

  private final TileStoreProvider tileStoreProvider;

  /**
   * Keeps references to TLcyTileStoreConnection objects until they are handed out by connect
   * or the connector gets disposed (in which case we dispose all connections).
   */
  private final Map<String, TLcyTileStoreConnection> connections = new CompactMap(1);

  public FusionTileStoreConnector(TileStoreProvider tileStoreProvider) {
    this.tileStoreProvider = tileStoreProvider;
  }

  @Override
  public boolean canConnect(String aURI) {
    // A connection cached by an earlier successful check answers at once, without querying the
    // store again.
    if (connections.containsKey(aURI)) {
      return true;
    }
    URI uri = TileStoreFileTypeDescriptor.parseTileStoreUri(aURI);
    // Strings that do not parse as tile store URIs are rejected before any service is contacted.
    if (uri == null) {
      return false;
    }
    if (logger.isDebugEnabled()) {
      logger.debug("Looking for a LTS service at " + aURI);
    }
    try {
      TileStore tileStore = tileStoreProvider.getTileStore(uri);
      TileStoreMetadataCollector tileStoreMetadata = new TileStoreMetadataCollector();
      // get() blocks until the metadata query finishes; any failure, including an interrupted
      // wait, is caught below, so this method returns false instead of throwing.
      tileStore.queryMetadata(tileStoreMetadata, MetadataQuery.newBuilder().fields(new MetadataField[]{MetadataField.STORE, MetadataField.COVERAGES}).build()).get();
      connections.put(aURI, new TLcyTileStoreConnection(tileStoreMetadata.getMetadata(), tileStore));
      return true;
    } catch (Exception e) {
      // At trace level the exception is logged with its stack trace (through debug); at debug
      // level only the URI is logged.
      if (logger.isTraceEnabled()) {
        logger.debug("Fusion failed to connect to: " + aURI, e);
      } else if (logger.isDebugEnabled()) {
        logger.debug("Fusion failed to connect to: [" + aURI + "]. Activate TRACE logging to inspect the exception stack trace.");
      }
    }
    return false;
  }

  @Override
  public ILcdDataSource connect(String aURI) {
    // Removing the entry passes ownership of the connection to the caller, so dispose will no
    // longer touch it; a second connect for the same URI checks the store again and builds a new
    // connection.
    if (canConnect(aURI)) {
      return connections.remove(aURI);
    }
    throw new IllegalArgumentException("Call canConnect before calling the connect method");
  }

  @Override
  public boolean accepts(String aURI) {
    // Only the URI syntax is checked here; no service is contacted, unlike canConnect.
    return TileStoreFileTypeDescriptor.parseTileStoreUri(aURI) != null;
  }

  @Override
  public void dispose() {
    // Only connections still in the map, that is checked but not yet returned by connect, are
    // disposed here.
    for (TLcyTileStoreConnection c : connections.values()) {
      c.dispose();
    }
    connections.clear();
  }
}
