package com.luciad.internal.util;

import com.luciad.internal.reference.format.TLinReferenceUtil;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.GeodeticModelReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.GeoBox2D;
import com.luciad.shape.shape2D.GeodesicPoint;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.MutablePoint2D;
import com.luciad.shape.shape2D.MutablePointSequence2D;
import com.luciad.shape.geodesic.BoundingBox3D;
import com.luciad.shape.geodesic.EditableBounds;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.geodesic.GeodesicBounds;
import com.luciad.shape.shape3D.GeodesicPoint3D;
import com.luciad.shape.geodesic.Point3D;
import com.luciad.transformation.GeoToGeoTransformation;
import com.luciad.transformation.ReferenceTransformer;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.LongitudeUtil;
import com.luciad.view.ViewMarker;

/**
 * This class takes care of transforming between geodetic and non-geodetic shape types.
 *
 */
public class ShapeUtil {

  private ShapeUtil() {
  }

  /**
   * Creates a Bounds object for the given model.
   */
  public static EditableBounds createShape(ILcdModelReference modelReference) {
    // Geodetic references get geodesic types and all others get Cartesian ones. Every factory
    // below follows this split.
    return TLinReferenceUtil.isGeodeticReference(modelReference) ? new GeodesicBounds() : new BoundingBox3D();
  }

  public static EditableBounds createShape(boolean geodetic) {
    return geodetic ? new GeodesicBounds() : new BoundingBox3D();
  }

  /**
   * Creates the Bounds suitable for the given model and initialized with the given bounds object.
   */
  public static EditableBounds createShape(ILcdModelReference modelReference, ILcdBounds initialShape) {
    return TLinReferenceUtil.isGeodeticReference(modelReference) ? new GeodesicBounds(initialShape) : new BoundingBox3D(initialShape);
  }

  public static EditableBounds createShape(boolean geodetic, ILcdBounds initialShape) {
    return geodetic ? new GeodesicBounds(initialShape) : new BoundingBox3D(initialShape);
  }

  /**
   * Creates a geometry for the given model.
   */
  public static ILcd2DEditableBounds createGeometry(ILcdModelReference modelReference) {
    return TLinReferenceUtil.isGeodeticReference(modelReference) ? new GeoBox2D() : new TLcdXYBounds();
  }

  /**
   * Allocates the geometry required for the given model and initialized by the given bounds
   */
  public static ILcd2DEditableBounds createGeometry(ILcdModelReference modelReference, ILcdBounds initialShape) {
    return TLinReferenceUtil.isGeodeticReference(modelReference) ? new GeoBox2D(initialShape) : new TLcdXYBounds(initialShape);
  }

  public static ILcd2DEditableBounds createGeometry(boolean geodetic, ILcdBounds initialShape) {
    return geodetic ? new GeoBox2D(initialShape) : new TLcdXYBounds(initialShape);
  }

  /**
   * Creates a point geometry for the given model.
   */
  public static ILcd3DEditablePoint createPoint(ILcdModelReference modelReference) {
    return TLinReferenceUtil.isGeodeticReference(modelReference) ? new GeodesicPoint3D() : new Point3D();
  }

  public static ILcd3DEditablePoint createPoint(boolean geodetic) {
    return geodetic ? new GeodesicPoint3D() : new Point3D();
  }

  /**
   * Creates a point geometry for the given model and initialized with the given point object.
   */
  public static ILcd3DEditablePoint createPoint(ILcdModelReference modelReference, ILcdPoint initialShape) {
    return TLinReferenceUtil.isGeodeticReference(modelReference) ? new GeodesicPoint3D(initialShape) : new Point3D(initialShape);
  }

  public static ILcd3DEditablePoint createPoint(ILcdModelReference modelReference, double x, double y, double z) {
    return TLinReferenceUtil.isGeodeticReference(modelReference) ? new GeodesicPoint3D(x, y, z) : new Point3D(x, y, z);
  }

