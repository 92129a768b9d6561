package com.luciad.internal.view.lightspeed.layer.raster;

import com.luciad.geodesy.ILcdGeodeticDatum;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdBounded;
import com.luciad.view.ILcdXYZWorldReference;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.camera.TLspViewXYZWorldTransformation3D;
import com.luciad.view.lightspeed.style.ILspWorldElevationStyle;
import com.luciad.view.lightspeed.style.TLspRasterStyle;

/**
 * Utility methods for reference elevation of raster shapes, painted objects and paint representations in world coordinates.
 */
public class RasterElevationUtil {
  /**
   * Returns the elevation of a raster at the height specified by the raster's elevation mode.
   *
   * @param aRaster      a {@code ILcdBounded} that represents the raster for which the elevation will be computed
   * @param aRasterStyle the raster style containing the elevation mode
   * @return the elevation of the raster at the height specified by the raster's elevation mode.
   */
  public static double getElevation(ILcdBounded aRaster, TLspRasterStyle aRasterStyle) {
    // ON_TERRAIN rasters lie at height 0 relative to the terrain. Every other mode, and a null
    // style, uses the z of the raster's bounds location.
    return (aRasterStyle == null || aRasterStyle.getElevationMode() != ILspWorldElevationStyle.ElevationMode.ON_TERRAIN)
           ? aRaster.getBounds().getLocation().getZ()
           : 0;
  }

  /**
   * Returns whether the given object should use the terrain elevation (on the terrain), or use the z coordinate of
   * the object itself.
   *
   * @param aRaster        a {@code ILcdBounded} that represents the raster for which the elevation will be computed
   * @param aElevationMode indication of the elevation mode as part of the style of an object
   * @return {@code true} if the terrain elevation should be used.
   */
  public static boolean usesTerrainElevation(ILcdBounded aRaster, ILspWorldElevationStyle.ElevationMode aElevationMode) {
    // OBJECT_DEPENDENT falls back to the terrain only when the raster's bounds location has z
    // equal to 0. Any other z keeps the raster's own height.
    return aElevationMode == ILspWorldElevationStyle.ElevationMode.ON_TERRAIN || (aElevationMode == ILspWorldElevationStyle.ElevationMode.OBJECT_DEPENDENT && (aRaster.getBounds().getLocation().getZ() == 0));
  }

  /**
   * Returns whether the view is 3D and the given object should use the terrain elevation (on the terrain).
   *
   * @param aObject         a {@code ILcdBounded} that represents the raster for which the elevation will be computed
   * @param aRasterStyle    the raster style containing the elevation mode
   * @param aContext        context to get the world transformation
   *
   * @return {@code true} if the view is 3D and the terrain elevation should be used.
   */
  public static boolean isElevationApplied(ILcdBounded aObject, TLspRasterStyle aRasterStyle, TLspContext aContext) {
    // Elevation is applied only for a 3D world transformation. A null style never applies it.
    return aContext.getViewXYZWorldTransformation() instanceof TLspViewXYZWorldTransformation3D &&
           aRasterStyle != null && usesTerrainElevation(aObject, aRasterStyle.getElevationMode());
  }

  /**
   * Returns whether, in order to display the given object draped on an elevation, the object's transformed coordinates
   * need to be modified.
   *
   * @param aRaster         a {@code ILcdBounded} that represents the raster for which the elevation will be computed
   * @param aRasterStyle    the raster style containing the elevation mode
   * @param aContext        context to get the world transformation
   *
   * @return {@code true} if elevation is applied and either the raster's elevation is non-zero or the model and world
   *         references have a different geodetic datum.
   */
  public static boolean needsElevationTransform(ILcdBounded aRaster, TLspRasterStyle aRasterStyle, TLspContext aContext) {
    // Even for a raster at elevation 0, a different geodetic datum between the model and world
    // references still requires a transform.
    return isElevationApplied(aRaster, aRasterStyle, aContext) &&
           (getElevation(aRaster, aRasterStyle) != 0 ||
            !haveSameGeodeticDatum(aContext.getModelReference(), aContext.getXYZWorldReference()));
  }

  private static boolean haveSameGeodeticDatum(ILcdModelReference aModelReference, ILcdXYZWorldReference aXYZWorldReference) {
    // A reference that is not an ILcdGeoReference yields a null datum.
    ILcdGeodeticDatum datum1 = (aModelReference instanceof ILcdGeoReference) ? ((ILcdGeoReference) aModelReference).getGeodeticDatum() : null;
    ILcdGeodeticDatum datum2 = (aXYZWorldReference instanceof ILcdGeoReference) ? ((ILcdGeoReference) aXYZWorldReference).getGeodeticDatum() : null;

    // The identity check covers the case where both datums are null, which counts as the same
    // datum. A single null datum counts as different.
    return datum1 == datum2 || (datum1 != null && datum1.equals(datum2));
  }

}
