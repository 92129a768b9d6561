/*
 * Fills a cache store from a load request by passing one TileStoreVisitor, bound to the request's
 * coverage context and tile grid, as all three visitors.
 */
package com.luciad.internal.fusion.tilestore.cache;

public class TileLoader {

  public TileLoader() {
  }

  public void process(
        TileLoadRequest aLoadRequest,
        TileCacheStore aFillStore
  ) {
    TileStoreVisitor tileStoreVisitor = new TileStoreVisitor(aFillStore, aLoadRequest.getCoverageContext(), aLoadRequest.getTileGrid());
      aLoadRequest.accept(tileStoreVisitor, tileStoreVisitor, tileStoreVisitor);
  }
}