  public static ILcd3DEditablePoint createPoint(boolean geodetic, double x, double y, double z) {
    return geodetic ? new GeodesicPoint3D(x, y, z) : new Point3D(x, y, z);
  }

  public static ILcd2DEditablePoint createShape2D2(ILcdModelReference modelReference) {
    return TLinReferenceUtil.isGeodeticReference(modelReference) ? new GeodesicPoint() : new MutablePoint2D();
  }

  public static ILcd2DEditablePoint createShape2D(ILcdModelReference modelReference, double x, double y) {
    return TLinReferenceUtil.isGeodeticReference(modelReference) ? new GeodesicPoint(x, y) : new MutablePoint2D(x, y);
  }

  public static ILcd2DEditablePoint createShape2D(ILcdModelReference modelReference, ILcdPoint initialShape) {
    return TLinReferenceUtil.isGeodeticReference(modelReference) ? new GeodesicPoint(initialShape) : new MutablePoint2D(initialShape);
  }

  /**
   * Allocates the 2D versions for the given model.
   */
  public static ILcd2DEditablePoint createShape2D(ILcdModelReference modelReference) {
    return TLinReferenceUtil.isGeodeticReference(modelReference) ? new GeodesicPoint() : new MutablePoint2D();
  }

  public static ILcd2DEditablePoint createShape2D2(ILcdModelReference modelReference, double x, double y) {
    return TLinReferenceUtil.isGeodeticReference(modelReference) ? new GeodesicPoint(x, y) : new MutablePoint2D(x, y);
  }

  public static ILcd2DEditablePoint createShape2D(boolean geodetic, double x, double y) {
    return geodetic ? new GeodesicPoint(x, y) : new MutablePoint2D(x, y);
  }

  /**
   * Allocates the 2D version of a shape for the given model and initialized by the given point.
   */
  public static ILcd2DEditablePoint createShape2D2(ILcdModelReference modelReference, ILcdPoint initialShape) {
    return TLinReferenceUtil.isGeodeticReference(modelReference) ? new GeodesicPoint(initialShape) : new MutablePoint2D(initialShape);
  }

  /**
   * Checks whether the given bounds object is valid for the given reference.
   */
  public static boolean isValidInModel(ILcdBounds shape, GeodeticModelReference modelReference) {
    //Only geodetic references restrict the shape
    if (TLinReferenceUtil.isGeodeticReference(modelReference)) {
      // Uses isGeodetic, while isValidFor uses isGeodeticReference on the general reference type.
      return isContainedWithoutWrap(shape);
    }
    return true;
  }

  /**
   * Checks whether the shape is valid when used in model with the given model reference.
   */
  public static boolean isValidFor(ILcdBounds shape, ILcdModelReference modelReference) {
    //Only geodetic references restrict the shape
    if (TLinReferenceUtil.isGeodeticReference(modelReference)) {
      return isContainedWithoutWrap(shape);
    }
    return true;
  }

  /**
   * Checks to see for geodetic models whether a shape can be displayed without the points being forced to wrap around
   * the earth. Geodetic bounds are always accepted; other bounds must contain their location shifted by -360.
   *
   * @return <code>false</code> if the shape is <code>null</code>.
   */
  public static boolean isContainedWithoutWrap(final ILcdBounds shape) {
    if (shape == null) {
      return false; // No shape
    }

    // These two types are accepted without checking their extent.
    if (shape instanceof GeoBox2D || shape instanceof GeodesicBounds) {
      return true;
    }

    ILcd2DEditablePoint temp = shape.getLocation().cloneAs2DEditablePoint();
    temp.translate2D(-360, 0);
    // For other types the result rests on contains2D of the location moved 360 to the left.
    return shape.contains2D(temp);
  }

  /**
   * Checks whether the shape is valid for the given model reference. If not, it is converted
   * to a valid geometry.
   */
  public static ILcdBounds normalizeShape(ILcdBounds shape, ILcdModelReference modelReference) {
    // Valid shapes come back as the same instance. Only invalid ones are rebuilt as a
    // MutableBounds2D of the geodetic or Cartesian kind.
    if (isValidFor(shape, modelReference)) {
      return shape;
    }
    return createGeometry(modelReference, shape);
  }

