package com.luciad.internal.fusion.tilestore.common;

import com.luciad.fusion.tilestore.descriptor.RasterInfo;
import com.luciad.fusion.tilestore.descriptor.Resolution;
import com.luciad.internal.earth.c.t;
import com.luciad.internal.fusion.core.util.FusionConverters;
import com.luciad.reference.a;
import com.luciad.shape.i;
import com.luciad.util.aL;
import com.luciad.util.aZ;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * Provides common utility functions where resolution is used.
 */
public final class ResolutionUtil {

  /**
   * Infinite resolution serves as "no bound", for example as the starting value of maxResolution.
   */
  public static final Resolution UNBOUNDED_RESOLUTION = new Resolution(Double.POSITIVE_INFINITY, Double.POSITIVE_INFINITY);
  public static final Resolution ZERO_RESOLUTION = new Resolution(0, 0);

  private ResolutionUtil() {
  }

  /**
   * For example, 2 x 0.5 gives 1. ZERO_RESOLUTION gives infinity and UNBOUNDED_RESOLUTION gives 0.
   */
  public static double inverseArea(Resolution aResolution) {
    return 1d / (aResolution.getX() * aResolution.getY());
  }

  public static Resolution resolutionForScale(double aScale) {
    // The inverse of inverseArea for square pixels: scale 4 gives 0.5 x 0.5, whose inverseArea is
    // 4 again.
    double resScale = Math.sqrt(1.0 / aScale);
    return new Resolution(resScale, resScale);
  }

  /**
   * Calculates the resolution of the data asset, taking the sampling mode and tile sizes
   * of the {@link RasterInfo} into account.
   */
  public static Resolution computeResolution(RasterInfo aRasterInfo) {
    int computedWidth;
    int computedHeight;
    switch (aRasterInfo.getSamplingMode()) {
    case mAB: {
      computedWidth = aRasterInfo.getTileWidth();
      computedHeight = aRasterInfo.getTileHeight();
      break;
    }
    case mAC: {
      //account for the pixel shared between two adjacent tiles
      computedWidth = aRasterInfo.getTileWidth() - 1;
      computedHeight = aRasterInfo.getTileHeight() - 1;
      break;
    }
    default: {
      throw new IllegalArgumentException("Cannot compute resolution for sampling mode: " + aRasterInfo.getSamplingMode());
    }
    }
    // Extent divided by the total sample count per axis. For example, width 360 over 4 columns of
    // 256 gives 0.3515625; with the shared pixel, each tile counts as 255.
    return new Resolution(aRasterInfo.getBounds().getWidth() / (aRasterInfo.getTileColumnCount() * computedWidth), aRasterInfo.getBounds().getHeight() / (aRasterInfo.getTileRowCount() * computedHeight));
  }

  /**
   * Returns the greatest of the given resolutions according to {@link Resolution#compareByArea},
   * or {@link #UNBOUNDED_RESOLUTION} if none compares greater.
   */
  public static Resolution maxResolution(Collection<Resolution> aResolutions) {
    // An empty collection, or one where nothing compares greater, returns unbounded.
    Resolution best = UNBOUNDED_RESOLUTION;
    for (Resolution resolution : aResolutions) {
      if (resolution.compareByArea(best) > 0) {
        best = resolution;
      }
    }
    return best;
  }

  /**
   * Transforms resolutions and their area expressed in one reference system to another.
   * If the area cannot be transformed, the bounds of the target reference and an unbounded resolution are returned.
   */
  public static aZ<i, List<Resolution>> transformResolutions(List<Resolution> aSourceResolutions, i aSourceArea, a aSourceReference, a aTargetReference) {
    if (FusionConverters.isSameReference(aSourceReference, aTargetReference)) {
      // For the same reference, the caller's objects are returned without a copy.
      return new aZ<>(aSourceArea, aSourceResolutions);
    }
    // Copied so entries can be replaced by index without altering the caller's list.
    List<Resolution> resolutions = new ArrayList<>(aSourceResolutions);
    i targetArea;
    try {
      i tgtBounds = FusionConverters.transformShape(aSourceArea, aSourceReference, aTargetReference);
      targetArea = tgtBounds;
      int size = aSourceResolutions.size();
      for (int i = 0; i != size; i++) {
        Resolution src = aSourceResolutions.get(i);
        // Each resolution is scaled by the ratio of target to source extent. For example, x 0.5
        // with width going from 10 to 20 becomes 1.0.
        resolutions.set(i, new Resolution(src.getX() * (tgtBounds.getWidth() / aSourceArea.getWidth()), src.getY() * (tgtBounds.getHeight() / aSourceArea.getHeight())));
      }
    } catch (aL e) {
      targetArea = t.q(aTargetReference);
      // On failure, one unbounded resolution is returned no matter how many were given.
      resolutions = Collections.singletonList(UNBOUNDED_RESOLUTION);
    }
    return new aZ<>(targetArea, resolutions);
  }

}
