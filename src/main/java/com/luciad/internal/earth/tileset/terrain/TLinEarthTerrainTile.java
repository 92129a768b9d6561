/*
 * A terrain tile that keeps no geometry or texture state of its own and forwards every getter and
 * setter for it to its minimal tile. The nested MinimalTerrainTile is that minimal tile: it holds
 * the geometry tile, the texture tile and their two fallback flags. createMinimalTile builds it,
 * and getMinimalTerrainTile casts back to it on each call, so all reads and writes through the
 * outer tile land on that shared object. Equality and the outdated check are computed on the
 * minimal tile from those four values.
 */
package com.luciad.internal.earth.tileset.terrain;

import com.luciad.earth.tileset.ALcdEarthTile;
import com.luciad.earth.tileset.ILcdEarthTileSetCoverage;
import com.luciad.earth.tileset.TLcdEarthTile;
import com.luciad.earth.tileset.TLcdEarthTileFormat;
import com.luciad.internal.earth.tileset.ILinEarthTile;
import com.luciad.internal.earth.tileset.TLinEarthMinNoDataTile;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdBounds;

import java.util.Date;

/**
 * <p>
 * Terrain tile that keeps its geometry and texture tiles on its minimal tile.
 * </p>
 */
public class TLinEarthTerrainTile extends TLinEarthMinNoDataTile implements ILinEarthTerrainTile {

  /**
   * Creates a terrain tile.
   */
  public TLinEarthTerrainTile(ILcdBounds aBounds,
                              Object aData,
                              int aLevel,
                              long aTileX,
                              long aTileY,
                              ILcdEarthTileSetCoverage aCoverage,
                              ILcdGeoReference aGeoReference,
                              TLcdEarthTileFormat aFormat) {
    super(aBounds, aData, aLevel, aTileX, aTileY, aCoverage, aGeoReference, aFormat);
  }

  /**
   * Builds the tile that stores the geometry and texture state; nothing in this class keeps that
   * state anywhere else.
   */
  @Override
  protected TLcdEarthTile createMinimalTile(ILcdBounds bounds, int level, long tileX, long tileY, ILcdEarthTileSetCoverage coverage, ILcdGeoReference geoReference, TLcdEarthTileFormat format, Date creationDate) {
    return new MinimalTerrainTile(bounds, level, tileX, tileY, coverage, geoReference, format, creationDate);
  }

  /**
   * The cast relies on the minimal tile being a MinimalTerrainTile, as createMinimalTile builds
   * it; any other type would throw ClassCastException on every accessor below.
   */
  private MinimalTerrainTile getMinimalTerrainTile() {
    return (MinimalTerrainTile) super.getMinimalTile();
  }

  @Override
  public ALcdEarthTile getGeometryTile() {
    return getMinimalTerrainTile().getGeometryTile();
  }

  @Override
  public void setGeometryTile(ALcdEarthTile aGeometryTile) {
    getMinimalTerrainTile().setGeometryTile(aGeometryTile);
  }

  @Override
  public ALcdEarthTile getTextureTile() {
    return getMinimalTerrainTile().getTextureTile();
  }

  @Override
  public void setTextureTile(ALcdEarthTile aTextureTile) {
    getMinimalTerrainTile().setTextureTile(aTextureTile);
  }

  @Override
  public boolean isFallbackGeometryTile() {
    return getMinimalTerrainTile().isFallbackGeometryTile();
  }

  @Override
  public void setFallbackGeometryTile(boolean aFallbackGeometryTile) {
    getMinimalTerrainTile().setFallbackGeometryTile(aFallbackGeometryTile);
  }

  @Override
  public boolean isFallbackTextureTile() {
    return getMinimalTerrainTile().isFallbackTextureTile();
  }

  @Override
  public void setFallbackTextureTile(boolean aFallbackTextureTile) {
    getMinimalTerrainTile().setFallbackTextureTile(aFallbackTextureTile);
  }

  /**
   * Delegates so that staleness depends only on the referenced geometry and texture tiles.
   */
  @Override
  public boolean isOutDated() {
    return getMinimalTerrainTile().isOutDated();
  }

