package com.luciad.internal.util;

import com.luciad.model.ILcdModelReference;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.TLcdLonLatBounds;
import com.luciad.shape.shape2D.TLcdLonLatPoint;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcdLonLatHeightBounds;
import com.luciad.shape.shape3D.TLcdLonLatHeightPoint;
import com.luciad.shape.shape3D.TLcdXYZBounds;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.transformation.TLcdGeoReference2GeoReference;
import com.luciad.util.TLcdLonLatCoord;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.ILcdXYZWorldReference;

/**
 * Support methods for points and bounds compatible with geodetic coordinates.
 *
 */
public class TLinPointAndBoundsUtil {

  /**
   * Not instantiable; all members are static.
   */
  private TLinPointAndBoundsUtil() {
  }

  /**
   * Creates a new instance of geodetic bounds compatible with the given geoReference.
   *
   * @param aReference The model reference for which to create a bounds
   * @return a new instance of geodetic bounds compatible with the given geoReference.
   */
  public static ILcd3DEditableBounds create3DBounds(ILcdModelReference aReference) {
    // Any reference that isn't a geodetic ILcdGeoReference, including null, gets XYZ bounds.
    return isGeodetic(aReference) ? new TLcdLonLatHeightBounds() : new TLcdXYZBounds();
  }

  /**
   * Creates a new instance of geodetic bounds compatible with the given coordinate type.
   *
   * @param aGeodetic Whether to create bounds in geodetic coordinates or not
   * @return a new instance of geodetic bounds compatible with the given geoReference.
   */
  public static ILcd3DEditableBounds create3DBounds(boolean aGeodetic) {
    return aGeodetic ? new TLcdLonLatHeightBounds() : new TLcdXYZBounds();
  }

  /**
   * Creates a new instance of geodetic bounds compatible with the given geoReference and with values initialized as
   * those of the given bounds.
   *
   * @param aReference the model reference of the newly created bounds
   * @param aBounds    the bounds from which the values are imported
   * @return a new instance of geodetic bounds compatible with the given geoReference.
   */
  public static ILcd3DEditableBounds create3DBounds(ILcdModelReference aReference, ILcdBounds aBounds) {
    // The type depends on aReference only, not on aBounds: XY bounds passed with a geodetic
    // reference still yield lon/lat/height bounds.
    return isGeodetic(aReference) ? new TLcdLonLatHeightBounds(aBounds) : new TLcdXYZBounds(aBounds);
  }

  /**
   * Creates a new instance of geodetic bounds compatible with the given coordinate type and with values initialized as
   * those of the given bounds.
   *
   * @param aGeodetic whether to create bounds in geodetic coordinates or not
   * @param aBounds   the bounds from which the values are imported
   * @return a new instance of geodetic bounds compatible with the given geoReference.
   */
  public static ILcd3DEditableBounds create3DBounds(boolean aGeodetic, ILcdBounds aBounds) {
    return aGeodetic ? new TLcdLonLatHeightBounds(aBounds) : new TLcdXYZBounds(aBounds);
  }

  /**
   * Creates a new instance of 2D bounds compatible with the given coordinate type.
   *
   * @param aReference The model reference for which to create a bounds
   * @return a new instance of 2D bounds compatible with the given geoReference.
   */
  public static ILcd2DEditableBounds create2DBounds(ILcdModelReference aReference) {
    // Same geodetic test as create3DBounds, producing the 2D counterparts.
    return isGeodetic(aReference) ? new TLcdLonLatBounds() : new TLcdXYBounds();
  }

  /**
   * Creates a new instance of 2D bounds compatible with the given coordinate type and with values initialized as those
   * of the given bounds.
   *
   * @param aReference the model reference of the newly created bounds
   * @param aBounds    the bounds from which the values are imported
   * @return a new instance of 2D bounds compatible with the given geoReference.
   */
  public static ILcd2DEditableBounds create2DBounds(ILcdModelReference aReference, ILcdBounds aBounds) {
    return isGeodetic(aReference) ? new TLcdLonLatBounds(aBounds) : new TLcdXYBounds(aBounds);
  }

