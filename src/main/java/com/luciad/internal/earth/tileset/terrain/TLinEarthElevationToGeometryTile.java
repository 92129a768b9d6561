/*
 * Represents a geometry tile that remembers the elevation tiles it was computed from, keyed by
 * tile ID. The createMinimalTile override makes the minimal tile an
 * ElevationToGeometryMinimalTile, and the constructor casts to that type to store the elevation
 * map on it. Elevation lookups and the outdated check go through that minimal tile, so the minimal
 * tile alone can answer them. The geometry tile counts as outdated when any stored elevation tile
 * that is an ILinEarthTile reports itself outdated.
 */
package com.luciad.internal.earth.tileset.terrain;

import com.luciad.earth.tileset.ALcdEarthTile;
import com.luciad.earth.tileset.ILcdEarthTileSetCoverage;
import com.luciad.earth.tileset.TLcdEarthTile;
import com.luciad.earth.tileset.TLcdEarthTileFormat;
import com.luciad.internal.earth.tileset.ILinEarthTile;
import com.luciad.internal.earth.tileset.TLinEarthMinNoDataTile;
import com.luciad.internal.earth.tileset.util.TLinEarthEditableTileID;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdBounds;

import java.util.Date;
import java.util.Map;

public class TLinEarthElevationToGeometryTile extends TLinEarthMinNoDataTile implements ElevationTileSource {

  public TLinEarthElevationToGeometryTile(ILcdBounds aBounds,
                                          Object aData,
                                          int aLevel,
                                          long aTileX,
                                          long aTileY,
                                          ILcdEarthTileSetCoverage aCoverage,
                                          ILcdGeoReference aGeoReference,
                                          TLcdEarthTileFormat aFormat,
                                          Map<TLinEarthEditableTileID, ALcdEarthTile> aTiles) {
    super(aBounds, aData, aLevel, aTileX, aTileY, aCoverage, aGeoReference, aFormat);
    // The given map object itself is kept, not a copy, so later changes to it show through
    // getElevationTile and isOutDated.
    getElevationMinimalTile().setElevationTiles(aTiles);
  }

  /**
   * Chosen in place of the default minimal tile so the elevation map can live on it.
   */
  @Override
  protected ElevationToGeometryMinimalTile createMinimalTile(ILcdBounds aBounds,
                                                             int aLevel,
                                                             long aTileX,
                                                             long aTileY,
                                                             ILcdEarthTileSetCoverage aCoverage,
                                                             ILcdGeoReference aGeoReference,
                                                             TLcdEarthTileFormat aFormat,
                                                             Date aCreationDate) {
    return new ElevationToGeometryMinimalTile(aBounds, aLevel, aTileX, aTileY, aCoverage, aGeoReference, aFormat, aCreationDate);
  }

  private ElevationToGeometryMinimalTile getElevationMinimalTile() {
    // The cast holds because createMinimalTile returns this subtype.
    return (ElevationToGeometryMinimalTile) super.getMinimalTile();
  }


  @Override
  public ALcdEarthTile getElevationTile(TLinEarthEditableTileID aTileCoordinate) {
    return getElevationMinimalTile().getElevationTile(aTileCoordinate);
  }

  @Override
  public boolean isOutDated() {
    return getElevationMinimalTile().isOutDated();
  }

  /**
   * A data-less minimal tile (its data is passed as null) that still answers elevation lookups and
   * outdated checks.
   */
  protected static class ElevationToGeometryMinimalTile extends TLcdEarthTile implements ElevationTileSource {

    private Map<TLinEarthEditableTileID, ALcdEarthTile> elevationTiles;

    public ElevationToGeometryMinimalTile(ILcdBounds aBounds, int aLevel, long aTileX, long aTileY, ILcdEarthTileSetCoverage aCoverage, ILcdGeoReference aGeoReference, TLcdEarthTileFormat aFormat, Date aCreationDate) {
      super(aBounds, null, aLevel, aTileX, aTileY, aCoverage, aGeoReference, aFormat, aCreationDate);
    }

    @Override
    public synchronized ALcdEarthTile getElevationTile(TLinEarthEditableTileID aTileCoordinate) {
      return elevationTiles.get(aTileCoordinate);
    }

    public void setElevationTiles(Map<TLinEarthEditableTileID, ALcdEarthTile> aElevationTiles) {
      elevationTiles = aElevationTiles;
    }

    @Override
    public boolean isOutDated() {
      // A geometry tile is outdated as soon as one of its elevation tiles is outdated
      for (ALcdEarthTile tile : elevationTiles.values()) {
        if (tile instanceof ILinEarthTile) {
          if (((ILinEarthTile) tile).isOutDated()) {
            return true;
          }
        }
      }
      return false;
    }

    @Override
    public ALcdEarthTile getMinimalTile() {
      // It returns itself because it already is the minimal form and holds the elevation map.
      return this;
    }
  }
}
