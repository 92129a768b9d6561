/*
 * Builds an elevation raster coverage from properties. createCoverage reads the level count and
 * level-0 grid size under a key prefix, falling back to defaults, and passes them with the
 * reference, bounds and tile resolution to a private coverage class. That class computes its
 * per-level pixel densities once, in its constructor, and answers later queries from stored
 * fields.
 */
package com.luciad.internal.lucy.earth.terrain;

import com.luciad.earth.tileset.ILcdEarthRasterTileSetCoverage;
import com.luciad.earth.tileset.ILcdEarthTileSetCoverage;
import com.luciad.earth.tileset.TLcdEarthTileFormat;
import com.luciad.earth.tileset.datatype.TLcdEarthElevationData;
import com.luciad.geodesy.TLcdGeodeticDatum;
import com.luciad.internal.util.height.TLinPixelDensityUtil;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.shape.ILcdBounds;

/**
 * Factory for creating elevation ILcdEarthRasterTileSetCoverage objects from properties.
 */
public class TerrainCoverageFactory {

  public static final String TERRAIN_PROPERTY_PREFIX = "earth.terrain.";
  public static final String LEVELS_PROPERTY = "levels";
  public static final String LEVEL0_COLUMNS_PROPERTY = "level0Columns";
  public static final String LEVEL0_ROWS_PROPERTY = "level0Rows";

  public static ILcdEarthRasterTileSetCoverage createCoverage(String aName, ILcdGeoReference aGeoReference, ILcdBounds aBounds, int aTileResolution, ALcyProperties aProperties, String aPrefix) {
    // A missing reference falls back to a geodetic reference on a default datum.
    if (aGeoReference == null) {
      aGeoReference = new TLcdGeodeticReference(new TLcdGeodeticDatum());
    }
    if (aPrefix == null){
      aPrefix = TERRAIN_PROPERTY_PREFIX;
    }
    // Keys are prefix plus suffix; with a null prefix the level count is read from
    // "earth.terrain.levels", defaulting to 24, and the level-0 grid defaults to 4 columns by 2
    // rows.
    int levels     = aProperties.getInt(aPrefix + LEVELS_PROPERTY, 24);
    int level0Columns = aProperties.getInt(aPrefix + LEVEL0_COLUMNS_PROPERTY, 4);
    int level0Rows    = aProperties.getInt(aPrefix + LEVEL0_ROWS_PROPERTY, 2);
    // The constructor takes rows before columns, the reverse of the order they are read in.
    return new ElevationCoverage(aName, aGeoReference, aBounds, levels, aTileResolution, level0Rows, level0Columns);
  }

  /**
   * A mock ILcdEarthRasterTileSetCoverage that only returns level-related info.
   */
  private static class ElevationCoverage implements ILcdEarthRasterTileSetCoverage {

    private String fName;
    private ILcdGeoReference fGeoReference;
    private int fTileResolution;

    private double[] pixelDensities;

    public ElevationCoverage(String aName, ILcdGeoReference aGeoReference, ILcdBounds aBounds, int aLevels, int aTileResolution, int aLevel0Rows, int aLevel0Columns) {
      fName = aName;
      fGeoReference = aGeoReference;
      fTileResolution = aTileResolution;

      // The density utility takes columns before rows, so the constructor swaps them back here.
      pixelDensities = TLinPixelDensityUtil.createPixelDensities(aGeoReference, aBounds, aTileResolution, 
              aLevels, aLevel0Columns, aLevel0Rows);
    }

    @Override
    public double getPixelDensity(int level) {
      // Indexes the precomputed array without a range check, so a level outside it throws.
      return pixelDensities[level];
    }

    @Override
    public int getTileWidth(int level) {
      // Tiles are square: width and height both return the same tile resolution.
      return fTileResolution;
    }

    @Override
    public int getTileHeight(int level) {
      return fTileResolution;
    }

    @Override
    public String getName() {
      return fName;
    }

    @Override
    public ILcdEarthTileSetCoverage.CoverageType getCoverageType() {
      return ILcdEarthTileSetCoverage.CoverageType.ELEVATION;
    }

    @Override
    public TLcdEarthTileFormat getNativeFormat() {
      return new TLcdEarthTileFormat(TLcdEarthElevationData.class);
    }

    @Override
    public ILcdGeoReference getNativeGeoReference() {
      return fGeoReference;
    }
  }
}