  /**
   * Creates a new instance of 2D bounds compatible with the given coordinate type and with values initialized as those
   * of the given bounds.
   *
   * @param aGeodetic whether to create bounds in geodetic coordinates or not
   * @param aBounds   the bounds from which the values are imported
   * @return a new instance of 2D bounds compatible with the given geoReference.
   */
  public static ILcd2DEditableBounds create2DBounds(boolean aGeodetic, ILcdBounds aBounds) {
    return aGeodetic ? new TLcdLonLatBounds(aBounds) : new TLcdXYBounds(aBounds);
  }

  /**
   * Creates a new instance of a point compatible with the given model reference.
   *
   * @param aReference The model reference for which to create a point
   * @return a new instance of a point compatible with the given model reference.
   */
  public static ILcd3DEditablePoint create3DPoint(ILcdModelReference aReference) {
    return isGeodetic(aReference) ? new TLcdLonLatHeightPoint() : new TLcdXYZPoint();
  }

  /**
   * Creates a new instance of a point compatible with the given coordinate type.
   *
   * @param aGeodetic    Whether to create a point with geodetic coordinates
   * @return a new instance of a point compatible with the given model reference.
   */
  public static ILcd3DEditablePoint create3DPoint(boolean aGeodetic) {
    return aGeodetic ? new TLcdLonLatHeightPoint() : new TLcdXYZPoint();
  }

  /**
   * Creates a new instance of a point compatible with the given model reference with values initialized as
   * those of the given point.
   *
   * @param aReference    the model reference of the newly created point
   * @param aPoint        the point from which the values are imported
   * @return a new instance of a point compatible with the given model reference.
   */
  public static ILcd3DEditablePoint create3DPoint(ILcdModelReference aReference, ILcdPoint aPoint) {
    return isGeodetic(aReference) ? new TLcdLonLatHeightPoint(aPoint) : new TLcdXYZPoint(aPoint);
  }

  /**
   * Creates a new instance of a point compatible with the given coordinate type with values initialized as
   * the given coordinates.
   *
   * @param aReference    the model reference of the newly created point
   * @param aX            x coordinate
   * @param aY            y coordinate
   * @param aZ            z coordinate
   * @return a new instance of a point compatible with the given model reference.
   */
  public static ILcd3DEditablePoint create3DPoint(ILcdModelReference aReference, double aX, double aY, double aZ) {
    // The coordinates are passed on unchanged; for geodetic references aX and aY are taken as lon
    // and lat.
    return isGeodetic(aReference) ? new TLcdLonLatHeightPoint(aX, aY, aZ) : new TLcdXYZPoint(aX, aY, aZ);
  }

  /**
   * Creates a new instance of a point compatible with the given coordinate type with values initialized as
   * the given coordinates.
   *
   * @param aGeodetic    Whether to create a point with geodetic coordinates
   * @param aX           x coordinate
   * @param aY           y coordinate
   * @param aZ           z coordinate
   * @return a new instance of a point compatible with the given model reference.
   */
  public static ILcd3DEditablePoint create3DPoint(boolean aGeodetic, double aX, double aY, double aZ) {
    return aGeodetic ? new TLcdLonLatHeightPoint(aX, aY, aZ) : new TLcdXYZPoint(aX, aY, aZ);
  }

  /**
   * Creates a new instance of a point compatible with the given model reference.
   *
   * @param aReference The model reference for which to create a point
   * @return a new instance of a point compatible with the given model reference.
   */
  public static ILcd2DEditablePoint create2DPoint(ILcdModelReference aReference) {
    return isGeodetic(aReference) ? new TLcdLonLatPoint() : new TLcdXYPoint();
  }

  /**
   * Creates a new instance of a point compatible with the given coordinate type with values initialized as
   * the given coordinates.
   *
   * @param aReference The model reference for which to create a point
   * @param aX         x coordinate
   * @param aY         y coordinate
   * @return a new instance of a point compatible with the given model reference.
   */
  public static ILcd2DEditablePoint create2DPoint(ILcdModelReference aReference, double aX, double aY) {
    return isGeodetic(aReference) ? new TLcdLonLatPoint(aX, aY) : new TLcdXYPoint(aX, aY);
  }

