package com.luciad.internal.earth.tileset.raster;

import com.luciad.earth.tileset.ALcdEarthTile;
import com.luciad.earth.tileset.ILcdEarthRasterTileSetCoverage;
import com.luciad.earth.tileset.ILcdEarthTileSet;
import com.luciad.earth.tileset.ILcdEarthTileSetCallback;
import com.luciad.earth.tileset.ILcdEarthTileSetCoverage;
import com.luciad.earth.tileset.TLcdEarthTile;
import com.luciad.earth.tileset.TLcdEarthTileFormat;
import com.luciad.earth.tileset.datatype.TLcdEarthElevationData;
import com.luciad.earth.tileset.util.splitter.TLcdEarthElevationDataSplitter;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.shape.shape3D.TLcdXYZBounds;

/**
 * Composite elevation tile set can be used to construct a composite elevation tile set by nesting multiple
 * elevation tile sets. If a tile in a tile set contains undefined elevation values, subsequent tile sets are
 * queried (according to the order of the layers) for defined values until all values
 * for the nested tile are updated or the last tile set has been reached.
 * <p/>
 * The elevation range of the composite tile is widened with the elevation ranges of the tiles that were
 * queried.
 */
public class TLinEarthCompositeElevationTileSet extends ALinEarthCompositeTileSet {

  private static final TLcdEarthTileFormat elevationFormat = new TLcdEarthTileFormat(TLcdEarthElevationData.class);
  private static final TLcdEarthElevationDataSplitter elevationSplitter = new TLcdEarthElevationDataSplitter();

  /**
   * Create a new composite elevation tile set from the given top tile set and coverage.
   */
  public TLinEarthCompositeElevationTileSet(ILcdEarthTileSet aTopTileSet,
                                            ILcdEarthRasterTileSetCoverage aTopCoverage) {
    super(
        aTopTileSet,
        aTopCoverage,
        ILcdEarthTileSetCoverage.CoverageType.ELEVATION,
        elevationSplitter,
        elevationFormat);
  }

  /**
   * Create a new composite elevation tile set without any layers.
   */
  public TLinEarthCompositeElevationTileSet(ILcdBounds aBounds,
                                            int aLevelCount,
                                            long aTileRowCount,
                                            long aTileColumnCount,
                                            ILcdGeoReference aGeoReference,
                                            int aTileSize) {
    super(
        aBounds,
        aLevelCount,
        aTileRowCount,
        aTileColumnCount,
        aGeoReference,
        elevationFormat,
        ILcdEarthTileSetCoverage.CoverageType.ELEVATION,
        aTileSize,
        aTileSize,
        elevationSplitter);
  }


  @Override
  protected void produceCompositeTile(ILcdEarthTileSetCoverage aCoverage,
                                      int aLevel,
                                      long aTileX,
                                      long aTileY,
                                      ILcdGeoReference aGeoReference,
                                      TLcdEarthTileFormat aFormat,
                                      ILcdEarthTileSetCallback aCallback,
                                      Object aContext,
                                      int aLayerCount,
                                      ALcdEarthTile[] aTiles,
                                      boolean[] aRetrievedTile, int aAvailableTileIndex)
      throws Exception {
    // Extract positional data.
    ALcdEarthTile availableTile = aTiles[aAvailableTileIndex];
    // The elevations are cloned because NaN values are filled in place and the layer's own tile
    // data must stay unchanged.
    double[] compositeElevations = ((TLcdEarthElevationData) availableTile.getData()).getElevations().clone();
    ILcdBounds bounds = availableTile.getBounds();
    double x = bounds.getLocation().getX();
    double y = bounds.getLocation().getY();
    double compositeZ = bounds.getLocation().getZ();
    double w = bounds.getWidth();
    double h = bounds.getHeight();
    double compositeMaxZ = compositeZ + bounds.getDepth();

    //convert NaNs to something more useful
    if (Double.isNaN(compositeZ)) {
      // The range is seeded with infinities so any real layer range replaces it; if nothing real
      // is found, compositeZ stays greater than compositeMaxZ.
      compositeZ = Double.POSITIVE_INFINITY;
    }
    if (Double.isNaN(compositeMaxZ)) {
      compositeMaxZ = Double.NEGATIVE_INFINITY;
    }

    //iterate over elevation values, replacing NaN values with elevation from subsequent tiles, if available
    for (int elevationIndex = 0; elevationIndex != compositeElevations.length; elevationIndex++) {
      double elevation = compositeElevations[elevationIndex];

      if (Double.isNaN(elevation)) {
        // Layers are searched in priority order from the first tile that has data; the first
        // defined value wins.
        for (int j = aAvailableTileIndex; j != aLayerCount; j++) {
          ALcdEarthTile fallbackTile;

          // If before we've already retrieved this tile, then reuse the tile
          if (aRetrievedTile[j]) {
            fallbackTile = aTiles[j];
          }

          // Else retrieve tile (with fallback) and widen the elevation range.
          else {
            // Layers below the first real tile are fetched lazily, only when a NaN needs them, and
            // may use a lower-level fallback.
            fallbackTile = aTiles[j] = getTile(fLayers.get(j), aLevel, aTileX, aTileY, aGeoReference, aContext);
            if (fallbackTile != null) {
              ILcdBounds fallbackBounds = fallbackTile.getBounds();
              double z = fallbackBounds.getLocation().getZ();
              // The range is widened only for newly fetched tiles, even when they fill no value.
              // Tiles fetched earlier as fallbacks for upper layers never change the range.
              if (z < compositeZ) {
                compositeZ = z;
              }
              double maxZ = z + fallbackBounds.getDepth();
              if (maxZ > compositeMaxZ) {
                compositeMaxZ = maxZ;
              }
            }
            aRetrievedTile[j] = true;
          }

          if (fallbackTile != null) {
            elevation = ((TLcdEarthElevationData) fallbackTile.getData()).getElevations()[elevationIndex];
            if (!Double.isNaN(elevation)) {
              compositeElevations[elevationIndex] = elevation;
              break;
            }
          }
        }
      }
    }

    TLcdEarthElevationData compositeElevationData;
    ILcd3DEditableBounds compositeBounds;
    //Do we have valid composite Z values?
    if (compositeZ > compositeMaxZ) {
      compositeElevationData = new TLcdEarthElevationData(compositeElevations, fTileWidth, fTileHeight, Double.NaN, Double.NaN);
      compositeBounds = new TLcdXYZBounds(x, y, Double.NaN, w, h, Double.NaN);
    } else {
      compositeElevationData = new TLcdEarthElevationData(compositeElevations, fTileWidth, fTileHeight, compositeZ, compositeMaxZ);
      compositeBounds = new TLcdXYZBounds(x, y, compositeZ, w, h, compositeMaxZ - compositeZ);
    }

    // Create composite tile
    TLcdEarthTile compositeTile =
        new TLcdEarthTile(compositeBounds, compositeElevationData,
                          aLevel, aTileX, aTileY, aCoverage, aGeoReference, aFormat);

    // Publish composite data.
    aCallback.tileAvailable(compositeTile, aContext);
  }
}