  /**
   * Fields start as null and false, so the getters return null and the flags read false until the
   * setters are called.
   */
  private static class MinimalTerrainTile extends TLcdEarthTile implements ILinEarthTerrainTile {
    private ALcdEarthTile geometryTile;
    private boolean fallbackGeometryTile;
    private ALcdEarthTile textureTile;
    private boolean fallbackTextureTile;

    public MinimalTerrainTile(ILcdBounds bounds, int level, long tileX, long tileY, ILcdEarthTileSetCoverage coverage, ILcdGeoReference geoReference, TLcdEarthTileFormat format, Date creationDate) {
      // Data is passed as null, so the minimal tile carries only placement, coverage and format,
      // plus the four values set later.
      super(bounds, null, level, tileX, tileY, coverage, geoReference, format, creationDate);
    }

    @Override
    public ALcdEarthTile getGeometryTile() {
      return this.geometryTile;
    }

    @Override
    public void setGeometryTile(ALcdEarthTile aGeometryTile) {
      this.geometryTile = aGeometryTile;
    }

    @Override
    public ALcdEarthTile getTextureTile() {
      return this.textureTile;
    }

    @Override
    public void setTextureTile(ALcdEarthTile aTextureTile) {
      this.textureTile = aTextureTile;
    }

    @Override
    public boolean isFallbackGeometryTile() {
      return this.fallbackGeometryTile;
    }

    @Override
    public void setFallbackGeometryTile(boolean aFallbackGeometryTile) {
      this.fallbackGeometryTile = aFallbackGeometryTile;
    }

    @Override
    public boolean isFallbackTextureTile() {
      return this.fallbackTextureTile;
    }

    @Override
    public void setFallbackTextureTile(boolean aFallbackTextureTile) {
      this.fallbackTextureTile = aFallbackTextureTile;
    }

    @Override
    public boolean isOutDated() {
      // A null tile, or one that is not an ILinEarthTile, fails instanceof and counts as up to
      // date; for example, an outdated geometry tile with a null texture tile still gives true.
      return (geometryTile instanceof ILinEarthTile && ((ILinEarthTile) geometryTile).isOutDated()) ||
             (textureTile instanceof ILinEarthTile && ((ILinEarthTile) textureTile).isOutDated());
    }

    @Override
    public ALcdEarthTile getMinimalTile() {
      // Returns itself, so asking a minimal tile for its minimal tile never creates another one.
      return this;
    }

    @Override
    public boolean equals(Object o) {
      if (this == o) {
        return true;
      }
      // Any ILinEarthTerrainTile can match, including an outer TLinEarthTerrainTile, because its
      // getters forward to its own minimal tile; it must also pass the superclass equality check.
      if (!(o instanceof ILinEarthTerrainTile)) {
        return false;
      }
      if (!super.equals(o)) {
        return false;
      }

      return hasSameTiles((ILinEarthTerrainTile) o);
    }

    /**
     * The cheap boolean flags are compared before the tile equals calls.
     */
    private boolean hasSameTiles(ILinEarthTerrainTile aThat) {
      if (fallbackGeometryTile != aThat.isFallbackGeometryTile()) {
        return false;
      }
      if (fallbackTextureTile != aThat.isFallbackTextureTile()) {
        return false;
      }
      // Null-aware comparison: two null tiles are equal, while one null and one set tile make the
      // whole comparison false.
      if (geometryTile != null ? !geometryTile.equals(aThat.getGeometryTile()) : aThat.getGeometryTile() != null) {
        return false;
      }
      if (textureTile != null ? !textureTile.equals(aThat.getTextureTile()) : aThat.getTextureTile() != null) {
        return false;
      }
      return true;
    }

    @Override
    public String toString() {
      // The fallback flags are not part of this text, so two tiles that differ only in those flags
      // print the same.
      return "TerrainTile{" +
             "Level=" + getLevel() +
             ", TileX=" + getTileX() +
             ", TileY=" + getTileY() +
             ", Coverage=" + getTileSetCoverage() +
             ", GeometryTile=" + geometryTile +
             ", TextureTile=" + textureTile +
             '}';
    }
  }
}