  /**
   * Creates a new instance of a point compatible with the given model reference with values initialized as
   * those of the given point.
   *
   * @param aReference the model reference of the newly created point
   * @param aPoint     the point from which the coordinates are imported
   * @return a new instance of a point compatible with the given model reference.
   */
  public static ILcd2DEditablePoint create2DPoint(ILcdModelReference aReference, ILcdPoint aPoint) {
    return isGeodetic(aReference) ? new TLcdLonLatPoint(aPoint) : new TLcdXYPoint(aPoint);
  }

  /**
   * Creates a new instance of a point compatible with the given model reference.
   *
   * @param aReference The model reference for which to create a point
   * @return a new instance of a point compatible with the given model reference.
   */
  public static ILcd2DEditablePoint create2DPointG(ILcdModelReference aReference) {
    // Same behaviour as create2DPoint(ILcdModelReference).
    return isGeodetic(aReference) ? new TLcdLonLatPoint() : new TLcdXYPoint();
  }

  /**
   * Creates a new instance of a point compatible with the given coordinate type with values initialized as
   * the given coordinates.
   *
   * @param aReference The model reference for which to create a point
   * @param aX         x coordinate
   * @param aY         y coordinate
   * @return a new instance of a point compatible with the given model reference.
   */
  public static ILcd2DEditablePoint create2DPointG(ILcdModelReference aReference, double aX, double aY) {
    return isGeodetic(aReference) ? new TLcdLonLatPoint(aX, aY) : new TLcdXYPoint(aX, aY);
  }

  /**
   * Creates a new instance of a point compatible with the given coordinate type with values initialized as
   * the given coordinates.
   *
   * @param aGeodetic whether to create a point with geodetic coordinates
   * @param aX        x coordinate
   * @param aY        y coordinate
   * @return a new instance of a point compatible with the given coordinate type.
   */
  public static ILcd2DEditablePoint create2DPoint(boolean aGeodetic, double aX, double aY) {
    return aGeodetic ? new TLcdLonLatPoint(aX, aY) : new TLcdXYPoint(aX, aY);
  }

  /**
   * Creates a new instance of a point compatible with the given model reference with values initialized as
   * those of the given point.
   *
   * @param aReference the model reference of the newly created point
   * @param aPoint     the point from which the vlues are imported
   * @return a new instance of a point compatible with the given model reference.
   */
  public static ILcd2DEditablePoint create2DPointG(ILcdModelReference aReference, ILcdPoint aPoint) {
    return isGeodetic(aReference) ? new TLcdLonLatPoint(aPoint) : new TLcdXYPoint(aPoint);
  }

  /**
   * Returns true if the given model reference is geodetic based or not.
   *
   * @param aReference the reference of the model used in LuciadLightspeed.
   */
  public static boolean isGeodetic(ILcdModelReference aReference) {
    // Non-geo model references and null are never geodetic; a geo reference is geodetic only when
    // isGeodeticG accepts it.
    return aReference instanceof ILcdGeoReference && isGeodeticG((ILcdGeoReference) aReference);
  }

  /**
   * Returns true if the given geo-reference is geodetic based or not.
   *
   * @param aReference the geo reference.
   */
  public static boolean isGeodeticG(ILcdGeoReference aReference) {
    // 1 is the geodetic coordinate type
    return aReference.getCoordinateType() == 1;
  }

  /**
   * Determines whether the {@code aBounds} are compatible with the {@code aGeoReference}. A set of bounds
   * expressed in lon and lat degrees are compatible with a geo reference that has geodetic coordinates. Similarly, a
   * set of bounds not expressed with lon lat degrees is compatible with a non-geodetic geo reference (for example
   * Euclidean).
   *
   * @param aBounds      the bounds to check
   * @param aGeoReference the reference with respect to which the bounds must be compatible
   * @return true if the bounds are compatible with the given geo-reference.
   */
  public static boolean areCompatibleBounds(ILcdBounds aBounds, ILcdGeoReference aGeoReference) {
    // A non-geodetic reference accepts any bounds, lon/lat ones included; only geodetic references
    // check the bounds.
    if (isGeodeticG(aGeoReference)) {
      return areGeodeticBounds(aBounds);
    }
    return true;
  }

