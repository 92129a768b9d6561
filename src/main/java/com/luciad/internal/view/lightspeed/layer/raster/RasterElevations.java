package com.luciad.internal.view.lightspeed.layer.raster;

import com.luciad.geodesy.ILcdGeodeticDatum;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdBounded;
import com.luciad.view.ILcdXYZWorldReference;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.TLspPaintPass;
import com.luciad.view.lightspeed.TLspPaintPhase;
import com.luciad.view.lightspeed.camera.TLspViewXYZWorldTransformation3D;
import com.luciad.view.lightspeed.style.ILspWorldElevationStyle;
import com.luciad.view.lightspeed.style.TLspRasterStyle;

/**
 * Helper class to get the elevation data from an {@code ILcdBounded} raster model and a {@code TLspRasterStyle}.
 * <p/>
 */
public class RasterElevations {

  /**
   * Static helpers only; never instantiated.
   */
  private RasterElevations() {
  }

  /**
   * Gets the elevation of the raster model for a given style.
   * <p/>
   *
   * @param aRaster      The raster model to obtain the elevation from when the elevation mode defined in the style is not
   *                     {@link ILspWorldElevationStyle.ElevationMode#ON_TERRAIN}.
   * @param aRasterStyle The raster style to determine whether the raster should be "elevated".
   * @return the elevation of the raster model for the given style or 0.0 when the elevation mode defined in the style is: {@link ILspWorldElevationStyle.ElevationMode#ON_TERRAIN}.
   */
  public static double getElevation( ILcdBounded aRaster, TLspRasterStyle aRasterStyle ) {
    // A null style falls through to the raster's own z, so it behaves as elevated. Draping on
    // terrain always yields 0.0 whatever the bounds say.
    if (aRasterStyle != null && aRasterStyle.getElevationMode() == ILspWorldElevationStyle.ElevationMode.ON_TERRAIN) {
      return 0.0;
    }
    // Elevation is the z of the bounds' location corner; a null raster or null bounds throws here.
    return aRaster.getBounds().getLocation().getZ();
  }

  /**
   * Checks if the use of the given style will lead to painting the raster model "on terrain".
   * <p/>
   *
   * @param aRaster      The raster model to be tested.
   * @param aRasterStyle The raster style to check the elevation mode of.
   * @return {@code true} when the elevation mode defined in the style is: {@link ILspWorldElevationStyle.ElevationMode#ON_TERRAIN}
   * or when the elevation mode defined in the style is: {@link ILspWorldElevationStyle.ElevationMode#OBJECT_DEPENDENT} and the raster model has z = 0,
   * {@code false} otherwise.
   */
  public static boolean isDraped( ILcdBounded aRaster, TLspRasterStyle aRasterStyle ) {
    // A null style is never draped, unlike getElevation, which treats a null style as using the
    // raster's z.
    return aRasterStyle != null && isDrapedMode(aRaster, aRasterStyle.getElevationMode());
  }

  /**
   * Checks if the use of the given style will lead to painting the raster model "on terrain".
   * <p/>
   *
   * @param aRaster        The raster model to be tested.
   * @param aElevationMode The elevation mode of the raster style.
   * @return {@code true} when the elevation mode defined in the style is: {@link ILspWorldElevationStyle.ElevationMode#ON_TERRAIN}
   * or when the elevation mode defined in the style is: {@link ILspWorldElevationStyle.ElevationMode#OBJECT_DEPENDENT} and the raster model has z = 0,
   * {@code false} otherwise.
   */
  public static boolean isDrapedMode( ILcdBounded aRaster, ILspWorldElevationStyle.ElevationMode aElevationMode ) {
    // OBJECT_DEPENDENT is draped only when z is exactly 0.0; any non-zero value, however small,
    // counts as elevated.
    return aElevationMode == ILspWorldElevationStyle.ElevationMode.ON_TERRAIN ||
           aElevationMode == ILspWorldElevationStyle.ElevationMode.OBJECT_DEPENDENT && aRaster.getBounds().getLocation().getZ() == 0.0;
  }

