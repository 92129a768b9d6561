package com.luciad.internal.samples.common.undo;

import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.geodesic.ab;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.ILcd2DEditablePointList;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.ILcd3DEditablePointList;
import com.luciad.transformation.j;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.TLcdOutOfBoundsException;

import java.util.Map;

/**
 * Convenience methods to store the location and dimensions of some feature in {@link Map}s so it can be restored at a later time. This allows for example to read a feature from model2,
 * convert its coordinates to model1 and store those in a map. At a later time, one can create a new, empty feature in model1 onto which the map values can be applied.
 * <p>
 * To minimize numeric imprecision in storing and retrieving locations in other model references, locations are internally stored as model points.
 * </p>
 * <p>
 * "model1" and "model2" in the javadoc below refer to different model references, e.g. from different coordinate references or different geoids.
 * </p>
 */
public class ModelReferenceUtil {

  /**
   * The constructor is protected, so subclasses are possible. All members are static and there is
   * no instance state.
   */
  protected ModelReferenceUtil() {
  }

  /**
   * Puts a location, expressed in model1 in the given map, using the given key. Applies this location on a NEW editable point in the first model reference. The point will be a 3D model point.
   *
   * @param aModelRef1 A 3D model or geodetic reference.
   * @param aLocation The point in model1.
   * @param aMap The map to put the location into.
   * @param aKey key to store the point in the map.
   * @see #applyLocation(ILcdModelReference, ILcdPoint, ILcdModelReference, ILcd3DEditablePoint)
   * @see #readLocation(Map, String, ILcdModelReference, ILcdModelReference)
   */
  public static void putLocation(ILcdModelReference aModelRef1, ILcdPoint aLocation, Map aMap, String aKey) {
    // A new model point of aModelRef1 is stored, not aLocation itself, so later changes to
    // aLocation do not reach the map. The key gets the suffix "location", so "start" is stored as
    // "startlocation". The same key can therefore also hold points and bounds.
    ILcd3DEditablePoint editablePoint = aModelRef1.makeModelPoint().cloneAs3DEditablePoint();
    editablePoint.move3D(aLocation);
    aMap.put(aKey + "location", editablePoint);
  }

  /**
   * Takes a point, expressed in model1, converts the point to model2, and applies it on the given editable point.
   *
   * @param aModelRef1 A 3D model1 or geodetic reference.
   * @param aLocation The point in model1.
   * @param aModelRef2 The target model.
   * @param aEditablePoint An editable point in model2, which will be updated.
   * @throws TLcdOutOfBoundsException When we couldn't make the conversion.
   * @see #putLocation(ILcdModelReference, ILcdPoint, Map, String)
   * @see #readLocation(Map, String, ILcdModelReference, ILcdModelReference)
   */
  public static void applyLocation(ILcdModelReference aModelRef1, ILcdPoint aLocation, ILcdModelReference aModelRef2, ILcd3DEditablePoint aEditablePoint) throws TLcdOutOfBoundsException {
    if (aLocation != null) {
      // Argument order matters, because transformPoint takes the target reference first. This
      // converts from aModelRef1 to aModelRef2. A null aLocation leaves aEditablePoint unchanged.
      ILcdPoint transformedPoint = transformPoint(aModelRef2, aModelRef1, aLocation);
      if (transformedPoint != null) {
        aEditablePoint.move3D(transformedPoint);
      }
    }
  }

