package com.luciad.internal.format.raster;

import com.luciad.format.raster.RasterLevel;
import com.luciad.format.raster.RasterModel;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.geodesic.BoundingBox3D;
import com.luciad.shape.geodesic.EditableBounds;
import com.luciad.transformation.ILcdModelXYWorldTransformation;
import com.luciad.transformation.ModelXYZWorldTransformation;
import com.luciad.util.TLcdNoBoundsException;

import java.util.Arrays;

/**
 * Internal raster utility class.
 */
public class RasterSamplingUtil {

  /**
   * Returns, for each level of the given raster, the number of raster pixels per world unit
   * under the given transformation.
   * @param aRaster a raster.
   * @param aExtent the extent of interest.
   * @param aTransformation a transformation.
   * @return the values for the levels sorted from small to large, or <code>null</code> when the
   *         raster bounds don't contain the extent or the transformation fails.
   */
  public static double[] sampleAt(Object aRaster, ILcdBounds aExtent, Object aTransformation) {
    // Only RasterModel and RasterLevel are handled; any other object yields null.
    if (aRaster instanceof RasterModel) {
      RasterModel rm = (RasterModel) aRaster;
      return rm.getBounds().contains2D(aExtent) ? sampleValues(rm, aTransformation) : null;
    }
    else if (aRaster instanceof RasterLevel) {
      RasterLevel rl = (RasterLevel) aRaster;
      return rl.getBounds().contains2D(aExtent) ? sampleValue(rl, aTransformation) : null;
    }
    return null;
  }

  private static double[] sampleValues(RasterModel aModel, Object aTransformation) {
    try {
      int len = aModel.getLevelCount();
      double[] results = new double[len];
      for (int i = 0; i < len; i++) {
        results[i] = pixelSizeOf(aModel.getLevel(i), aTransformation);
      }
      // After sorting, positions no longer correspond to level indices.
      Arrays.sort(results);
      return results;
    } catch (TLcdNoBoundsException e) {
      return null;
    }
  }

  private static double[] sampleValue(RasterLevel aLevel, Object aTransformation) {
    try {
      return new double[]{pixelSizeOf(aLevel, aTransformation)};
    } catch (TLcdNoBoundsException e) {
      return null;
    }
  }

  private static double pixelSizeOf(RasterLevel aLevel, Object aTransformation) throws TLcdNoBoundsException {
    ILcdBounds modelBounds = aLevel.getBounds();

    EditableBounds ewb = new BoundingBox3D();
    // Any transformation that is not XYZ is cast to XY, so other types throw ClassCastException.
    if (aTransformation instanceof ModelXYZWorldTransformation) {
      ((ModelXYZWorldTransformation) aTransformation).transformBounds3D(modelBounds, ewb);
    } else {
      ((ILcdModelXYWorldTransformation) aTransformation).modelBounds2worldSFCT(modelBounds, ewb);
    }

    // Density times model area, divided by world area, then square-rooted gives a linear measure.
    // Example: density 4 over a 10x10 model area with a 20x20 world area gives sqrt(400 / 400) =
    // 1.
    return Math.sqrt((aLevel.getPixelDensity() * (modelBounds.getWidth() * modelBounds.getHeight())) /
                     (ewb.getWidth() * ewb.getHeight()));
  }
}
