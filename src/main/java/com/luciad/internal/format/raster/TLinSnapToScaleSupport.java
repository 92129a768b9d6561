package com.luciad.internal.format.raster;

import com.luciad.format.raster.ILcdMultilevelRaster;
import com.luciad.format.raster.ILcdRaster;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.shape.shape3D.TLcdXYZBounds;
import com.luciad.transformation.ILcdModelXYWorldTransformation;
import com.luciad.transformation.ILcdModelXYZWorldTransformation;
import com.luciad.util.TLcdNoBoundsException;

import java.util.Arrays;

/**
 * Provides support for snapping zoom operations to the scale levels of a raster.
 */
public class TLinSnapToScaleSupport {

  /**
   * Retrieves potential zoom snapping scale levels from the raster.
   * @param aModelElement the raster or multilevel raster
   * @param aModelClip the model clip that must be covered by the raster
   * @param aModelWorldTransformation the model-world transformation, an {@code ILcdModelXYZWorldTransformation}
   * or an {@code ILcdModelXYWorldTransformation}
   * @return a sorted array of doubles, the possible scales. {@code null} if not available or
   * the clip is not covered.
   */
  public static double[] retrieveRasterScales(Object aModelElement, ILcdBounds aModelClip, Object aModelWorldTransformation) {
    // Scales are returned only when the clip lies entirely within the raster's 2D bounds. Any
    // other element type, or an uncovered clip, gives null.
    if (aModelElement instanceof ILcdMultilevelRaster) {
      ILcdMultilevelRaster multilevelRaster = (ILcdMultilevelRaster) aModelElement;
      if (multilevelRaster.getBounds().contains2D(aModelClip)) {
        return retrieveMultilevelRasterScales(multilevelRaster, aModelWorldTransformation);
      }
    } else if (aModelElement instanceof ILcdRaster) {
      ILcdRaster raster = (ILcdRaster) aModelElement;
      if (raster.getBounds().contains2D(aModelClip)) {
        return retrieveSingleRasterScale(raster, aModelWorldTransformation);
      }
    }
    return null;
  }

  /**
   * Each level contributes one scale. If any single level has no bounds, the whole result is null
   * rather than a partial array.
   */
  private static double[] retrieveMultilevelRasterScales(ILcdMultilevelRaster aMultilevelRaster, Object aModelWorldTransformation) {
    try {
      int levelCount = aMultilevelRaster.getRasterCount();
      double[] scales = new double[levelCount];
      for (int level = 0; level < levelCount; level++) {
        ILcdRaster raster = aMultilevelRaster.getRaster(level);
        scales[level] = computeRasterScale(raster, aModelWorldTransformation);
      }
      // Levels are not assumed to be ordered by scale. retrieveSnappedScale relies on this
      // ascending order.
      Arrays.sort(scales);
      return scales;
    } catch (TLcdNoBoundsException e) {
      return null;
    }
  }

  private static double[] retrieveSingleRasterScale(ILcdRaster aRaster, Object aModelWorldTransformation) {
    try {
      return new double[]{computeRasterScale(aRaster, aModelWorldTransformation)};
    } catch (TLcdNoBoundsException e) {
      return null;
    }
  }

  /**
   * Pixel density times model area gives a pixel count. Dividing by the world area and taking the
   * root gives pixels per world unit, e.g. density 4 over 10x10 model bounds is 400 pixels, and
   * over 20x20 world bounds the scale is sqrt(400/400) = 1. A transformation that is not XYZ is
   * cast to XY, so any other type throws ClassCastException. A world area of zero yields an
   * infinite or NaN scale.
   */
  private static double computeRasterScale(ILcdRaster aRaster, Object aModelWorldTransformation) throws TLcdNoBoundsException {
    ILcdBounds mb = aRaster.getBounds();
    ILcd3DEditableBounds wb = new TLcdXYZBounds();
    if (aModelWorldTransformation instanceof ILcdModelXYZWorldTransformation) {
      ((ILcdModelXYZWorldTransformation) aModelWorldTransformation).modelBounds2worldSFCT(mb, wb);
    } else {
      ((ILcdModelXYWorldTransformation) aModelWorldTransformation).modelBounds2worldSFCT(mb, wb);
    }
    return
            Math.sqrt(
                    (aRaster.getPixelDensity() * (mb.getWidth() * mb.getHeight())) /
                            (wb.getWidth() * wb.getHeight()));
  }