  /**
   * Transforms a point from model reference 2 to model reference 1.
   *
   * @param aModelRef1 The first model reference.
   * @param aModelRef2 The second model reference.
   * @param aPoint A point in model reference 2.
   * @return The point in model reference 1, or {@code null} if the given point is {@code null}.
   * @throws TLcdOutOfBoundsException When we couldn't make the conversion.
   */
  public static ILcdPoint transformPoint(ILcdModelReference aModelRef1, ILcdModelReference aModelRef2, ILcdPoint aPoint) throws TLcdOutOfBoundsException {
    // The first parameter is the target, so the result is always a model point of aModelRef1, even
    // when no conversion takes place.
    ILcd3DEditablePoint result = aModelRef1.makeModelPoint().cloneAs3DEditablePoint();
    if (aPoint != null) {
      // A null source reference, or one equal to the target, means the coordinates are copied as
      // they are.
      if (aModelRef2 != null && !aModelRef2.equals(aModelRef1)) {
        j transformation = new j();
        // source reference
        transformation.aL(aModelRef2);
        // target reference
        transformation.aM(aModelRef1);
        transformation.x(aPoint, result);
      } else {
        result.move3D(aPoint);
      }
      return result;
    }
    // A null point gives null, not a point at the origin. readLocation and readPoints pass that
    // null on.
    return null;
  }

  /**
   * Reads a location, expressed in model1, from the given map using the given key. Converts this point to model2 and returns the result in a NEW editable point. The point will be a 3D model point.
   *
   * @param aMap A map.
   * @param aKey The location key.
   * @param aModelRef1 The source model.
   * @param aModelRef2 The target model.
   * @see #putLocation(ILcdModelReference, ILcdPoint, Map, String)
   * @see #applyLocation(ILcdModelReference, ILcdPoint, ILcdModelReference, ILcd3DEditablePoint)
   */
  public static ILcdPoint readLocation(Map aMap, String aKey, ILcdModelReference aModelRef1, ILcdModelReference aModelRef2) throws TLcdOutOfBoundsException {
    // A missing key yields null, which is returned as null. A value of another type under this key
    // throws ClassCastException.
    ILcdPoint point = (ILcdPoint) aMap.get(aKey + "location");
    return transformPoint(aModelRef2, aModelRef1, point);
  }

  /**
   * Reads a set of points expressed in model1 from the given map using the given key. Converts these points to model2 and returns the result in a NEW array of 3D model points,
   * or {@code null} when no points are stored.
   *
   * @param aModelRef1 A 3D model or geodetic reference.
   * @param aModelRef2 The target model.
   * @param aMap The map where the array is stored.
   * @param aKey The points key.
   * @see #putPoints(ILcdPointList, ILcdModelReference, Map, String)
   * @see #applyPoints3D(ILcd3DEditablePointList, ILcdPoint[])
   * @see #applyPoints2D(ILcd2DEditablePointList, ILcdPoint[])
   */
  public static ILcdPoint[] readPoints(ILcdModelReference aModelRef1, ILcdModelReference aModelRef2, Map aMap, String aKey) throws TLcdOutOfBoundsException {
    // Returns null when the key is absent. applyPoints3D and applyPoints2D read aPoints.length, so
    // check for null before calling them.
    ILcdPoint[] points = (ILcdPoint[]) aMap.get(aKey + "points");
    if (points != null) {
      ILcdPoint[] newPoints = new ILcdPoint[points.length];
      for (int i = 0; i < points.length; i++) {
        // Null entries stay null in the result.
        newPoints[i] = transformPoint(aModelRef2, aModelRef1, points[i]);
      }
      return newPoints;
    }
    return null;
  }

  /**
   * Puts a set of points, expressed in model1, in the given map, using the given key. Applies those points on a NEW array of model points, and puts the resulting array in the map. The points will
   * be 3D model points.
   *
   * @param aShape The point list.
   * @param aModelRef1 A 3D model or geodetic reference.
   * @param aMap The map to put the points into.
   * @param aKey The locations key.
   * @see #readPoints(ILcdModelReference, ILcdModelReference, Map, String)
   * @see #applyPoints3D(ILcd3DEditablePointList, ILcdPoint[])
   * @see #applyPoints2D(ILcd2DEditablePointList, ILcdPoint[])
   */
  public static void putPoints(ILcdPointList aShape, ILcdModelReference aModelRef1, Map aMap, String aKey) {
    int pointCount = aShape.getPointCount();
    ILcdPoint[] locations = new ILcdPoint[pointCount];
    for (int i = 0; i < pointCount; i++) {
      // Every stored point is a new model point of aModelRef1, so the array shares no points with
      // aShape.
      ILcd3DEditablePoint editablePoint = aModelRef1.makeModelPoint().cloneAs3DEditablePoint();
      editablePoint.move3D(aShape.getPoint(i));
      locations[i] = editablePoint;
    }
    // An empty shape stores an empty array, not null, so readPoints then returns an empty array.
    aMap.put(aKey + "points", locations);
  }