  /**
   * Determines whether the {@code aBounds} are compatible with the {@code aGeoReference}. A set of bounds
   * expressed as lon and lat degrees are compatible with a geo reference that has geodetic coordinates. Similarly, a
   * set of bounds not expressed as lon lat degrees is compatible with a non-geodetic geo reference (for example
   * Euclidean).
   *
   * @param aBounds          the bounds to check
   * @param aGeoReference the reference with respect to which the bounds must be compatible
   * @return true if the bounds are compatible with the given reference.
   */
  public static boolean areCompatibleBounds(ILcdBounds aBounds, ILcdModelReference aGeoReference) {
    // Model references that are not geo references count as non-geodetic and accept any bounds.
    if (isGeodetic(aGeoReference)) {
      return areGeodeticBounds(aBounds);
    }
    return true;
  }

  /**
   * Determines whether the {@code aBounds} are expressed with lon and lat degrees.
   *
   * @param aBounds the bounds to check
   * @return true if the bounds are expressed with lon lat degrees.
   */
  public static boolean areGeodeticBounds(ILcdBounds aBounds) {
    // Null bounds are never geodetic, so they are incompatible with a geodetic reference.
    if (aBounds == null) {
      return false;
    } else if (aBounds instanceof TLcdLonLatBounds || aBounds instanceof TLcdLonLatHeightBounds) {
      return true;
    }

    // Other bounds types count as geodetic only if they still contain their own location shifted
    // 360 to the west, so the result depends on how their contains2D treats x values 360 apart. XY
    // bounds at x 0 with width 100 do not contain x -360 under plain containment.
    ILcdPoint location = aBounds.getLocation();
    ILcd2DEditablePoint p = location.cloneAs2DEditablePoint();
    p.translate2D(-360.0, 0.0);
    return aBounds.contains2D(p);
  }

  /**
   * Returns a bounds that is compatible with the given model reference. If the given bounds is compatible, a reference
   * to it will be returned. If it's not compatible, a new bounds will be created and its value imported from the
   * given bounds.
   *
   * @param aBounds      the bounds to check
   * @param aGeoReference the reference with respect to which the bounds must be compatible
   * @return a bounds compatible with the given reference.
   */
  public static ILcdBounds getCompatible2DBounds(ILcdBounds aBounds, ILcdModelReference aGeoReference) {
    // Compatible bounds are returned as the same instance, not a copy, so changing the result
    // changes aBounds.
    if (areCompatibleBounds(aBounds, aGeoReference)) {
      return aBounds;
    } else {
      return create2DBounds(aGeoReference, aBounds);
    }
  }

  /**
   * Returns a bounds that is compatible with the given model reference. If the given bounds is compatible, a reference
   * to it will be returned. If it's not compatible, a new bounds will be created and its value imported from the
   * given bounds.
   *
   * @param aBounds      the bounds to check
   * @param aGeoReference the reference with respect to which the bounds must be compatible
   * @return a bounds compatible with the given reference.
   */
  public static ILcdBounds getCompatible3DBounds(ILcdBounds aBounds, ILcdModelReference aGeoReference) {
    if (areCompatibleBounds(aBounds, aGeoReference)) {
      return aBounds;
    } else {
      // Compatible input is returned unchanged, so the result is 3D only when new bounds are
      // created.
      return create3DBounds(isGeodetic(aGeoReference), aBounds);
    }
  }

  /**
   * Compares two bounds for equality in XY.
   *
   * @param aBounds1 the first bounds to compare
   * @param aBounds2 second bounds to compare
   * @return true if the two bounds are equal in XY.
   */
  public static boolean equals2D(ILcdBounds aBounds1, ILcdBounds aBounds2) {
    // Zero tolerance: location, width and height must match exactly.
    return equals2D(aBounds1, aBounds2, 0);
  }

