/*
 * Saves shape geometry as plain double arrays in an untyped state map and rebuilds it later,
 * converting the coordinates when the model references differ. The store methods write raw
 * coordinates under a prefix plus a fixed key. The matching restore methods read them back,
 * convert each point through convert, and return new points or edit given bounds. setPoints
 * applies restored point arrays to an editable 2D or 3D point list: it first grows or shrinks the
 * list, then moves every point. Several methods are aliases of others and write or read the same
 * keys.
 */
package com.luciad.internal.samples.common.undo;

import com.luciad.model.ILcdModelReference;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.ILcd2DEditablePointList;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.ILcd3DEditablePointList;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.transformation.TLcdGeoReference2GeoReference;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.TLcdOutOfBoundsException;

import java.util.Map;

/**
 * <p>Stores points, point lists and bounds in an undo state map, and restores them, converted
 * from the reference they were stored in to the reference of the model they are restored in.</p>
 *
 * <p>A point is stored as one {@code double[]} {x, y, z} under {@code prefix + "xyz"}; a point
 * list as one {@code double[]} of x, y, z per point under {@code prefix + "points"}; bounds as one
 * {@code double[]} {x, y, z, width, height, depth} under {@code prefix + "bounds"}. An undo edit
 * drops the entries that did not change, so a missing entry restores nothing.</p>
 */
public final class PointStateUtil {

  private PointStateUtil() {
  }

  public static void storePoint(ILcdModelReference aSourceReference, ILcdPoint aPoint, Map aMap, String aPrefix) {
    // Coordinates are stored unconverted, in whatever reference the point is in; the restore call
    // is given that reference to convert from. A second store with the same prefix replaces the
    // entry.
    aMap.put(aPrefix + "xyz", new double[]{aPoint.getX(), aPoint.getY(), aPoint.getZ()});
  }

  public static void storePointState(ILcdModelReference aSourceReference, ILcdPoint aPoint, Map aMap, String aPrefix) {
    // Writes the same key as storePoint.
    storePoint(aSourceReference, aPoint, aMap, aPrefix);
  }

  /**
   * Restores a point stored with {@link #storePoint}, converted from the source to the target
   * reference, or {@code null} when none is stored.
   *
   * @throws TLcdOutOfBoundsException when the point has no counterpart in the target reference
   */
  public static ILcdPoint restorePoint(Map aMap, String aPrefix, ILcdModelReference aSourceReference,
                                       ILcdModelReference aTargetReference) throws TLcdOutOfBoundsException {
    // The map is raw, so an entry under this key that is not a double array throws
    // ClassCastException.
    double[] xyz = (double[]) aMap.get(aPrefix + "xyz");
    // The point returned is always a new object, so later changes to it do not touch the map.
    return xyz == null ? null : convert(new TLcdXYZPoint(xyz[0], xyz[1], xyz[2]), aSourceReference, aTargetReference);
  }

  public static ILcdPoint restorePointState(Map aMap, String aPrefix, ILcdModelReference aSourceReference,
                                            ILcdModelReference aTargetReference) throws TLcdOutOfBoundsException {
    return restorePoint(aMap, aPrefix, aSourceReference, aTargetReference);
  }

  public static void storePoints(ILcdPointList aPointList, ILcdModelReference aSourceReference, Map aMap, String aPrefix) {
    // Three slots per point: points (1,2,0) and (3,4,5) become [1, 2, 0, 3, 4, 5]. An empty list
    // stores an empty array, which restores as zero points rather than null.
    double[] xyz = new double[3 * aPointList.getPointCount()];
    for (int i = 0; i < aPointList.getPointCount(); i++) {
      ILcdPoint point = aPointList.getPoint(i);
      xyz[3 * i] = point.getX();
      xyz[3 * i + 1] = point.getY();
      xyz[3 * i + 2] = point.getZ();
    }
    aMap.put(aPrefix + "points", xyz);
  }

  public static void storePointList(ILcdPointList aPointList, ILcdModelReference aSourceReference, Map aMap, String aPrefix) {
    storePoints(aPointList, aSourceReference, aMap, aPrefix);
  }