  /**
   * Checks if the view is 3D and the raster model is painted "on terrain" with the given style.
   * <p/>
   *
   * @param aObject      The raster model to be painted.
   * @param aRasterStyle The raster style to check the elevation mode of.
   * @param aContext     The context in which the object should be painted.
   * @return {@code true} if the view is 3D, the style is not {@code null} and it causes the raster model to be draped,
   * {@code false} otherwise.
   */
  public static boolean isElevatedIn3D( ILcdBounded aObject, TLspRasterStyle aRasterStyle, TLspContext aContext ) {
    // Despite its name, this returns true when the raster is draped in a 3D view, because it calls
    // isDrapedMode rather than its negation.
    return aContext.getViewXYZWorldTransformation() instanceof TLspViewXYZWorldTransformation3D && aRasterStyle != null && isDrapedMode(aObject, aRasterStyle.getElevationMode());
  }

  /**
   * Tests whether the given raster model can be painted in the given paint pass based on its style and the paint pass' draping mode.
   * <p/>
   *
   * @param aRaster      The raster model to be tested.
   * @param aRasterStyle The style to be used for painting the raster model.
   * @param aPass        The paint pass to paint the data object in.
   * @return The boolean `true` if the raster model can be painted in the given paint pass, `false` otherwise.
   */
  public static boolean isPaintedInPass( ILcdBounded aRaster, TLspRasterStyle aRasterStyle, TLspPaintPass aPass ) {
    // The style must be non-null here; the compatibility check comes first, so an incompatible
    // pass is rejected before draping is evaluated.
    if (!aRasterStyle.isCompatible(aPass)) {
      return false;
    }
    boolean draped = RasterElevations.isDraped(aRaster, aRasterStyle);
    TLspPaintPhase.PaintDraping paintDraping = aPass.getPaintDraping();

    // The raster is draped, and it has to be painted in a draping pass
    // OR The raster is not draped, and it has to be painted in a non-draping pass
    return draped && paintDraping != TLspPaintPhase.PaintDraping.NOT_DRAPING ||
           !draped && paintDraping != TLspPaintPhase.PaintDraping.DRAPING;
  }

  /**
   * Checks if to be painted data object is not drapped in a 3D view.
   *
   * @param aObject  the data object.
   * @param aStyle   the style.
   * @param aContext the current paint context.
   * @return <code>true</code> if the 3D view has been set and style is not drapped,
   * <code>false</code> otherwise.
   */
  public static boolean isDraped3D( ILcdBounded aObject, TLspRasterStyle aStyle, TLspContext aContext ) {
    // Returns true for a 3D view with a raster that is not draped, which is the reverse of what
    // the method name suggests.
    return aContext.getViewXYZWorldTransformation() instanceof TLspViewXYZWorldTransformation3D && !RasterElevations.isDraped(aObject, aStyle);
  }

  /**
   * Checks if the object to be painted needs its elevation adjusted correctly.
   *
   * @param aObject      The raster model to be painted.
   * @param aRasterStyle The raster style to determine whether the raster should be "elevated".
   * @param aContext     The context in which the object should be painted.
   * @return {@code true} if {@link #isElevatedIn3D} holds and:
   * <ul>
   * <li> its elevation differs from "0",
   * <li> or the shape does not have the same datum as the XYZ world reference.
   * </ul>
   */
  public static boolean needsElevationAdjust( ILcdBounded aObject, TLspRasterStyle aRasterStyle, TLspContext aContext ) {
    // Needs a 3D draped raster plus either a non-zero elevation or a datum mismatch. With
    // OBJECT_DEPENDENT, draping requires z == 0, so only ON_TERRAIN, whose elevation is forced to
    // 0, reaches the datum test.
    return isElevatedIn3D(aObject, aRasterStyle, aContext) &&
           (getElevation(aObject, aRasterStyle) != 0.0 || !haveSameDatum(aContext.getModelReference(), aContext.getXYZWorldReference()));
  }

  /**
   * Checks if the XYZ world reference and the model reference have the same geodetic datum.
   *
   * @param aModelReference    The model reference to be compared.
   * @param aXYZWorldReference The XYZ world reference to be compared.
   * @return {@code true} if both references have the same or an equivalent geodetic datum.
   */
  private static boolean haveSameDatum( ILcdModelReference aModelReference, ILcdXYZWorldReference aXYZWorldReference ) {
    ILcdGeodeticDatum d1 = aModelReference instanceof ILcdGeoReference ? ((ILcdGeoReference) aModelReference).getGeodeticDatum() : null;
    ILcdGeodeticDatum d2 = aXYZWorldReference instanceof ILcdGeoReference ? ((ILcdGeoReference) aXYZWorldReference).getGeodeticDatum() : null;
    // Two references without a geodetic datum both give null and therefore count as the same
    // datum.
    return d1 == d2 || (d1 != null && d1.equals(d2));
  }
}