  public enum ZoomOperation {
    ZOOM_IN, ZOOM_OUT
  }

  /**
   * Snaps to the scale level that is defined by a zoom operation.
   *
   * @param aCurrentScale        the current scale of the view.
   * @param aZoomOperation       zooming in or out
   * @param aPossibleScales      the array of possible scales, varying between the highest zoom level and the lowest zoom level
   * @return the new scale to zoom in or out to, or -1 if none is found
   */
  public static double retrieveSnappedScale(double aCurrentScale, ZoomOperation aZoomOperation, double[] aPossibleScales) {
    // -1 is the "no scale" result throughout, also for a missing or empty array.
    if ((aPossibleScales == null) || (aPossibleScales.length == 0)) {
      return -1;
    }

    double newScale = aCurrentScale;
    boolean newScaleFound = false;

    // Being "on a level" uses exact double equality, so a scale that differs from a level by
    // rounding is treated as lying between levels.
    if ((newScale == aPossibleScales[0]) && (aZoomOperation == ZoomOperation.ZOOM_IN)) {
      // If we are at the first level, and need to zoom in: then immediately go to the next level (if available)
      if (aPossibleScales.length > 1) {
        newScale = aPossibleScales[1];
        newScaleFound = true;
      }
    } else if ((newScale == aPossibleScales[aPossibleScales.length - 1]) && (aZoomOperation == ZoomOperation.ZOOM_OUT)) {
      // If we are at the last level, and need to zoom out: then immediately go to the previous level (if available)
      if (aPossibleScales.length >= 2) {
        newScale = aPossibleScales[aPossibleScales.length - 2];
        newScaleFound = true;
      }
    } else {
      // Try to find if we are currently on a zoom-level
      // i.e. if we are at the current scale in the scales array...
      for (int i = 1; i < aPossibleScales.length - 1; i++) {
        // Only interior entries are checked here. At the smallest scale zooming out, or at the
        // largest zooming in, nothing matches and the method ends with -1.
        double scale = aPossibleScales[i];
        if (scale == newScale) {
          if (aZoomOperation == ZoomOperation.ZOOM_OUT) {
            newScale = aPossibleScales[i - 1];
          } else {
            newScale = aPossibleScales[i + 1];
          }
          newScaleFound = true;
          break;
        }
      }
    }

    // Off-level fallback: below the smallest scale and zooming in goes to the smallest, above the
    // largest and zooming out goes to the largest. Strictly between two entries, zooming out picks
    // the lower and zooming in picks the higher. With {1, 2, 4} and current 3, zooming in gives 4
    // and zooming out gives 2. Below the smallest and zooming out gives -1.
    if (!newScaleFound) {
      // If we are currently not on a zoom-level (or it is the highest/lowest zoom-level) and we need to zoom,
      // then go to the appropriate (next) zoom-level

      if ((newScale < aPossibleScales[0]) && (aZoomOperation == ZoomOperation.ZOOM_IN)) {
        newScale = aPossibleScales[0];
        newScaleFound = true;
      } else if ((newScale > aPossibleScales[aPossibleScales.length - 1]) && (aZoomOperation == ZoomOperation.ZOOM_OUT)) {
        newScale = aPossibleScales[aPossibleScales.length - 1];
        newScaleFound = true;
      } else {
        // If within range...
        int i = 0;
        for (; i < aPossibleScales.length - 1; i++) {
          double s1 = aPossibleScales[i];
          double s2 = aPossibleScales[i + 1];
          if ((s1 < newScale) && (newScale < s2)) {
            if (aZoomOperation == ZoomOperation.ZOOM_OUT) {
              newScale = s1;
            } else {
              newScale = s2;
            }
            newScaleFound = true;
            break;
          }
        }
      }

    }

    return newScaleFound ? newScale : -1;
  }

}