  public static void storePolygon(ILcdPointList aPolygon, ILcdModelReference aSourceReference, Map aMap, String aPrefix) {
    // Polygons, point lists and saved points all share the "points" key, so storing two of them
    // under one prefix keeps only the last.
    storePoints(aPolygon, aSourceReference, aMap, aPrefix);
  }

  public static void savePoints(ILcdPointList aPointList, ILcdModelReference aSourceReference, Map aMap, String aPrefix) {
    storePoints(aPointList, aSourceReference, aMap, aPrefix);
  }

  /**
   * Restores the points stored with {@link #storePoints}, converted from the source to the target
   * reference, or {@code null} when none are stored.
   */
  public static ILcdPoint[] restorePoints(ILcdModelReference aSourceReference, ILcdModelReference aTargetReference,
                                          Map aMap, String aPrefix) throws TLcdOutOfBoundsException {
    double[] xyz = (double[]) aMap.get(aPrefix + "points");
    if (xyz == null) {
      return null;
    }
    // The length divided by three gives the point count: six values give two points.
    ILcdPoint[] points = new ILcdPoint[xyz.length / 3];
    for (int i = 0; i < points.length; i++) {
      // Each point is converted on its own; one that cannot be converted throws, and no array is
      // returned.
      points[i] = convert(new TLcdXYZPoint(xyz[3 * i], xyz[3 * i + 1], xyz[3 * i + 2]), aSourceReference, aTargetReference);
    }
    return points;
  }

  public static ILcdPoint[] restorePointList(ILcdModelReference aSourceReference, ILcdModelReference aTargetReference,
                                             Map aMap, String aPrefix) throws TLcdOutOfBoundsException {
    return restorePoints(aSourceReference, aTargetReference, aMap, aPrefix);
  }

  /**
   * Inserts or removes points at the end of the given editable point list until it holds as many
   * points as given. Inserted points take the coordinates of the given points at their index.
   */
  public static void matchPointCount(Object aPointList, ILcdPoint[] aPoints) {
    // The list must be an ILcdPointList to be counted. It is edited as 3D when it is an
    // ILcd3DEditablePointList and as 2D otherwise, and an object that is neither throws
    // ClassCastException.
    int count = ((ILcdPointList) aPointList).getPointCount();
    // Removes from the end: with 5 points and 3 given, it drops index 4 and then index 3.
    while (count > aPoints.length) {
      count--;
      if (aPointList instanceof ILcd3DEditablePointList) {
        ((ILcd3DEditablePointList) aPointList).removePointAt(count);
      } else {
        ((ILcd2DEditablePointList) aPointList).removePointAt(count);
      }
    }
    // Appends at the end: with 2 points and 4 given, it inserts aPoints[2] at 2 and aPoints[3] at
    // 3. A 2D list takes no z.
    while (count < aPoints.length) {
      ILcdPoint point = aPoints[count];
      if (aPointList instanceof ILcd3DEditablePointList) {
        ((ILcd3DEditablePointList) aPointList).insert3DPoint(count, point.getX(), point.getY(), point.getZ());
      } else {
        ((ILcd2DEditablePointList) aPointList).insert2DPoint(count, point.getX(), point.getY());
      }
      count++;
    }
  }

  /**
   * Gives the editable point list the given points: its point count is matched, and each point is
   * moved to the given one.
   */
  public static void setPoints(Object aPointList, ILcdPoint[] aPoints) {
    // After matching, every index below aPoints.length exists, so the moves cannot run off the
    // list; points just inserted are moved to the same place again.
    matchPointCount(aPointList, aPoints);
    for (int i = 0; i < aPoints.length; i++) {
      ILcdPoint point = aPoints[i];
      if (aPointList instanceof ILcd3DEditablePointList) {
        ((ILcd3DEditablePointList) aPointList).move3DPoint(i, point.getX(), point.getY(), point.getZ());
      } else {
        ((ILcd2DEditablePointList) aPointList).move2DPoint(i, point.getX(), point.getY());
      }
    }
  }

