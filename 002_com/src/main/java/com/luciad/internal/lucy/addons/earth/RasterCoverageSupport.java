/*
 * Answers questions about a layer's earth tile set for raster coverage handling: whether a layer
 * qualifies, the pixel density and level count of a tile set, and its bounds. A layer qualifies
 * only when it is a GXY layer in a GXY view, its model descriptor is a com.luciad.earth.model.c,
 * and the model's first element is a tile set in which findRasterCoverage finds a raster coverage.
 * The methods that take aCoverage cast it to ILcdEarthTileSet, and b(layer, view, coverage)
 * reports whether that cast holds.
 */
package com.luciad.internal.lucy.addons.earth;

import com.luciad.internal.lucy.util.a_2;

import java.util.Enumeration;

public class RasterCoverageSupport implements a_2 {

  public RasterCoverageSupport() {
  }

  @Override
  public boolean a(com.luciad.view.ILcdLayer aLayer, com.luciad.view.ILcdView aView) {
    if (aLayer instanceof com.luciad.view.gxy.ILcdGXYLayer && aView instanceof com.luciad.view.gxy.ILcdGXYView) {
      com.luciad.view.gxy.ILcdGXYLayer gxylayer = (com.luciad.view.gxy.ILcdGXYLayer) aLayer;

      // a terrain layer holds a tile set as its element.
      if (gxylayer.getModel().getModelDescriptor() instanceof com.luciad.earth.model.c) {
        // Only the first element of the model is examined; an empty model leaves element null,
        // which then fails the instanceof test.
        Object element = null;
        Enumeration elements = gxylayer.getModel().elements();
        if (elements.hasMoreElements()) {
          element = elements.nextElement();
        }
        // A tile set with zero coverages is rejected here, before any scan.
        if (element instanceof com.luciad.earth.tileset.ILcdEarthTileSet && ((com.luciad.earth.tileset.ILcdEarthTileSet) element).getTileSetCoverageCount() > 0) {
          com.luciad.earth.tileset.ILcdEarthTileSet coverageSet = (com.luciad.earth.tileset.ILcdEarthTileSet) element;
          // findRasterCoverage returns null when no coverage matches.
          com.luciad.earth.tileset.ILcdEarthRasterTileSetCoverage coverage = findRasterCoverage(coverageSet);
          if (coverage != null) {
            return true;
          }
        }
      }
    }
    return false;
  }


  @Override
  public double a(com.luciad.view.ILcdLayer aLayer, com.luciad.view.ILcdView aView, Object aCoverage, int aLevel) {
    // Stays 0.0 when no coverage qualifies; otherwise it is the density of the first qualifying
    // coverage at aLevel.
    double result = 0.0;
    com.luciad.earth.tileset.ILcdEarthRasterTileSetCoverage coverage = findRasterCoverage((com.luciad.earth.tileset.ILcdEarthTileSet) aCoverage);
    if (coverage != null) {
      result = coverage.getPixelDensity(aLevel);
    }
    return result;
  }

  @Override
  public int a(com.luciad.view.ILcdLayer aLayer, com.luciad.view.ILcdView aView, Object aCoverage) {
    // aCoverage must be an ILcdEarthTileSet, or the cast throws ClassCastException; b(layer, view,
    // coverage) tests for this.
    return ((com.luciad.earth.tileset.ILcdEarthTileSet) aCoverage).getLevelCount();
  }

  @Override
  public boolean b(com.luciad.view.ILcdLayer aLayer, com.luciad.view.ILcdView aView, Object aCoverage) {
    return aCoverage instanceof com.luciad.earth.tileset.ILcdEarthTileSet;
  }

  @Override
  public com.luciad.shape.ILcdBounds c(com.luciad.view.ILcdLayer aLayer, com.luciad.view.ILcdView aView, Object aCoverage) {
    return ((com.luciad.earth.tileset.ILcdEarthTileSet) aCoverage).getBounds();
  }

  @Override
  public com.luciad.shape.ILcdBounds b(com.luciad.view.ILcdLayer aLayer, com.luciad.view.ILcdView aView, Object aCoverage, int aLOD) {
    // aLOD is ignored: every level gets the tile set's whole bounds, the same value c returns.
    return ((com.luciad.earth.tileset.ILcdEarthTileSet) aCoverage).getBounds();
  }

  // find first valid raster coverage.
  private com.luciad.earth.tileset.ILcdEarthRasterTileSetCoverage findRasterCoverage(com.luciad.earth.tileset.ILcdEarthTileSet coverageSet) throws
      IllegalArgumentException {
    // Scans coverages in index order and returns the first raster coverage supported in any of the
    // formats nrD, nrB or nrG. For example, with a non-raster coverage at index 0 and a supported
    // raster coverage at index 1, index 1 is returned.
    for (int i = 0; i < coverageSet.getTileSetCoverageCount(); i++) {
      com.luciad.earth.tileset.ILcdEarthTileSetCoverage tileSetCoverage = coverageSet.getTileSetCoverage(i);
      // known coverage formats for raster data
      if (tileSetCoverage != null && (tileSetCoverage instanceof com.luciad.earth.tileset.ILcdEarthRasterTileSetCoverage)) {
        if (coverageSet.isFormatSupported(tileSetCoverage, com.luciad.internal.earth.c.t.nrD) ||
            coverageSet.isFormatSupported(tileSetCoverage, com.luciad.internal.earth.c.t.nrB) ||
            coverageSet.isFormatSupported(tileSetCoverage, com.luciad.internal.earth.c.t.nrG)) {
          return (com.luciad.earth.tileset.ILcdEarthRasterTileSetCoverage) tileSetCoverage;
        }
      }
    }
    return null;
  }
}