  /**
   * Checks whether the shape is based on a valid shape type for the given model reference. If not,
   * a new valid shape is returned.
   */
  public static ILcdBounds normalizeShapeType(ILcdBounds shape, ILcdModelReference modelReference) {
    if (isValidFor(shape, modelReference)) {
      return shape;
    }
    // Unlike normalizeShape, the replacement here is an EditableBounds rather than a 2D geometry.
    return createShape(TLinReferenceUtil.isGeodeticReference(modelReference), shape);
  }

  /**
   * Returns whether two bounds are equal.
   */
  public static boolean equalShapes(ILcdBounds shape1, ILcdBounds shape2) {
    // Zero tolerance means exact double comparison.
    return equalShapes(shape1, shape2, 0);
  }

  public static boolean equalPoints2D(ILcdPoint p1, ILcdPoint p2, double tolerance) {
    // There is no null check, so null points throw NullPointerException. Tolerance applies per
    // axis: (0, 0) and (0.5, 0.5) match at 0.5.
    return (Math.abs(p1.getX() - p2.getX()) <= tolerance && Math.abs(p1.getY() - p2.getY()) <= tolerance);
  }

  public static boolean equalPoints3D(ILcdPoint p1, ILcdPoint p2, double tolerance) {
    return (Math.abs(p1.getX() - p2.getX()) <= tolerance && Math.abs(p1.getY() - p2.getY()) <= tolerance && Math.abs(p1.getZ() - p2.getZ()) <= tolerance);
  }

  /**
   * Returns whether two bounds are equal, up to a certain tolerance.
   */
  public static boolean equalShapes(ILcdBounds shape1, ILcdBounds shape2, double tolerance) {
    // Two nulls are equal; a null never equals a non-null shape.
    if (shape1 == null || shape2 == null) {
      return shape1 == shape2;
    }
    // Only the 2D footprint is compared: minimum corner and size, with nothing in Z. Example: at
    // tolerance 0.5, minX values of 1.0 and 1.4 match.
    return Math.abs(shape1.getMinX() - shape2.getMinX()) <= tolerance &&
           Math.abs(shape1.getMinY() - shape2.getMinY()) <= tolerance &&
           Math.abs(shape1.getWidth() - shape2.getWidth()) <= tolerance &&
           Math.abs(shape1.getHeight() - shape2.getHeight()) <= tolerance;
  }

  /**
   * Transforms a point from the model reference to the view reference.
   */
  public static ILcdPoint transformPoint(ILcdPoint point, ILcdModelReference source, ViewMarker destination) throws TLcdOutOfBoundsException {
    // Both references are cast to GeodeticModelReference, and any other type throws
    // ClassCastException.
    return transformPoint(point, (GeodeticModelReference) source, (GeodeticModelReference) destination);
  }

  /**
   * Transforms a point from the view reference to the model reference.
   */
  public static ILcdPoint transformPoint(ILcdPoint point, ViewMarker source, ILcdModelReference destination) throws TLcdOutOfBoundsException {
    return transformPoint(point, (GeodeticModelReference) source, (GeodeticModelReference) destination);
  }

  /**
   * Transforms a point from the source reference to the destination reference.
   */
  public static ILcdPoint transformPoint(ILcdPoint point, GeodeticModelReference source, GeodeticModelReference destination) throws TLcdOutOfBoundsException {
    GeoToGeoTransformation t = new GeoToGeoTransformation(source, destination);
    // The result's type follows the destination reference, geodesic or Cartesian.
    ILcd3DEditablePoint geoPoint = createPoint((ILcdModelReference) destination);
    t.inverseTransformPoint3D(point, geoPoint);
    return geoPoint;
  }