  /**
   * Compares two points for equality in XY, within the given maximum error.
   *
   * @param aPoint1   the first point to compare
   * @param aPoint2   second point to compare
   * @param aMaxError maximum distance between the coordinates of the points
   * @return true if the two points are equal in XY.
   */
  public static boolean equals2D(ILcdPoint aPoint1, ILcdPoint aPoint2, double aMaxError) {
    // Each axis is checked separately, not the Euclidean distance: (0, 0) and (0.8, 0.8) are equal
    // within 1 although they lie about 1.13 apart. Any NaN coordinate makes the result false.
    return Math.abs(aPoint1.getX() - aPoint2.getX()) <= aMaxError &&
           Math.abs(aPoint1.getY() - aPoint2.getY()) <= aMaxError;
  }

  /**
   * Compares two points for equality in XYZ, within the given maximum error.
   *
   * @param aPoint1   the first point to compare
   * @param aPoint2   second point to compare
   * @param aMaxError maximum distance between the coordinates of the points
   * @return true if the two points are equal in XYZ.
   */
  public static boolean equals3D(ILcdPoint aPoint1, ILcdPoint aPoint2, double aMaxError) {
    // Per-axis test as in equals2D, extended to Z.
    return Math.abs(aPoint1.getX() - aPoint2.getX()) <= aMaxError &&
           Math.abs(aPoint1.getY() - aPoint2.getY()) <= aMaxError &&
           Math.abs(aPoint1.getZ() - aPoint2.getZ()) <= aMaxError;
  }

  /**
   * Compares the XY bounds for equality, within the given maximum error.
   *
   * @param aBounds1  first bounds to compare
   * @param aBounds2  second bounds to compare
   * @param aMaxError maximum distance between the bounds.
   * @return true if the two bounds are equal.
   */
  public static boolean equals2D(ILcdBounds aBounds1, ILcdBounds aBounds2, double aMaxError) {
    // Two nulls are equal; null and non-null are not.
    if(aBounds1 == null || aBounds2 == null) return aBounds1 == aBounds2;
    // Location X, location Y, width and height may each differ by up to aMaxError, so the far
    // corner can be off by twice that: 2 for an error of 1.
    return Math.abs(aBounds1.getLocation().getX() - aBounds2.getLocation().getX()) <= aMaxError &&
           Math.abs(aBounds1.getLocation().getY() - aBounds2.getLocation().getY()) <= aMaxError &&
           Math.abs(aBounds1.getWidth() - aBounds2.getWidth()) <= aMaxError &&
           Math.abs(aBounds1.getHeight() - aBounds2.getHeight()) <= aMaxError;
  }

  public static ILcdPoint transformPointMW(ILcdPoint aPoint,
                                           ILcdModelReference aFromRef,
                                           ILcdXYZWorldReference aToRef)
      throws TLcdOutOfBoundsException {

    // Both casts throw ClassCastException if the references are not ILcdGeoReference instances.
    return transformPoint(aPoint, (ILcdGeoReference) aFromRef, (ILcdGeoReference) aToRef);
  }

  public static ILcdPoint transformPointWM(ILcdPoint aPoint,
                                           ILcdXYZWorldReference aFromRef,
                                           ILcdModelReference aToRef)
      throws TLcdOutOfBoundsException {

    // Same casts as transformPointMW, in the other direction.
    return transformPoint(aPoint, (ILcdGeoReference) aFromRef, (ILcdGeoReference) aToRef);
  }

  public static ILcdPoint transformPoint(ILcdPoint aPoint,
                                         ILcdGeoReference aFromRef,
                                         ILcdGeoReference aToRef)
      throws TLcdOutOfBoundsException {

    // With equal references the input point itself is returned, so the result may be the caller's
    // own point.
    if (aFromRef.equals(aToRef)) {
      return aPoint;
    } else {
      // A new transformation is created on every call.
      TLcdGeoReference2GeoReference g2g = new TLcdGeoReference2GeoReference(aFromRef, aToRef);
      // The result type follows aToRef: lon/lat/height for geodetic references, XYZ otherwise.
      ILcd3DEditablePoint p = create3DPoint(isGeodeticG(aToRef));
      // Any TLcdOutOfBoundsException from the transformation propagates to the caller.
      g2g.sourcePoint2destinationSFCT(aPoint, p);
      return p;
    }
  }

