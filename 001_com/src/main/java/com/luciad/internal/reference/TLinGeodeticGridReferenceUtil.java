package com.luciad.internal.reference;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.geodesy.ILcdGeodeticDatum;
import com.luciad.model.ILcdModelReference;
import com.luciad.projection.TLcdGeodetic;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.reference.ILcdGeocentricReference;
import com.luciad.reference.ILcdGridReference;
import com.luciad.reference.TLcdGridReference;
import com.luciad.view.ILcdXYWorldReference;
import com.luciad.view.gxy.ILcdGXYView;

/**
 * Utility class for operations for {@link TLcdGridReference} objects that have a
 * {@link TLcdGeodetic} projection.
 *
 */
public class TLinGeodeticGridReferenceUtil {

  /**
   * Creates a "geodetic" {@link com.luciad.reference.ILcdGridReference} with the given
   * geodetic datum. This {@code ILcdGridReference} has a
   * {@link TLcdGeodetic} as the map projection, i.e. it is a basic longitude-latitude
   * reference.
   * <br>
   * A preconfigured TLcdGeodetic is used to initialize this map reference, its
   * scale factors equal the equatorial radius expressed in radians.
   * <br>
   * The unit of measure of this map reference has
   * also been set to the same value as the scale factors.
   *
   * @param aDatum the given geodetic datum.
   *
   * @return a "geodetic" TLcdGridReference.
   */
  public static TLcdGridReference createGeodeticGridReference(ILcdGeodeticDatum aDatum) {
    ILcdEllipsoid ellipsoid = aDatum.getEllipsoid();

    // This is the length of one degree along the equator in ellipsoid units. For example, a =
    // 6378137 gives about 111319.49 per degree.
    double uom = Math.toRadians(ellipsoid.getA());
    TLcdGeodetic projection = new TLcdGeodetic(uom, uom);

    // These values must stay consistent with the checks in isCorrectGeodeticGridReference, or
    // references made here would not be recognised as geodetic.
    return new TLcdGridReference(aDatum, projection,
                                 0,
                                 0,
                                 1,
                                 uom,
                                 0);
  }

  /**
   * Checks whether or not the given grid reference is a "geodetic" reference,
   * e.g. a grid reference created with
   * {@link #createGeodeticGridReference(ILcdGeodeticDatum)}.
   * <br>
   * This method requires that:
   * <ul>
   * <li>The grid reference uses a {@link TLcdGeodetic} as the map projection</li>
   * <li>The scale factors are equal to the equatorial radius, expressed in radians</li>
   * <li>The false easting, false northing and rotation are zero and the scale is one</li>
   * <li>The unit of measure is the same as the scale factors</li>
   * </ul>
   *
   * To create a "geodetic" ILcdGridReference, use one of the static factory methods
   * on {@link TLinGeodeticGridReferenceUtil}.
   *
   * @param aGridReference a grid reference
   * @return true if aGridReference is a "geodetic" grid reference, false otherwise
   * @see TLcdGeodetic#getScaleFactorX()
   * @see TLcdGeodetic#getScaleFactorY()
   * @see #isGeodeticGridReference(com.luciad.reference.ILcdGridReference)
   */
  public static boolean isCorrectGeodeticGridReference(ILcdGridReference aGridReference) {
    if (aGridReference.getProjection() instanceof TLcdGeodetic) {
      TLcdGeodetic projection = (TLcdGeodetic) aGridReference.getProjection();

      ILcdEllipsoid ellipsoid = aGridReference.getGeodeticDatum().getEllipsoid();
      double uom = Math.toRadians(ellipsoid.getA());

      // The comparison uses exact double equality. It holds for references from
      // createGeodeticGridReference because the same expression produces uom, but a scale factor
      // computed differently, even by rounding, fails.
      if (projection.getScaleFactorX() == uom &&
          projection.getScaleFactorY() == uom &&
          aGridReference.getFalseEasting() == 0 &&
          aGridReference.getFalseNorthing() == 0 &&
          aGridReference.getRotation() == 0 &&
          aGridReference.getScale() == 1 &&
          aGridReference.getUnitOfMeasure() == uom) {
        return true;
      }
    }
    return false;
  }