  /**
   * Transforms bounds from the model reference to the view reference.
   */
  public static ILcdBounds transformShape(ILcdBounds shape, ILcdModelReference source, ViewMarker destination) throws TLcdNoBoundsException {
    return transformShape(shape, (GeodeticModelReference) source, (GeodeticModelReference) destination);
  }

  /**
   * Transforms bounds from the view reference to the model reference.
   */
  public static ILcdBounds transformShape(ILcdBounds shape, ViewMarker source, ILcdModelReference destination) throws TLcdNoBoundsException {
    return transformShape(shape, (GeodeticModelReference) source, (GeodeticModelReference) destination);
  }

  /**
   * Transforms bounds from the source reference to the destination reference.
   */
  public static ILcdBounds transformShape(ILcdBounds shape, GeodeticModelReference source, GeodeticModelReference destination) throws TLcdNoBoundsException {
    GeoToGeoTransformation t = new GeoToGeoTransformation(source, destination);
    // The result's type follows the destination reference, geodesic or Cartesian.
    EditableBounds geoShape = createShape((ILcdModelReference) destination);
    t.transformBounds3D(shape, geoShape);
    return geoShape;
  }

  /**
   * Transform shape between arbitrary references, not necessarily geographic references.
   */
  public static ILcdBounds transformShape(ILcdBounds boundsToTransform, ILcdModelReference source, ILcdModelReference destination) throws TLcdNoBoundsException {
    // Accepts any pair of references, with no cast to GeodeticModelReference.
    ReferenceTransformer t = new ReferenceTransformer(source,destination);
    EditableBounds shape = createShape(destination);
    t.transformBounds3D(boundsToTransform, shape);
    return shape;
  }

  /**
   * Checks whether the given bounds crosses the antimeridian of a geodetic model reference.
   */
  public static boolean crossesAntimeridian(ILcdModelReference modelReference, ILcdBounds shape) {
    if (TLinReferenceUtil.isGeodeticReference(modelReference)) {
      double left = LongitudeUtil.normalizeLongitude(shape.getMinX());
      double width = shape.getWidth();
      // Example: minX 170 with width 20 reaches 190, past 180, so it crosses. A zero width never
      // crosses, and non-geodetic references always return false.
      return left + width > 180 && width > 0;
    }
    return false;
  }

  /**
   * Checks whether the given bounds fully crosses the geodetic model's ante-meridian. This method assumes the original shape was already normalized correctly for the model.
   */
  public static boolean spansWholeWorld(ILcdModelReference modelReference, ILcdBounds normalizedShape) {
    // Returns false for references that are not a GeodeticModelReference.
    return modelReference instanceof GeodeticModelReference && spansWholeWorld((GeodeticModelReference) modelReference, normalizedShape);
  }

  /**
   * Checks whether the given bounds fully crosses the geodetic model's ante-meridian. This method assumes the original shape was already normalized correctly for the model.
   */
  public static boolean spansWholeWorld(GeodeticModelReference modelReference, ILcdBounds normalizedShape) {
    // The comparison is exact, so a width of 359.9999 does not count as the whole world.
    return TLinReferenceUtil.isGeodeticReference(modelReference) && normalizedShape.getWidth() == 360;
  }

  /**
   * Sets the four corner points of the bounds object as points in the given point sequence.
   */
  public static void toCornerPoints(ILcdBounds shape, MutablePointSequence2D pointSequence) {
    // Corners go to indices 0 to 3 as (minX, minY), (maxX, minY), (maxX, maxY), (minX, maxY),
    // where max is the location plus width or height.
    pointSequence.insert2DPoint(0, shape.getLocation().getX()            , shape.getLocation().getY());
    pointSequence.insert2DPoint(1, shape.getLocation().getX() + shape.getWidth(), shape.getLocation().getY());
    pointSequence.insert2DPoint(2, shape.getLocation().getX() + shape.getWidth(), shape.getLocation().getY() + shape.getHeight());
    pointSequence.insert2DPoint(3, shape.getLocation().getX()        , shape.getLocation().getY() + shape.getHeight());
  }
}
