/*
 * Answers accuracy queries for GXY layers whose model holds an earth tile set. A layer is accepted
 * only if its model has an earth model descriptor and its first element is a tile set with a
 * raster coverage in image, elevation or multivalued format. Pixel density then comes from that
 * coverage, while the level count and bounds come from the tile set itself. canHandle and
 * getPixelDensity both pick the coverage through findRasterCoverage, so they agree on which
 * coverage is used. The remaining methods cast the passed object to ILcdEarthTileSet and throw
 * ClassCastException for anything that isValidModelObject would reject.
 */
package com.luciad.internal.lucy.addons.earth;

import com.luciad.earth.model.ILcdEarthModelDescriptor;
import com.luciad.earth.tileset.ILcdEarthRasterTileSetCoverage;
import com.luciad.earth.tileset.ILcdEarthTileSet;
import com.luciad.earth.tileset.ILcdEarthTileSetCoverage;
import com.luciad.internal.earth.util.TLinEarthTileSetUtil;
import com.luciad.internal.lucy.util.ILinLayerModelAccuracy;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.shape.ILcdBounds;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdView;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYView;

import java.util.Enumeration;

public class RasterTileSetAccuracy implements ILinLayerModelAccuracy {

  @Override
  public boolean canHandle(ILcdLayer aLayer, ILcdView aView) {
    //Check for earth models
    if (!(aLayer instanceof ILcdGXYLayer && aView instanceof ILcdGXYView)) {
      return false;
    }
    ILcdModelDescriptor model_descriptor = aLayer.getModel().getModelDescriptor();
    if (!(model_descriptor instanceof ILcdEarthModelDescriptor)) {
      return false;
    }
    // Only the first model element is inspected; an empty model leaves object null, which fails
    // the instanceof test below.
    Enumeration elements = aLayer.getModel().elements();
    Object object = null;
    if (elements.hasMoreElements()) {
      object = elements.nextElement();
    }

    if (object instanceof ILcdEarthTileSet && ((ILcdEarthTileSet) object).getTileSetCoverageCount() > 0) {
      // findRasterCoverage returns null when no coverage passes its test.
      return findRasterCoverage((ILcdEarthTileSet) object) != null;
    }


    return false;
  }

  @Override
  public double getPixelDensity(ILcdLayer aLayer, ILcdView aView, Object aTileSet, int aLevel) {
    ILcdEarthTileSet tileSet = (ILcdEarthTileSet) aTileSet;
    ILcdEarthRasterTileSetCoverage coverage = findRasterCoverage(tileSet);
    if (coverage != null) {
      return coverage.getPixelDensity(aLevel);
    } else {
      // With no qualifying coverage, a density of 0 is returned instead of failing.
      return 0;
    }
  }

  @Override
  public int getNumberOfLevels(ILcdLayer aLayer, ILcdView aView, Object aTileSet) {
    return ((ILcdEarthTileSet) aTileSet).getLevelCount();
  }

  @Override
  public boolean isValidModelObject(ILcdLayer aLayer, ILcdView aView, Object aModelObject) {
    return aModelObject instanceof ILcdEarthTileSet;
  }

  @Override
  public ILcdBounds getBounds(ILcdLayer aLayer, ILcdView aView, Object aTileSet) {
    return ((ILcdEarthTileSet) aTileSet).getBounds();
  }

  @Override
  public ILcdBounds getBounds(ILcdLayer aLayer, ILcdView aView, Object aTileSet, int aLevel) {
    // The level is ignored, so every level reports the full tile set bounds.
    return (((ILcdEarthTileSet) aTileSet).getBounds());
  }

  /**
   * Returns the first coverage, in tile set order, that is raster and supports one of the three
   * formats, or null when nothing qualifies.
   */
  private ILcdEarthRasterTileSetCoverage findRasterCoverage(ILcdEarthTileSet aTileSet) {
    // Scans coverages in index order and returns on the first match.
    for (int i = 0; i < aTileSet.getTileSetCoverageCount(); i++) {
      ILcdEarthTileSetCoverage coverage = aTileSet.getTileSetCoverage(i);
      if (coverage != null && coverage instanceof ILcdEarthRasterTileSetCoverage &&
          (aTileSet.isFormatSupported(coverage, TLinEarthTileSetUtil.IMAGE_FORMAT) ||
           aTileSet.isFormatSupported(coverage, TLinEarthTileSetUtil.ELEVATION_FORMAT) ||
           aTileSet.isFormatSupported(coverage, TLinEarthTileSetUtil.MULTIVALUED_FORMAT))) {
        return (ILcdEarthRasterTileSetCoverage) coverage;
      }
    }

    return null;
  }
}
