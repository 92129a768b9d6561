/*
 * Chooses the dataset level to show for the current view, or null when nothing should be drawn.
 * select first moves the dataset bounds to height aZ and asks a tile selector, which has culling
 * switched off, whether they are visible. It then turns the view into a size ratio. For
 * ViewProjections views this is a screen-area ratio; for other views it is a raw scale halved.
 * findLevel walks the levels against the scale range with that ratio. The focus point made in
 * select is passed to both the visibility and scale calls and ends up in the returned ViewFocus.
 */
package com.luciad.internal.view.quadtree;

import com.luciad.data.MultilevelDataset;
import com.luciad.internal.earth.util.EarthUtil;
import com.luciad.internal.imaging.pyramid.util.DistanceUtil;
import com.luciad.internal.reference.format.ReferenceUtil;
import com.luciad.internal.view.tilecache.BaseTileSelector;
import com.luciad.internal.view.render.capture.ViewScaleUtils;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcdXYZBounds;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.ScaleException;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.style.ScaleRange;
import com.luciad.view.lightspeed.transform.ViewProjections;

class DefaultLevelSelector implements LevelSelector {

  /**
   * Serves two roles for every call: the visibility test in select and the raw scale in
   * computeScale.
   */
  private final BaseTileSelector visibilityChecker;

  DefaultLevelSelector() {
    this.visibilityChecker = new BaseTileSelector();
    this.visibilityChecker.setCullingEnabled(false);
  }

  @Override
  public ViewFocus select(MultilevelDataset aDataset, double aZ, ScaleRange aScaleRange, TLspContext aViewContext) {
    // select the level depending on the shortest distance between the focus point and the tile
    ILcdBounds bounds = aDataset.getBounds();
    // replace bounds if they unexpectedly do not have a z value
    if (bounds.getLocation().getZ() != aZ) {
      // Works on a 3D copy, so the dataset's own bounds object is never moved; only the z of the
      // location changes to aZ.
      ILcd3DEditableBounds world = bounds.cloneAs3DEditableBounds();
      world.move3D(bounds.getLocation().getX(), bounds.getLocation().getY(), aZ);
      bounds = world;
    }

    // A new focus point is created per call; the geodetic flag follows the view's model reference.
    ILcd3DEditablePoint focusPoint = EarthUtil.createFocusPoint(ReferenceUtil.isGeodeticReference(aViewContext.getModelReference()));
    if (!visibilityChecker.isVisible(aViewContext, bounds, focusPoint)) {
      return null;
    }

    // NaN means the bounds could not be transformed or scaled, and the level is then left
    // unselected.
    double areaRatio = computeScale(bounds, aViewContext, focusPoint);
    if (Double.isNaN(areaRatio)) {
      return null;
    }

    int level = findLevel(aDataset, aScaleRange, areaRatio);
    double mpp = DistanceUtil.getPixelSize(aDataset.getLevel(level));
    // Example: a pixel size of 10 and a ratio of 0.5 give a scale denominator of 20.
    double scaleDenom = mpp / areaRatio;
    // findLevel can return level 0 or the last level even when they lie above the maximum, so the
    // result is checked again here.
    if (scaleDenom <= aScaleRange.getMax()) {
      return new ViewFocus(level, focusPoint, scaleDenom);
    } else {
      return null;
    }
  }

  /**
   * Returns NaN instead of throwing when either the bounds transform or the raw scale computation
   * fails.
   */
  private double computeScale(ILcdBounds aBounds, TLspContext aViewContext, ILcd3DEditablePoint focusPoint) {
    if (aViewContext.getViewXYZWorldTransformation() instanceof ViewProjections) {
      // re-use screen area logic
      try {
        return computeAreaRatio(aBounds, aViewContext);
      } catch (TLcdNoBoundsException e) {
        return Double.NaN;
      }
    } else {
      try {
        // raw scale, halved
        double rawScale = visibilityChecker.computeRawScale(aViewContext, aBounds, (ILcdPoint) focusPoint);
        // Only the raw-scale branch is halved; the area-ratio branch is returned as it is.
        return rawScale * 0.5;
      } catch (ScaleException e) {
        return Double.NaN;
      }
    }
  }

  /**
   * Returns the first level whose scale denominator exceeds the range minimum. If that level also
   * exceeds the maximum, it steps back one level instead. Example with pixel sizes 1, 2, 4, ratio
   * 0.5 and range 5 to 12: the denominators are 2, 4 and 8, so level 2 is returned; with a maximum
   * of 7 instead, level 1 is returned.
   */
  public static int findLevel(MultilevelDataset aDataset, ScaleRange aScaleRange, double
      aScaleDenom) {
    for (int level = 0; level < aDataset.getLevelStructure().getLevelCount(); level++) {
      // map tile area to visible area
      double mpp = DistanceUtil.getPixelSize(aDataset.getLevel(level));
      double scaleDenom = mpp / aScaleDenom;
      // The maximum is tested before the minimum so an overshooting level falls back to the
      // previous one; level 0 has no previous level and is exempt.
      if (level > 0 && scaleDenom > aScaleRange.getMax()) {
        return level - 1;
      }
      if (scaleDenom > aScaleRange.getMin()) {
        return level;
      }
    }
    // scaleDenom is lower than the scale denominator of the smallest level
    return aDataset.getLevelStructure().getLevelCount() - 1;
  }

  /**
   * Multiplies the world area by the squared ratio of camera scale to reference scale, then
   * divides by the model area. Example: scale ratio 2, world bounds 10 by 10 and model bounds 5 by
   * 5 give 4 * 100 / 25 = 16.
   */
  private static double computeAreaRatio(ILcdBounds aBounds, TLspContext aViewContext) throws TLcdNoBoundsException {
    TLcdXYZBounds screen = new TLcdXYZBounds();
    aViewContext.getModelXYZWorldTransformation().transformBounds(aBounds, screen);
    double cameraScale = aViewContext.getViewXYZWorldTransformation().getScale();
    double referenceScale = ViewScaleUtils.getWorldScale(aViewContext);
    double scale = cameraScale / referenceScale;
    return scale * scale * (screen.getWidth() * screen.getHeight()) / (aBounds.getWidth() * aBounds.getHeight());
  }

}
