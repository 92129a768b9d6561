/*
 * Rebuilds a geometry tile that already exists from the elevation tiles it was made from.
 * Elevation tiles the source tile holds are refreshed through updateTile instead of being produced
 * again. When every collected elevation tile is the same object the source tile holds, the source
 * tile itself is delivered instead of a new one. Gathering tiles, neighbours and fallbacks is
 * inherited unchanged.
 */
package com.luciad.internal.earth.tileset.terrain;

import com.luciad.earth.tileset.ALcdEarthTile;
import com.luciad.earth.tileset.ILcdEarthRasterTileSetCoverage;
import com.luciad.earth.tileset.ILcdEarthTileSet;
import com.luciad.earth.tileset.ILcdEarthTileSetCallback;
import com.luciad.earth.tileset.TLcdEarthTileFormat;
import com.luciad.earth.tileset.TLcdEarthTileOperationMode;
import com.luciad.internal.earth.tileset.util.CancellableTask;
import com.luciad.internal.earth.tileset.util.TLinEarthEditableTileID;
import com.luciad.internal.earth.tileset.util.TileRequest;
import com.luciad.reference.ILcdGeoReference;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * TileRequestLifeCycle that updates the elevation tiles of an existing source tile.
 *
 * The elevation tiles can be obtained from this source tile.
 */
public class TileUpdateLifeCycle extends TileRequestLifeCycle {

  private final TLinEarthElevationToGeometryTile sourceTile;

  public TileUpdateLifeCycle(TileRequest aRequest,
                             TLcdEarthTileOperationMode aMode,
                             WeakReference<ElevationGeometryConfig> aContextRef,
                             ALcdEarthTile aTile,
                             boolean aFallbackTile) {
    super(aRequest, aMode, aContextRef, aFallbackTile);
    // The cast throws a ClassCastException if the given tile is not a
    // TLinEarthElevationToGeometryTile.
    sourceTile = (TLinEarthElevationToGeometryTile) aTile;
  }

  protected void produceTile(ILcdEarthTileSet aElevationTileSet, TLinEarthEditableTileID aTileCoordinate,
                             ILcdEarthRasterTileSetCoverage aElevationCoverage, ILcdGeoReference aElevationReference,
                             TLcdEarthTileFormat aElevationFormat, TLcdEarthTileOperationMode aMode,
                             ILcdEarthTileSetCallback aCallback, Object aContext) {

    ALcdEarthTile tile = sourceTile.getElevationTile(aTileCoordinate);
    // Empty placeholders are produced anew rather than updated, as are tiles the source tile does
    // not have.
    if (tile != null && !isEmptyTile(tile)) {
      aElevationTileSet.updateTile(tile, aMode, aCallback, aContext);
    } else {
      super.produceTile(aElevationTileSet, aTileCoordinate, aElevationCoverage, aElevationReference, aElevationFormat,
                        aMode, aCallback, aContext);
    }
  }

  protected CancellableTask createRequestTask(ElevationGeometryConfig aContext, TileRequest aRequest, HashMap<TLinEarthEditableTileID, ALcdEarthTile> aTiles) {
    if (hasChangedTiles(aTiles)) {
      return super.createRequestTask(aContext, aRequest, aTiles);
    }
    return new SourceTileTask(sourceTile, aRequest);
  }

  /**
   * Tiles are compared by identity, so a tile updated into a new object, or a null where the
   * source tile had one, counts as a change. Source tiles that are missing from the map are not
   * checked.
   */
  private boolean hasChangedTiles(HashMap<TLinEarthEditableTileID, ALcdEarthTile> aTiles) {
    for (Map.Entry<TLinEarthEditableTileID, ALcdEarthTile> entry : aTiles.entrySet()) {
      if (entry.getValue() != sourceTile.getElevationTile(entry.getKey())) {
        return true;
      }
    }
    return false;
  }

  /**
   * Final task (isDone true) that hands the unchanged source tile back to the request's callback.
   */
  private static class SourceTileTask implements CancellableTask {

    private final TileRequest request;
    private final TLinEarthElevationToGeometryTile sourceTile;

    /**
     * The arguments come in the order source tile, then request.
     */
    public SourceTileTask(TLinEarthElevationToGeometryTile aOriginalTile, TileRequest aRequest) {
      request = aRequest;
      sourceTile = aOriginalTile;
    }

    public boolean isDone() {
      return true;
    }

    public void cancel() {
    }

    public void run() {
      request.getCallback().tileAvailable(sourceTile, request.getContext());
    }
  }
}
