/*
 * Describes the single coverage of a multivalued tile set. Level layout comes from
 * ResolutionLevels with a fixed name, coverage type and tile descriptor. getLevelInfos returns the
 * descriptor list given at construction, one entry per value in a sample.
 */
package com.luciad.internal.earth.elevation;

import com.luciad.earth.tile2.CoverageType;
import com.luciad.earth.tile2.TileSet;
import com.luciad.earth.tile2.TileSetInfo;
import com.luciad.earth.util.ElevationDescriptor;
import com.luciad.internal.earth.bounds.CoverageLookup;
import com.luciad.internal.earth.tiles.ResolutionLevels;
import com.luciad.reference.ILcdGeoReference;

import java.util.List;

class MultivaluedCoverage extends ResolutionLevels implements TileSetInfo {
  private final List<ElevationDescriptor> values;

  public MultivaluedCoverage(TileSet aTileSet, ILcdGeoReference aGeoRef, int aMinSize, int aMaxSize,
                             List<ElevationDescriptor> aValues) {
    super(aTileSet, "Multivalued", CoverageType.MULTIVALUED, CoverageLookup.TILE_TYPE_C, aGeoRef, aMinSize, aMaxSize);
    values = aValues;
  }

  @Override
  public List<ElevationDescriptor> getLevelInfos() {
    // Hands back the caller's list itself, not a copy.
    return values;
  }
}