  public static ILcdBounds transformBoundsMW(ILcdBounds aBounds,
                                             ILcdModelReference aFromRef,
                                             ILcdXYZWorldReference aToRef)
      throws TLcdNoBoundsException {
    return transformBounds(aBounds, (ILcdGeoReference) aFromRef, (ILcdGeoReference) aToRef);
  }

  public static ILcdBounds transformBoundsMM(ILcdBounds aBounds,
                                             ILcdModelReference aFromRef,
                                             ILcdModelReference aToRef)
      throws TLcdNoBoundsException {

    // Same casts as transformBoundsMW, between two model references.
    return transformBounds(aBounds, (ILcdGeoReference) aFromRef, (ILcdGeoReference) aToRef);
  }

  public static ILcdBounds transformBoundsWM(ILcdBounds aBounds,
                                             ILcdXYZWorldReference aFromRef,
                                             ILcdModelReference aToRef)
      throws TLcdNoBoundsException {

    // Same casts as transformBoundsMW, in the other direction.
    return transformBounds(aBounds, (ILcdGeoReference) aFromRef, (ILcdGeoReference) aToRef);
  }

  public static ILcdBounds transformBounds(ILcdBounds aBounds,
                                           ILcdGeoReference aFromRef,
                                           ILcdGeoReference aToRef)
      throws TLcdNoBoundsException {

    // As in transformPoint, equal references return aBounds itself.
    if (aFromRef.equals(aToRef)) {
      return aBounds;
    } else {
      TLcdGeoReference2GeoReference g2g = new TLcdGeoReference2GeoReference(aFromRef, aToRef);
      // Transformed results are always 3D bounds, even for 2D input.
      ILcd3DEditableBounds b = create3DBounds(isGeodeticG(aToRef));
      // Any TLcdNoBoundsException from the transformation propagates to the caller.
      g2g.sourceBounds2destinationSFCT(aBounds, b);
      return b;
    }
  }

  /**
   * Checks whether a bound (west-east direction) of a certain range
   * (of a world model that is 360) is wrapping around the date line.
   *
   * @return true if it wraps around the date line.
   */
  public static boolean isWrapAroundHorizontally(ILcdModelReference aGeoReference,
                                                 ILcdBounds aBounds) {
    // Only geodetic references can wrap; for other references this always returns false.
    if (isGeodetic(aGeoReference)) {
      double x = TLcdLonLatCoord.normalizeLon(aBounds.getLocation().getX());
      double w = aBounds.getWidth();
      // After normalizing x, bounds wrap when they extend east past 180: x 170 with width 20
      // reaches 190 and wraps, while a width of 0 never counts.
      return (x + w > 180 && w > 0);
    } else {
      return false;
    }
  }

  /**
   * Checks whether the bound (west-east direction) of the 3D World is closed in the east-west
   * direction. In other words, the left and right edges are two distinct edges in space but
   * when translating the bounds over 360 degrees, these edges meet again. Meaning you can
   * zoom out to such an extend you can see the entire world in east-west direction.
   *
   * @return true if the bounds is closed in east west direction.
   */
  public static boolean isClosedHorizontally(ILcdModelReference aModelRef, ILcdBounds aBounds) {
    // Non-geo model references, including null, are never closed.
    return aModelRef instanceof ILcdGeoReference && isClosedHorizontallyG((ILcdGeoReference) aModelRef, aBounds);
  }

  public static boolean isClosedHorizontallyG(ILcdGeoReference aGeoReference, ILcdBounds aBounds) {
    // Requires a width of exactly 360.0; 359.999 does not count as closed.
    return isGeodeticG(aGeoReference) && aBounds.getWidth() == 360.0;
  }
}
