package com.luciad.internal.earth.util;

import com.luciad.earth.tileset.ILcdEarthRasterTileSetCoverage;
import com.luciad.earth.tileset.ILcdEarthTileSet;
import com.luciad.internal.format.raster.TLinSnapToScaleSupport;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.shape.shape3D.TLcdXYZBounds;
import com.luciad.transformation.ILcdModelXYWorldTransformation;
import com.luciad.transformation.ILcdModelXYZWorldTransformation;
import com.luciad.util.TLcdNoBoundsException;

/**
 * Computes scales of tile sets with image, elevation or multivalued data.
 * It provides similar functionality as the {@link com.luciad.internal.format.raster.TLinSnapToScaleSupport}.
 */
public class TLinEarthSnapToScaleSupport {

  /**
   * Returns an array of <code>double</code>, containing a scale value for
   * each level in the given earth tile set. Other model elements are
   * handled by {@link TLinSnapToScaleSupport}.<br>
   * If the tile set bounds do not contain the model clip bounds, or if the
   * tile set has no usable raster coverage, then <code>null</code> is returned.
   * @param aModelElement The given model element
   * @param aModelClip The model clip bounds
   * @param aModelWorldTransformation The model-XY-to-world transformation.
   * @return An array of <code>double</code>, containing a scale value for
   * each level in the given raster model element.
   */
  public static double[] retrieveRasterScales(Object aModelElement, ILcdBounds aModelClip, Object aModelWorldTransformation) {
    // Only ILcdEarthTileSet elements are handled here; any other element is passed on unchanged to
    // TLinSnapToScaleSupport.
    if (aModelElement instanceof ILcdEarthTileSet) {
      ILcdEarthTileSet earthTileSet = (ILcdEarthTileSet) aModelElement;
      // Only 2D containment is tested, so the height of the clip bounds plays no part.
      if (earthTileSet.getBounds().contains2D(aModelClip)) {
        double[] levelScales = computeLevelScales(earthTileSet, aModelWorldTransformation);
        if (levelScales != null) {
          return levelScales;
        }
      }
      return null;
    } else {
      return TLinSnapToScaleSupport.retrieveRasterScales(aModelElement, aModelClip, aModelWorldTransformation);
    }
  }

  /**
   * Returns one scale per level, or null when the tile set has no image, elevation or multivalued
   * raster coverage.
   */
  private static double[] computeLevelScales(ILcdEarthTileSet aEarthTileSet, Object aModelWorldTransformation) {
    if (hasRasterCoverage(aEarthTileSet)) {
      try {
        int levelCount = aEarthTileSet.getLevelCount();
        double[] scales = new double[levelCount];
        for (int level = 0; level < levelCount; level++) {
          scales[level] = computeLevelScale(aEarthTileSet, level, aModelWorldTransformation);
        }
        return scales;
      } catch (TLcdNoBoundsException e) {
        // Doesn't happen
      }
    }
    return null;
  }

  private static boolean hasRasterCoverage(ILcdEarthTileSet aEarthTileSet) {
    // The count check skips the three coverage lookups for tile sets without coverages.
    return aEarthTileSet.getTileSetCoverageCount() > 0 && findRasterCoverage(aEarthTileSet) != null;
  }

  /**
   * Search order sets the priority: image first, then elevation, then multivalued.
   */
  private static ILcdEarthRasterTileSetCoverage findRasterCoverage(ILcdEarthTileSet aTileSet) {
    ILcdEarthRasterTileSetCoverage rasterCoverage = TLinEarthTileSetUtil.findRasterCoverage(aTileSet, TLinEarthTileSetUtil.IMAGE_FORMAT, null, null);
    if (rasterCoverage == null) {
      rasterCoverage = TLinEarthTileSetUtil.findRasterCoverage(aTileSet, TLinEarthTileSetUtil.ELEVATION_FORMAT, null, null);
    }
    if (rasterCoverage == null) {
      rasterCoverage = TLinEarthTileSetUtil.findRasterCoverage(aTileSet, TLinEarthTileSetUtil.MULTIVALUED_FORMAT, null, null);
    }
    return rasterCoverage;
  }

  private static double computeLevelScale(ILcdEarthTileSet aEarthTileSet, int aLevel, Object aModelWorldTransformation) throws TLcdNoBoundsException {
    ILcdEarthRasterTileSetCoverage coverage = findRasterCoverage(aEarthTileSet);
    if (coverage != null) {
      ILcdBounds mb = aEarthTileSet.getBounds();
      ILcd3DEditableBounds wb = new TLcdXYZBounds();
      // The transformation must be an XYZ or an XY model-world transformation; anything else fails
      // the cast.
      if (aModelWorldTransformation instanceof ILcdModelXYZWorldTransformation) {
        ((ILcdModelXYZWorldTransformation) aModelWorldTransformation).modelBounds2worldSFCT(mb, wb);
      } else {
        ((ILcdModelXYWorldTransformation) aModelWorldTransformation).modelBounds2worldSFCT(mb, wb);
      }

      // Density times model area, divided by world area, gives a density per world area; the
      // square root turns it into a linear scale. E.g. density 4, model area 100, world area 400:
      // sqrt(4 * 100 / 400) = 1.
      return Math.sqrt(coverage.getPixelDensity(aLevel) * (mb.getWidth() * mb.getHeight()) / (wb.getWidth() * wb.getHeight()));
    } else {
      throw new TLcdNoBoundsException();
    }
  }
}
