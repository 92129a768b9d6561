package com.luciad.format.raster;

import com.luciad.band.BasicImage;
import com.luciad.band.ImageBase;
import com.luciad.band.ImagePyramid;
import com.luciad.band.ImageSource;
import com.luciad.band.ImageStack;
import com.luciad.band.MosaicImage;
import com.luciad.internal.imaging.raster.RasterSemantics;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.util.lifecycle.ResourceTracker;
import com.luciad.util.lifecycle.Releasable;

import java.util.Enumeration;

/**
 * Utility methods that help determining if a model has associated elevation information.
 */
public class ElevationUtil {

  /**
   * Both limits are exclusive, so isValidElevation rejects exactly -20000 and 20000.
   */
  final static public int MIN_ELEVATION = -20000;
  final static public int MAX_ELEVATION = 20000;


  /**
   * Checks if the given elevation is within the valid range.
   * @param aElevation the elevation value to check
   * @return <code>true</code> when <code>aElevation</code> is within the valid range, <code>false</code> otherwise.
   */
  public static boolean isValidElevation(int aElevation) {
    return aElevation > MIN_ELEVATION && aElevation < MAX_ELEVATION;
  }

  /**
   * Checks if the given model supports elevation data. This can be GeoTIFF elevation data, or elevation source.
   * @param aModel the model to inspect
   * @return <code>true</code> when the model has elevation data, <code>false</code> otherwise.
   */
  public static boolean hasElevationData(ILcdModel aModel) {
    return hasGeoTiffElevation(aModel) || hasElevationSource(aModel);
  }

  /**
   * Checks if the given model may have GeoTIFF elevation data.
   * @param aModel the model to inspect
   * @return <code>true</code> when the model may have GeoTIFF elevation data, <code>false</code> otherwise.
   */
  public static boolean hasGeoTiffElevation(ILcdModel aModel) {
    ILcdModelDescriptor md = aModel.getModelDescriptor();
    // && binds tighter than ||. This is true for a RasterModelBase descriptor with its flag set,
    // or else when a BasicImage or MosaicImage element has a single angle band.
    return md instanceof RasterModelBase && ((RasterModelBase) md).getFlag() || hasElevationSample(aModel, false);
  }

  /**
   * Checks if the given model may have elevation source
   * @param aModel the model to inspect
   * @return <code>true</code> when the model has elevation source, <code>false</code> otherwise.
   */
  public static boolean hasElevationSource(ILcdModel aModel) {
    ILcdModelDescriptor md = aModel.getModelDescriptor();
    // This has the same structure as hasGeoTiffElevation, but it tests
    // FlaggedRasterModel.isAlphaEnabled and looks for ImageStack or ImagePyramid elements instead.
    return md instanceof FlaggedRasterModel && ((FlaggedRasterModel) md).isAlphaEnabled() || hasElevationSample(aModel, true);
  }

  // Checks whether the model is a img model containing single angle bands
  private static boolean hasElevationSample(ILcdModel aModel, boolean aCheckStack) {
    // Non-ImageSource descriptors return false without enumerating or acquiring the model.
    if (!(aModel.getModelDescriptor() instanceof ImageSource)) {
      return false;
    }

    // Elements are enumerated while the tracker resource is held, and try-with-resources releases
    // it on both returns. The first matching element ends the search.
    try (Releasable r = ResourceTracker.acquire(aModel)) {
      Enumeration enum1 = aModel.elements();
      while (enum1.hasMoreElements()) {
        // Elements for which ImageBase.cast yields null are skipped.
        ImageBase ib = ImageBase.cast(enum1.nextElement());
        if (ib != null &&
            RasterSemantics.isSingleAngleBand(ib.getDescriptor().getSemantics())) {
          if (!aCheckStack && (ib instanceof BasicImage || ib instanceof MosaicImage) ||
              aCheckStack && (ib instanceof ImageStack || ib instanceof ImagePyramid)) {
            return true;
          }
        }
      }
      return false;
    }
  }
}
