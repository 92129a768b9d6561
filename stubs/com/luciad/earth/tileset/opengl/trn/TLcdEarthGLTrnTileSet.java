package com.luciad.earth.tileset.opengl.trn;

import com.luciad.earth.tileset.ILcdEarthRasterTileSetCoverage;
import com.luciad.earth.tileset.ILcdEarthTileSetCoverage;
import com.luciad.earth.tileset.util.TLcdEarthCompositeTileSet;
import com.luciad.format.raster.terrain.TLcdTerrainModelDecoder;
import com.luciad.model.ILcdModel;
import com.luciad.shape.ILcdBounded;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.TLcdLonLatBounds;

import java.io.IOException;
import java.util.NoSuchElementException;

/**
 * Stand-in for the old OpenGL 3D view module's earth tile set over a preprocessed terrain file (.trn, not
 * rebuilt: a renderer's data): a composite tile set over the bounds of the terrain that the terrain decoder
 * reads from the file. That decoder cannot read preprocessed terrain in this build, so making one ends in its
 * IOException.
 */
public class TLcdEarthGLTrnTileSet extends TLcdEarthCompositeTileSet {

  public TLcdEarthGLTrnTileSet(String aFileName, int aCoverageIndex) throws IOException {
    // aCoverageIndex is ignored, and since the stub terrain decoder always throws, this
    // constructor always ends in IOException; the library's tile set opens the terrain file and
    // serves its coverages.
    super(decodeBounds(aFileName), 1);
  }

  private static ILcdBounds decodeBounds(String aFileName) throws IOException {
    ILcdModel terrain = new TLcdTerrainModelDecoder().decode(aFileName);
    try {
      return terrain instanceof ILcdBounded ? ((ILcdBounded) terrain).getBounds() : new TLcdLonLatBounds(-180, -90, 360, 180);
    } finally {
      terrain.dispose();
    }
  }

  public ILcdEarthRasterTileSetCoverage getImageCoverage() {
    return getRasterCoverage(ILcdEarthTileSetCoverage.CoverageType.IMAGE);
  }

  public ILcdEarthRasterTileSetCoverage getElevationCoverage() {
    return getRasterCoverage(ILcdEarthTileSetCoverage.CoverageType.ELEVATION);
  }

  private ILcdEarthRasterTileSetCoverage getRasterCoverage(ILcdEarthTileSetCoverage.CoverageType aType) {
    for (int i = 0; i < getTileSetCoverageCount(); i++) {
      ILcdEarthTileSetCoverage coverage = getTileSetCoverage(i);
      if (coverage.getCoverageType() == aType && coverage instanceof ILcdEarthRasterTileSetCoverage) {
        return (ILcdEarthRasterTileSetCoverage) coverage;
      }
    }
    throw new NoSuchElementException("No " + aType + " raster coverage in " + this);
  }
}
