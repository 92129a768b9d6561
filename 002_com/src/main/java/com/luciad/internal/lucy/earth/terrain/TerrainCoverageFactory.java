/*
 * Reads the level count and the level-0 grid size from properties under a key prefix and builds a
 * TerrainCoverage from them, supplying defaults for a missing reference, prefix or property.
 */
package com.luciad.internal.lucy.earth.terrain;

import com.luciad.earth.tileset.ILcdEarthRasterTileSetCoverage;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.shape.ILcdBounds;

/**
 * Factory to create a terrain tile coverage setup given the general properties of the coverage and properties set on the
 * tile coverage.
 *
 */
public class TerrainCoverageFactory {

  public static final String DEFAULT_PREFIX = "earth.terrain.";
  public static final String LEVELS_KEY = "levels";
  public static final String LEVEL0_COLUMNS_KEY = "level0Columns";
  public static final String LEVEL0_ROWS_KEY = "level0Rows";

  public static ILcdEarthRasterTileSetCoverage createCoverage(String aName,
                                   com.luciad.reference.ILcdGeoReference aNativeReference,
                                   ILcdBounds aWorldBounds,
                                   int aTileSize,
                                   ALcyProperties aTerrainProperties,
                                   String aPrefix) {

    com.luciad.reference.ILcdGeoReference reference = aNativeReference;
    // With no native reference, a geodetic reference on a default-constructed TLcdGeodeticDatum is
    // used instead.
    if (reference == null) {
      reference = new TLcdGeodeticReference(new com.luciad.geodesy.TLcdGeodeticDatum());
    }

    String prefix = aPrefix;
    if (prefix == null) {
      prefix = DEFAULT_PREFIX;
    }
    // With a null prefix the keys are earth.terrain.levels, earth.terrain.level0Columns and
    // earth.terrain.level0Rows; absent keys give 24 levels and a grid of 4 columns by 2 rows at
    // level 0.
    int levels = aTerrainProperties.getInt(prefix + LEVELS_KEY, 24);
    int properLevel0Columns = aTerrainProperties.getInt(prefix + LEVEL0_COLUMNS_KEY, 4);
    int properLevel0Rows = aTerrainProperties.getInt(prefix + LEVEL0_ROWS_KEY, 2);

    // Rows go before columns here to match the order of the TerrainCoverage constructor
    // parameters.
    return new TerrainCoverage(aName, reference, aWorldBounds, levels, aTileSize,
                               properLevel0Rows, properLevel0Columns);
  }
}
