/*
 * Resolution-level coverage for a CompositeTileSet, built with a fixed name, the image coverage
 * type and the BufferedImage descriptor.
 */
package com.luciad.earth.imagetile;

import com.luciad.earth.tile2.CoverageType;
import com.luciad.earth.tile2.TileSet;
import com.luciad.internal.earth.tiles.ResolutionLevels;
import com.luciad.reference.ILcdGeoReference;

class CompositeCoverage extends ResolutionLevels {

  public CompositeCoverage(TileSet tileset, ILcdGeoReference referenceSupport, int levelWidth, int levelHeight) {
    // Created once per composite tile set in its initialize step.
    super(tileset, "Image composite", CoverageType.IMAGE, CompositeTileSet.IMAGE_CLASS,
          referenceSupport, levelWidth, levelHeight);
  }

}
