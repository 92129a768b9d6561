/*
 * Turns text into Fusion tile store connections for a connection factory. canHandle only checks
 * that the text parses as a tile store URI. isValidUrl also opens the tile store, runs a
 * coverage-and-theme query and caches the resulting connection under that exact string, so a later
 * connect or createSource for the same string hands out that connection without querying again.
 * connect takes the entry out of the cache, and dispose disposes only connections still cached.
 */
package com.luciad.lucy.addons.fusion.client;

import com.luciad.fusion.tilestore.ALfnTileStore;
import com.luciad.fusion.tilestore.ALfnTileStoreProvider;
import com.luciad.fusion.tilestore.ELfnResourceType;
import com.luciad.fusion.tilestore.TLfnQuery;
import com.luciad.internal.fusion.tilestore.TLinQueryHandler;
import com.luciad.internal.lucy.util.connection.ConnectionFactory;
import com.luciad.internal.util.TLinLRUCache;
import com.luciad.model.ILcdDataSource;
import com.luciad.util.ILcdDisposable;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.net.URI;
import java.util.Collection;
import java.util.Map;
import java.util.concurrent.Future;

class FusionConnectionProvider implements ConnectionFactory, ILcdDisposable {

  private static final ILcdLogger sLogger = TLcdLoggerFactory.getLogger(FusionConnectionProvider.class);

  private final ALfnTileStoreProvider tileStoreProvider;
  //caches the last connection that was checked with isValidUrl() so we can check the connection for validity only once
  private final Map<String, TLcyTileStoreConnection> connections = new TLinLRUCache<String, TLcyTileStoreConnection>(1);

  public FusionConnectionProvider(ALfnTileStoreProvider aTileStoreProvider) {
    tileStoreProvider = aTileStoreProvider;
  }

  @Override
  public boolean isValidUrl(String aUri) {
    // A cached entry means a query for this exact string already succeeded, so true is returned
    // without contacting the tile store again.
    if (connections.containsKey(aUri)) {
      return true;
    }

    URI parsedUri = TileStoreFileTypeDescriptor.toTileStoreUri(aUri);
    if (parsedUri == null) {
      return false;
    }

    if (sLogger.isDebugEnabled()) {
      sLogger.debug("Looking for a LTS service at " + aUri);
    }

    try {
      ALfnTileStore tileStore = tileStoreProvider.getTileStore(parsedUri);
      TLinQueryHandler tileStoreHandler = new TLinQueryHandler();

      TLfnQuery query = TLfnQuery.newBuilder()
              .resourceTypes(ELfnResourceType.COVERAGE, ELfnResourceType.THEME)
              .build();

      Future<?> future = tileStore.query(tileStoreHandler, query);
      // get blocks until the query has finished and rethrows its failure, so a failed query lands
      // in the catch and yields false; the handler's results are read only after completion.
      future.get();
      connections.put(aUri, new TLcyTileStoreConnection(tileStoreHandler.getResults(), tileStore));

      return true;
    } catch (Exception e) {
      if (sLogger.isTraceEnabled()) {
        sLogger.debug("Fusion failed to connect to: " + aUri, e);
      } else if (sLogger.isDebugEnabled()) {
        sLogger.debug("Fusion failed to connect to: [" + aUri + "]. Activate TRACE logging to inspect the exception stack trace.");
      }
    }

    return false;
  }

  public ILcdDataSource connect(String aUri) {
    if (isValidUrl(aUri)) {
      // isValidUrl has either found or just stored the entry, so remove returns it and empties the
      // cache; a second connect for the same string runs the query again.
      return connections.remove(aUri);
    } else {
      // Reached when the text is not a tile store URI or the tile store query failed.
      throw new IllegalArgumentException("Call isValidUrl before calling the connect method");
    }
  }

  @Override
  public boolean canHandle(String aText) {
    URI parsedUri = TileStoreFileTypeDescriptor.toTileStoreUri(aText);
    return parsedUri != null;
  }

  @Override
  public void dispose() {
    // Only connections that were validated but never taken by connect are still here; those
    // returned by connect belong to the caller.
    Collection<TLcyTileStoreConnection> values = connections.values();
    for (TLcyTileStoreConnection value : values) {
      value.dispose();
    }

    connections.clear();
  }

  @Override
  public Object createSource(String aPath) {
    // Same as connect, including the IllegalArgumentException on an invalid URI.
    return connect(aPath);
  }

}
