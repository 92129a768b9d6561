/*
 * Fetches vector feature tiles by coordinate, either plainly or with a TileHandler that receives
 * the tile or a RuntimeException; cancel takes the same coordinate and handler pair.
 */
package com.luciad.internal.fusion.tilestore.model;

import com.luciad.fusion.core.TLfnTileCoordinates;

public interface ILinVectorTileRetriever {

  TLinVectorFeatureTile getTile(TLfnTileCoordinates aTileCoordinate);

  TLinVectorFeatureTile getTile(TLfnTileCoordinates aTileCoordinate, TileHandler aHandler);

  void cancel(TLfnTileCoordinates aTileCoordinate, TileHandler aHandler);

  void dispose();

  interface TileHandler {

    void handle(TLfnTileCoordinates aTileCoordinate, TLinVectorFeatureTile aTile);

    void fail(TLfnTileCoordinates aTileCoordinate, RuntimeException aRuntimeException);

  }

}