  /**
   * Inserts or removes points at the start of the given 3D point list until it has as many points
   * as the given array. The coordinates of the points are not changed.
   * Use this method together with {@link #readPoints(ILcdModelReference, ILcdModelReference, java.util.Map, String)}.
   *
   * @param aPointList The point list of some shape that needs an update with points stored in a map.
   * @param aPoints The array of points.
   * @see #putPoints(ILcdPointList, ILcdModelReference, Map, String)
   * @see #readPoints(ILcdModelReference, ILcdModelReference, Map, String)
   * @see #applyPoints2D(ILcd2DEditablePointList, ILcdPoint[])
   */
  public static void applyPoints3D(ILcd3DEditablePointList aPointList, ILcdPoint[] aPoints) {
    // If we don't have enough points in the sequence, add a bunch.
    while (aPointList.getPointCount() < aPoints.length) {
      // Points are inserted at index 0 with coordinates (0, 0, 0), so callers must still set every
      // coordinate. For example, growing from 2 to 5 points adds three points at the front.
      aPointList.insert3DPoint(0, 0d, 0d, 0d);
    }
    // If we have too much points in the sequence, remove a couple.
    while (aPointList.getPointCount() > aPoints.length) {
      // Points are removed from the front. For example, with 5 points and 3 wanted, the first two
      // go and the last three keep their coordinates.
      aPointList.removePointAt(0);
    }
  }

  /**
   * Inserts or removes points at the start of the given 2D point list until it has as many points
   * as the given array. The coordinates of the points are not changed.
   * Use this method together with {@link #readPoints(ILcdModelReference, ILcdModelReference, java.util.Map, String)}.
   *
   * @param aPointSequence The point list of some shape that needs an update with points stored in a map.
   * @param aPoints The array of points.
   * @see #putPoints(ILcdPointList, ILcdModelReference, Map, String)
   * @see #readPoints(ILcdModelReference, ILcdModelReference, Map, String)
   * @see #applyPoints3D(ILcd3DEditablePointList, ILcdPoint[])
   */
  public static void applyPoints2D(ILcd2DEditablePointList aPointSequence, ILcdPoint[] aPoints) {
    // If we don't have enough points in the sequence, add a bunch.
    while (aPointSequence.getPointCount() < aPoints.length) {
      // As in applyPoints3D, inserted points sit at index 0 at (0, 0) and need their coordinates
      // set afterwards.
      aPointSequence.insert2DPoint(0, 0d, 0d);
    }
    // If we have too much points in the sequence, remove a couple.
    while (aPointSequence.getPointCount() > aPoints.length) {
      aPointSequence.removePointAt(0);
    }
  }

  /**
   * Puts the location, in model1, and dimensions of the given bounds in the given map. They are stored in a NEW 2D editable bounds
   * created from a model point of model1.
   * Use in combination with {@link #restoreBounds(java.util.Map, String, ILcdModelReference, ILcdModelReference, ILcd2DEditableBounds)}.
   *
   * @param aModelRef1 A 3D model or geodetic reference.
   * @param aBounds The bounds in model1.
   * @param aMap The map to put the thing in.
   * @param aKey The key.
   * @see #restoreBounds(Map, String, ILcdModelReference, ILcdModelReference, ILcd2DEditableBounds)
   * @see #applyBounds(ILcdModelReference, ILcdBounds, ILcdModelReference, ILcd2DEditableBounds)
   */
  public static void putBounds(ILcdModelReference aModelRef1, ILcdBounds aBounds, Map aMap, String aKey) {
    // The bounds are made from a model point of aModelRef1. Only the 2D location, width and height
    // of aBounds are copied into them.
    ILcd2DEditableBounds locations = aModelRef1.makeModelPoint().getBounds().cloneAs2DEditableBounds();
    locations.move2D(aBounds.getLocation());
    locations.setWidth(aBounds.getWidth());
    locations.setHeight(aBounds.getHeight());
    // The key gets the suffix "bounds", so "area" is stored as "areabounds".
    aMap.put(aKey + "bounds", locations);
  }