  public static void setPointList(Object aPointList, ILcdPoint[] aPoints) {
    // Alias of setPoints.
    setPoints(aPointList, aPoints);
  }

  public static void storeBounds(ILcdModelReference aSourceReference, ILcdBounds aBounds, Map aMap, String aPrefix) {
    ILcdPoint location = aBounds.getLocation();
    // Stores the location, then width, height and depth: location (10, 20, 0) with size 5 by 3 by
    // 0 gives [10, 20, 0, 5, 3, 0].
    aMap.put(aPrefix + "bounds", new double[]{location.getX(), location.getY(), location.getZ(),
                                              aBounds.getWidth(), aBounds.getHeight(), aBounds.getDepth()});
  }

  /**
   * Restores bounds stored with {@link #storeBounds} into the given editable bounds. The location
   * and the opposite corner are converted to the target reference, and the bounds span both. The
   * bounds are left as they are when none are stored.
   *
   * @throws TLcdNoBoundsException when a corner has no counterpart in the target reference
   */
  public static void restoreBounds(Map aMap, String aPrefix, ILcdModelReference aSourceReference,
                                   ILcdModelReference aTargetReference, ILcd2DEditableBounds aBoundsSFCT) throws TLcdNoBoundsException {
    try {
      double[] bounds = (double[]) aMap.get(aPrefix + "bounds");
      if (bounds == null) {
        return;
      }
      double minX = bounds[0];
      double minY = bounds[1];
      // Only the 2D part is used: both corners get z 0, and depth and z are not restored.
      ILcdPoint lower = convert(new TLcdXYZPoint(minX, minY, 0), aSourceReference, aTargetReference);
      // The opposite corner is derived from the size: [10, 20, 0, 5, 3, 0] gives (15, 23).
      ILcdPoint upper = convert(new TLcdXYZPoint(minX + bounds[3], minY + bounds[4], 0),
                                aSourceReference, aTargetReference);
      // Min and abs give a valid location and size when the conversion swaps corners: converted
      // corners (100, 50) and (90, 60) give location (90, 50), width 10 and height 10. With equal
      // references the corners pass unchanged, so the bounds become (10, 20), 5 by 3.
      aBoundsSFCT.move2D(Math.min(lower.getX(), upper.getX()), Math.min(lower.getY(), upper.getY()));
      aBoundsSFCT.setWidth(Math.abs(upper.getX() - lower.getX()));
      aBoundsSFCT.setHeight(Math.abs(upper.getY() - lower.getY()));
    } catch (TLcdOutOfBoundsException e) {
      // The conversion failure is rethrown as the declared exception, keeping its message and
      // cause.
      throw new TLcdNoBoundsException(e.getMessage(), e);
    }
  }

  private static ILcdPoint convert(TLcdXYZPoint aPoint, ILcdModelReference aSourceReference,
                                   ILcdModelReference aTargetReference) throws TLcdOutOfBoundsException {
    // No conversion when either reference is missing or both are equal; the given point is
    // returned as is.
    if (aSourceReference == null || aTargetReference == null || aSourceReference.equals(aTargetReference)) {
      return aPoint;
    }
    // Only geo references can be converted; any other pair throws IllegalArgumentException.
    if (!(aSourceReference instanceof ILcdGeoReference) || !(aTargetReference instanceof ILcdGeoReference)) {
      throw new IllegalArgumentException("Cannot convert a point from " + aSourceReference + " to " + aTargetReference);
    }
    // A new transformation is built for every point, so restoring a list builds one per point.
    TLcdGeoReference2GeoReference transformation =
        new TLcdGeoReference2GeoReference((ILcdGeoReference) aSourceReference, (ILcdGeoReference) aTargetReference);
    ILcd3DEditablePoint result = new TLcdXYZPoint();
    // Writes the converted coordinates into result, or throws TLcdOutOfBoundsException when the
    // point cannot be transformed.
    transformation.sourcePoint2destinationSFCT(aPoint, result);
    return result;
  }
}
