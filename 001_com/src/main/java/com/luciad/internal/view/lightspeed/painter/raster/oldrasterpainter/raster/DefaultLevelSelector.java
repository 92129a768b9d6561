/*
 * Picks which level of a multilevel raster to paint for the current view, or returns null when no
 * level should be painted. selectLevel moves the raster bounds to the requested elevation and asks
 * the shared tile selection algorithm for a focus point on them. It then estimates the ideal pixel
 * density at that point and lets chooseLevel walk the levels. In a 2D view the density comes from
 * the world-to-model area ratio of the bounds; in other views it comes from the tile selector. The
 * chosen level is returned only if its density ratio stays within the style's start resolution
 * factor.
 */
package com.luciad.internal.view.lightspeed.painter.raster.oldrasterpainter.raster;

import com.luciad.format.raster.ILcdMultilevelRaster;
import com.luciad.format.raster.ILcdRaster;
import com.luciad.internal.earth.util.TLinEarthTileSetUtil;
import com.luciad.internal.reference.format.TLinReferenceUtil;
import com.luciad.internal.view.lightspeed.painter.earth.TLinEarthDefaultTileSelectionAlgorithm;
import com.luciad.internal.view.lightspeed.util.TLinContextUtilities;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcdXYZBounds;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.camera.TLspViewXYZWorldTransformation2D;
import com.luciad.view.lightspeed.style.TLspRasterStyle;

class DefaultLevelSelector implements RasterLevelSelector {

  /**
   * Configured once in the constructor; the same instance finds the clip center and the maximum
   * pixel density on every selectLevel call.
   */
  private final TLinEarthDefaultTileSelectionAlgorithm tileSelector;

  DefaultLevelSelector() {
    tileSelector = new TLinEarthDefaultTileSelectionAlgorithm();
    tileSelector.setOnTerrain(false);
  }

  @Override
  public LevelSelection selectLevel(ILcdMultilevelRaster aMultilevelRaster, double aElevation, TLspRasterStyle aRasterStyle, TLspContext aContext) {

    // Obtain the model bounds and move them to the given elevation.
    ILcdBounds modelBounds = aMultilevelRaster.getBounds();
    // Bounds are cloned only when their z differs, so bounds already at the requested elevation
    // are used exactly as the raster returns them.
    if (modelBounds.getLocation().getZ() != aElevation) {
      ILcd3DEditableBounds editableModelBounds = modelBounds.cloneAs3DEditableBounds();
      editableModelBounds.move3D(modelBounds.getLocation().getX(), modelBounds.getLocation().getY(), aElevation);
      modelBounds = editableModelBounds;
    }

    // Determine which point on the raster is the focus point.
    boolean geodetic = TLinReferenceUtil.isGeodeticReference(aContext.getModelReference());
    ILcd3DEditablePoint focusPoint = TLinEarthTileSetUtil.create3DPoint(geodetic);
    // chooseClipCenter fills focusPoint as a side effect; a false result means no level is
    // selected.
    if (!tileSelector.chooseClipCenter(aContext, modelBounds, focusPoint)) {
      // No focus point found
      return null;
    }

    double idealPixelDensity = computePixelDensity(modelBounds, aContext, focusPoint);
    // NaN is how computePixelDensity reports that a bounds transformation failed.
    if (Double.isNaN(idealPixelDensity)) {
      return null;
    }

    int level = chooseLevel(aMultilevelRaster, aRasterStyle, idealPixelDensity);
    ILcdRaster raster = aMultilevelRaster.getRaster(level);

    // The ratio compares the level's density with the ideal one: a level density of 2 against an
    // ideal of 4 gives 0.5, which passes for any start resolution factor of at least 0.5.
    double resolutionFactor = raster.getPixelDensity() / idealPixelDensity;
    if (resolutionFactor <= aRasterStyle.getStartResolutionFactor()) {
      return new LevelSelection(level, focusPoint, resolutionFactor);
    }
    return null;
  }

  private double computePixelDensity(ILcdBounds aModelBounds, TLspContext aContext, ILcd3DEditablePoint aFocusPoint) {
    if (aContext.getViewXYZWorldTransformation() instanceof TLspViewXYZWorldTransformation2D) {
      //compute pixel density taking into account the distortion of the projection
      try {
        return computeWorldDensity(aModelBounds, aContext);
      } catch (TLcdNoBoundsException e) {
        return Double.NaN;
      }
    }
    //compute pixel density taking into account the distortion of the earth shape
    try {
      // Outside a 2D view, the result is half of the maximum pixel density the tile selector
      // reports for the bounds around the focus point.
      return 0.5 * tileSelector.getMaximumPixelDensity(aContext, aModelBounds, aFocusPoint);
    } catch (TLcdOutOfBoundsException e) {
      return Double.NaN;
    }
  }

  /**
   * Returns the first level whose density ratio exceeds the level switch factor, or the level
   * before one whose ratio exceeds the start factor, or else the last level. With switch 1, start
   * 4 and ratios 0.2, 0.8, 3 it returns 2. With ratios 0.2, 5 it returns 0. Index 0 is never
   * checked against the start factor. A raster count of zero skips the loop and returns -1.
   */
  public static int chooseLevel(ILcdMultilevelRaster aMultiLevelRaster, TLspRasterStyle aRasterStyle, double aIdealPixelDensity) {
    for (int index = 0; index < aMultiLevelRaster.getRasterCount(); index++) {
      ILcdRaster raster = aMultiLevelRaster.getRaster(index);
      double ratio = raster.getPixelDensity() / aIdealPixelDensity;
      if (index > 0 && ratio > aRasterStyle.getStartResolutionFactor()) {
        return index - 1;
      } else if (ratio > aRasterStyle.getLevelSwitchFactor()) {
        return index;
      }
    }
    return aMultiLevelRaster.getRasterCount() - 1;
  }

  /**
   * Scale is the view scale divided by the feature scale per DPI unit. It is squared because
   * density is per area, then multiplied by the ratio of world area to model area. With scale 2
   * and world bounds four times the model area, the result is 16. A failed bounds transformation
   * throws, and the caller turns that into NaN.
   */
  private static double computeWorldDensity(ILcdBounds aModelBounds, TLspContext aContext) throws TLcdNoBoundsException {
    ILcd3DEditableBounds world_bounds = new TLcdXYZBounds();
    aContext.getModelXYZWorldTransformation().modelBounds2worldSFCT(aModelBounds, world_bounds);
    double featureScale = TLinContextUtilities.getFeatureScale(aContext) / aContext.getDPIScale();
    double scale = aContext.getViewXYZWorldTransformation().getScale() / featureScale;
    double squared_scale = scale * scale;
    return squared_scale * (world_bounds.getWidth() * world_bounds.getHeight()) / (aModelBounds.getWidth() * aModelBounds.getHeight());
  }
}
