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
 * <p>A point is stored under the keys {@code prefix + "x"}, {@code "y"} and {@code "z"}; a point
 * list under {@code prefix + "count"} and a point per index under {@code prefix + index + "."};
 * bounds under the keys of their location and {@code prefix + "width"}, {@code "height"} and
 * {@code "depth"}.</p>
 */
public final class PointStateUtil {

  private PointStateUtil() {
  }

  public static void storePoint(ILcdModelReference aSourceReference, ILcdPoint aPoint, Map aMap, String aPrefix) {
    aMap.put(aPrefix + "x", aPoint.getX());
    aMap.put(aPrefix + "y", aPoint.getY());
    aMap.put(aPrefix + "z", aPoint.getZ());
  }

  public static void storePointState(ILcdModelReference aSourceReference, ILcdPoint aPoint, Map aMap, String aPrefix) {
    storePoint(aSourceReference, aPoint, aMap, aPrefix);
  }

  /**
   * Restores a point stored with {@link #storePoint}, converted from the source to the target
   * reference.
   *
   * @throws TLcdOutOfBoundsException when the point has no counterpart in the target reference
   */
  public static ILcdPoint restorePoint(Map aMap, String aPrefix, ILcdModelReference aSourceReference,
                                       ILcdModelReference aTargetReference) throws TLcdOutOfBoundsException {
    Object x = aMap.get(aPrefix + "x");
    Object y = aMap.get(aPrefix + "y");
    Object z = aMap.get(aPrefix + "z");
    if (x == null || y == null) {
      throw new IllegalArgumentException("No point stored under [" + aPrefix + "]");
    }
    TLcdXYZPoint point = new TLcdXYZPoint(((Number) x).doubleValue(), ((Number) y).doubleValue(),
                                          z == null ? 0 : ((Number) z).doubleValue());
    return convert(point, aSourceReference, aTargetReference);
  }

  public static ILcdPoint restorePointState(Map aMap, String aPrefix, ILcdModelReference aSourceReference,
                                            ILcdModelReference aTargetReference) throws TLcdOutOfBoundsException {
    return restorePoint(aMap, aPrefix, aSourceReference, aTargetReference);
  }

  public static void storePoints(ILcdPointList aPointList, ILcdModelReference aSourceReference, Map aMap, String aPrefix) {
    int count = aPointList.getPointCount();
    aMap.put(aPrefix + "count", count);
    for (int i = 0; i < count; i++) {
      storePoint(aSourceReference, aPointList.getPoint(i), aMap, aPrefix + i + ".");
    }
  }

  public static void storePointList(ILcdPointList aPointList, ILcdModelReference aSourceReference, Map aMap, String aPrefix) {
    storePoints(aPointList, aSourceReference, aMap, aPrefix);
  }

  public static void storePolygon(ILcdPointList aPolygon, ILcdModelReference aSourceReference, Map aMap, String aPrefix) {
    storePoints(aPolygon, aSourceReference, aMap, aPrefix);
  }

  public static void savePoints(ILcdPointList aPointList, ILcdModelReference aSourceReference, Map aMap, String aPrefix) {
    storePoints(aPointList, aSourceReference, aMap, aPrefix);
  }

  /**
   * Restores the points stored with {@link #storePoints}, converted from the source to the target
   * reference.
   */
  public static ILcdPoint[] restorePoints(ILcdModelReference aSourceReference, ILcdModelReference aTargetReference,
                                          Map aMap, String aPrefix) throws TLcdOutOfBoundsException {
    Object count = aMap.get(aPrefix + "count");
    if (count == null) {
      throw new IllegalArgumentException("No point list stored under [" + aPrefix + "]");
    }
    ILcdPoint[] points = new ILcdPoint[((Number) count).intValue()];
    for (int i = 0; i < points.length; i++) {
      points[i] = restorePoint(aMap, aPrefix + i + ".", aSourceReference, aTargetReference);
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
    int count = ((ILcdPointList) aPointList).getPointCount();
    while (count > aPoints.length) {
      count--;
      if (aPointList instanceof ILcd3DEditablePointList) {
        ((ILcd3DEditablePointList) aPointList).removePointAt(count);
      } else {
        ((ILcd2DEditablePointList) aPointList).removePointAt(count);
      }
    }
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
    setPoints(aPointList, aPoints);
  }

  public static void storeBounds(ILcdModelReference aSourceReference, ILcdBounds aBounds, Map aMap, String aPrefix) {
    storePoint(aSourceReference, aBounds.getLocation(), aMap, aPrefix);
    aMap.put(aPrefix + "width", aBounds.getWidth());
    aMap.put(aPrefix + "height", aBounds.getHeight());
    aMap.put(aPrefix + "depth", aBounds.getDepth());
  }

  /**
   * Restores bounds stored with {@link #storeBounds} into the given editable bounds. The location
   * and the opposite corner are converted to the target reference, and the bounds span both.
   *
   * @throws TLcdNoBoundsException when a corner has no counterpart in the target reference
   */
  public static void restoreBounds(Map aMap, String aPrefix, ILcdModelReference aSourceReference,
                                   ILcdModelReference aTargetReference, ILcd2DEditableBounds aBoundsSFCT) throws TLcdNoBoundsException {
    try {
      Object x = aMap.get(aPrefix + "x");
      Object y = aMap.get(aPrefix + "y");
      Object width = aMap.get(aPrefix + "width");
      Object height = aMap.get(aPrefix + "height");
      if (x == null || y == null || width == null || height == null) {
        throw new TLcdNoBoundsException("No bounds stored under [" + aPrefix + "]");
      }
      double minX = ((Number) x).doubleValue();
      double minY = ((Number) y).doubleValue();
      ILcdPoint lower = convert(new TLcdXYZPoint(minX, minY, 0), aSourceReference, aTargetReference);
      ILcdPoint upper = convert(new TLcdXYZPoint(minX + ((Number) width).doubleValue(), minY + ((Number) height).doubleValue(), 0),
                                aSourceReference, aTargetReference);
      aBoundsSFCT.move2D(Math.min(lower.getX(), upper.getX()), Math.min(lower.getY(), upper.getY()));
      aBoundsSFCT.setWidth(Math.abs(upper.getX() - lower.getX()));
      aBoundsSFCT.setHeight(Math.abs(upper.getY() - lower.getY()));
    } catch (TLcdOutOfBoundsException e) {
      throw new TLcdNoBoundsException(e.getMessage(), e);
    }
  }

  private static ILcdPoint convert(TLcdXYZPoint aPoint, ILcdModelReference aSourceReference,
                                   ILcdModelReference aTargetReference) throws TLcdOutOfBoundsException {
    if (aSourceReference == null || aTargetReference == null || aSourceReference.equals(aTargetReference)) {
      return aPoint;
    }
    if (!(aSourceReference instanceof ILcdGeoReference) || !(aTargetReference instanceof ILcdGeoReference)) {
      throw new IllegalArgumentException("Cannot convert a point from " + aSourceReference + " to " + aTargetReference);
    }
    TLcdGeoReference2GeoReference transformation =
        new TLcdGeoReference2GeoReference((ILcdGeoReference) aSourceReference, (ILcdGeoReference) aTargetReference);
    ILcd3DEditablePoint result = new TLcdXYZPoint();
    transformation.sourcePoint2destinationSFCT(aPoint, result);
    return result;
  }
}