  /**
   * Checks if the given object is an instance of ILcdGridReference and whether or not it is a "geodetic" reference.
   *
   * @param aGeoReference an object that's potentially a grid reference
   * @return true if aGridReference is a "geodetic" grid reference, false otherwise
   * @see #isGeodeticGridReference(ILcdGridReference)
   */
  public static boolean isGeodeticGridReference(ILcdGeoReference aGeoReference) {
    // A null or non-grid reference fails the instanceof test and yields false.
    return aGeoReference instanceof ILcdGridReference && isGeodeticGridReference((ILcdGridReference) aGeoReference);
  }

  /**
   * Checks whether or not the given grid reference is a "geodetic" reference,
   * e.g. a grid reference created with
   * {@link #createGeodeticGridReference(ILcdGeodeticDatum)}.
   * <br>
   * The grid reference must use a {@link TLcdGeodetic} as the map projection, and either:
   * <ul>
   * <li>the projection scale factors must be 1, the false easting, false northing and
   * rotation must be zero and the scale must be one, or</li>
   * <li>{@link #isCorrectGeodeticGridReference(com.luciad.reference.ILcdGridReference)} must hold.</li>
   * </ul>
   * To create a "geodetic" ILcdGridReference, use one of the static factory methods
   * on {@link TLinGeodeticGridReferenceUtil}.
   *
   * @param aGridReference a grid reference
   * @return true if aGridReference is a "geodetic" grid reference, false otherwise
   * @see TLcdGeodetic#getScaleFactorX()
   * @see TLcdGeodetic#getScaleFactorY()
   * @see #isCorrectGeodeticGridReference(com.luciad.reference.ILcdGridReference)
   */
  public static boolean isGeodeticGridReference(ILcdGridReference aGridReference) {
    if (aGridReference.getProjection() instanceof TLcdGeodetic) {
      TLcdGeodetic projection = (TLcdGeodetic) aGridReference.getProjection();

      // The first test accepts plain unit scale factors in any unit of measure. The second accepts
      // the radius-scaled form.
      if (projection.getScaleFactorX() == 1 &&
          projection.getScaleFactorY() == 1 &&
          aGridReference.getFalseEasting() == 0 &&
          aGridReference.getFalseNorthing() == 0 &&
          aGridReference.getRotation() == 0 &&
          aGridReference.getScale() == 1) {
        return true;
      }
      if (isCorrectGeodeticGridReference(aGridReference)) {
        return true;
      }
    }
    return false;
  }

  /**
   * Figures out the unit of measure of the specified object.
   *
   * @param aReference   The object to be inspected for its unit of measure.
   * @return the unit of measure, or 1 if the object is neither a grid nor a geocentric reference
   */
  public static double getUom(Object aReference) {
    if (aReference instanceof ILcdGridReference) {
      ILcdGridReference reference = (ILcdGridReference) aReference;
      return reference.getUnitOfMeasure();
    } else if (aReference instanceof ILcdGeocentricReference) {
      ILcdGeocentricReference reference = (ILcdGeocentricReference) aReference;
      return reference.getUnitOfMeasure();
    } else {
      // Null and every other reference type fall through to this default of 1.
      return 1;
    }
  }

  /**
   * Convenience method that figures out the unit of measure of the specified model reference.
   *
   * @param aReference   The model reference to be inspected for its unit of measure.
   * @return the unit of measure
   */
  public static double getUom(ILcdModelReference aReference) {
    // The cast selects the Object overload. Without it, this call would resolve to this same
    // method and recurse without end.
    return getUom((Object) aReference);
  }

  /**
   * Convenience method that figures out the unit of measure of the specified XY world reference.
   *
   * @param aReference   The XY world reference to be inspected for its unit of measure.
   * @return the unit of measure
   */
  public static double getUom(ILcdXYWorldReference aReference) {
    return getUom((Object) aReference);
  }

  /**
   * Returns the scale in meters for the given GXY view.
   * <p/>
   * The scale of a GXY view expressed in meters is calculated by dividing
   * the GXY view's scale by the {@code uom} of the GXYView's {@link com.luciad.view.ILcdXYWorldReference}.
   *
   * @param aGXYView a GXY view
   * @return a scale, in meters
   * @see ILcdGXYView#getScale()
   */
  public static double getScaleInMeters(ILcdGXYView aGXYView) {
    // For example, a view scale of 0.01 with a uom of 1 gives 0.01. A uom of 0 would give an
    // infinite or NaN result.
    return aGXYView.getScale() / getUom(aGXYView.getXYWorldReference());
  }
}