  /**
   * Reads a bounds, expressed in model1, from the given map using the given key, converts this bounds to model2, and applies the result to the given bounds.
   * Use in combination with {@link #putBounds(ILcdModelReference, ILcdBounds, java.util.Map, String)}.
   *
   * @param aMap A map.
   * @param aKey The bounds key.
   * @param aModelRef1 The source model.
   * @param aModelRef2 The target model.
   * @param aBoundsToUpdate The bounds to apply in model2.
   * @see #putBounds(ILcdModelReference, ILcdBounds, java.util.Map, String)
   * @see #applyBounds(ILcdModelReference, ILcdBounds, ILcdModelReference, ILcd2DEditableBounds)
   */
  public static void restoreBounds(Map aMap, String aKey, ILcdModelReference aModelRef1, ILcdModelReference aModelRef2, ILcd2DEditableBounds aBoundsToUpdate) throws TLcdNoBoundsException {
    // A missing entry gives null, and applyBounds then leaves aBoundsToUpdate unchanged.
    ILcdBounds bounds = (ILcdBounds) aMap.get(aKey + "bounds");
    applyBounds(aModelRef1, bounds, aModelRef2, aBoundsToUpdate);
  }

  /**
   * Takes a bounds, expressed in model1, converts this bounds to model2, and updates the given bounds in model2. This is a utility function for cases where you don't want to create any new
   * objects to update an existing feature.
   * Use this method together with {@link #putBounds(ILcdModelReference, ILcdBounds, java.util.Map, String)}.
   *
   * @param aModelRef1 A 3D model or geodetic reference.
   * @param aBoundsInModel1 The bounds in model1.
   * @param aModelRef2 The target model.
   * @param aBoundsToUpdate The editable bounds in model2 to update.
   * @throws TLcdNoBoundsException When we couldn't make the conversion.
   * @see #putBounds(ILcdModelReference, ILcdBounds, java.util.Map, String)
   * @see #restoreBounds(Map, String, ILcdModelReference, ILcdModelReference, ILcd2DEditableBounds)
   */
  public static void applyBounds(ILcdModelReference aModelRef1, ILcdBounds aBoundsInModel1, ILcdModelReference aModelRef2, ILcd2DEditableBounds aBoundsToUpdate) throws TLcdNoBoundsException {
    if (aBoundsInModel1 != null) {
      ILcdBounds transformedBounds = aBoundsInModel1;
      // Unlike in transformPoint, the first reference here is the source. A null aModelRef1, or
      // one equal to aModelRef2, copies the bounds without conversion.
      if (aModelRef1 != null && !aModelRef1.equals(aModelRef2)) {
        j transformation = new j();
        // source reference
        transformation.aL(aModelRef1);
        // target reference
        transformation.aM(aModelRef2);
        ab targetBounds = new ab();
        transformation.c(aBoundsInModel1, targetBounds);
        transformedBounds = targetBounds;
      }
      // Only the 2D location, width and height are written to aBoundsToUpdate.
      aBoundsToUpdate.move2D(transformedBounds.getLocation());
      aBoundsToUpdate.setWidth(transformedBounds.getWidth());
      aBoundsToUpdate.setHeight(transformedBounds.getHeight());
    }
  }
}
