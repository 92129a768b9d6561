/*
 * Gathers a fixed number of x, y, z coordinates into three parallel arrays and turns them into a
 * polygon or polyline shape once every slot is filled. A subclass's buildShape first calls
 * buildPointList, which checks the count and wraps the coordinates in a point list. It then passes
 * that list to createPolygon or createPolyline, which pick the concrete ring or polyline class
 * from the reference, interpolation and cached flag. Those two factories can also be called
 * directly with an existing PointSequence, which is wrapped rather than copied. The shape classes
 * use copyPointList and describe for cloning and printing.
 */
package com.luciad.internal.fusion.core.points;

import com.luciad.internal.earth.util.PointFactory;
import com.luciad.internal.fusion.core.util.FusionConverters;
import com.luciad.internal.reference.format.GeoReferenceUtil;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.PointSequence;
import com.luciad.shape.shape3D.EditablePoint3D;
import com.luciad.util.ILcdCloneable;

/**
 * Helper class for creating shapes without repeatedly duplicating the input point list.
 */
public abstract class AbstractShapeBuilder<T extends PointSequence> implements PointListBuilder<T> {

  /**
   * These three flags and the reference are fixed at construction and only read when the shape is
   * built.
   */
  protected final boolean cached; //whether we need a cached shape or not
  protected final boolean arrayBacked; //whether we need an array-backed shape or not
  protected final String interpolation; //the interpolation for this shape
  protected final ILcdGeoReference fGeoReference;
  /**
   * Parallel arrays sized once to numPoints; slot i of each array holds the x, y and z of the i-th
   * added point.
   */
  private final double[] xCoords;
  private final double[] yCoords;
  private final double[] zCoords;

  /**
   * Number of points added so far, which is also the next free slot; only addCoordinates advances
   * it.
   */
  private int fIndex = 0;

  /**
   * numPoints is not checked: a negative value makes the array allocation throw
   * NegativeArraySizeException, and zero gives a builder that can build an empty list at once.
   */
  AbstractShapeBuilder(ILcdGeoReference aGeoReference, String interpolation, boolean cached, boolean arrayBacked, int numPoints) {
    xCoords = new double[numPoints];
    yCoords = new double[numPoints];
    zCoords = new double[numPoints];
    fGeoReference = aGeoReference;
    this.interpolation = interpolation;
    this.cached = cached;
    this.arrayBacked = arrayBacked;
  }

  @Override
  public abstract T buildShape();

  /**
   * Each builder reserves exactly numPoints slots, and buildShape fails unless all of them were
   * filled.
   */
  public static PointListBuilder<PolygonShape> createPolygonBuilder(ILcdGeoReference aGeoReference, String interpolation, boolean cached, boolean arrayBacked, int numPoints) {
    return new PolygonShapeBuilder(aGeoReference, interpolation, cached, arrayBacked, numPoints);
  }

  public static PointListBuilder<PolylineShape> createPolylineBuilder(ILcdGeoReference aGeoReference, String interpolation, boolean cached, boolean arrayBacked, int numPoints) {
    return new PolylineShapeBuilder(aGeoReference, interpolation, cached, arrayBacked, numPoints);
  }

  /**
   * The ring class is chosen in three steps. A non-geodetic reference gives an XY ring whatever
   * the interpolation. A geodetic one is linear only when interpolation is exactly "linear", so
   * null or any other string picks the non-linear ring. Finally, cached selects the cached or
   * uncached variant. For example, geodetic with "linear" and cached=false gives
   * UncachedLinearPolygonRing.
   */
  public static PolygonShape createPolygon(ILcdGeoReference aGeoReference, String interpolation, boolean cached, PointSequence aShape) {
    //wrap the input points without copying them
    PointList pointList = toPointList(aShape);

    PolygonShape result;
    if (GeoReferenceUtil.isGeodetic(aGeoReference)) {
      if ("linear".equals(interpolation)) {
        if (cached) {
          result = new LinearPolygonRing(aGeoReference, pointList);
        } else {
          result = new UncachedLinearPolygonRing(aGeoReference, pointList);
        }
      } else {
        if (cached) {
          result = new PolygonRing(aGeoReference, pointList);
        } else {
          result = new UncachedPolygonRing(aGeoReference, pointList);
        }
      }
    } else {
      if (cached) {
        result = new XYPolygonRing(pointList);
      } else {
        result = new UncachedXYPolygonRing(pointList);
      }
    }

    return result;
  }

  /**
   * Uses the same three-step choice as createPolygon, with ReadOnlyPolylineXY and
   * UncachedPolylineXY for non-geodetic references.
   */
  public static PolylineShape createPolyline(ILcdGeoReference aGeoReference, String interpolation, boolean cached, PointSequence aShape) {
    //wrap the input points without copying them
    PointList pointList = toPointList(aShape);

    PolylineShape result;
    if (GeoReferenceUtil.isGeodetic(aGeoReference)) {
      if ("linear".equals(interpolation)) {
        if (cached) {
          result = new LinearPolyline(aGeoReference, pointList);
        } else {
          result = new UncachedLinearPolyline(aGeoReference, pointList);
        }
      } else {
        if (cached) {
          result = new Polyline(aGeoReference, pointList);
        } else {
          result = new UncachedPolyline(aGeoReference, pointList);
        }
      }
    } else {
      if (cached) {
        result = new ReadOnlyPolylineXY(pointList);
      } else {
        result = new UncachedPolylineXY(pointList);
      }
    }

    return result;
  }

  /**
   * A PointList is used as is, so the shape and the caller hold the same list. Any other sequence
   * is wrapped in a NonEditablePointList, whose edit methods throw.
   */
  private static PointList toPointList(PointSequence aShape) {
    PointList pointList;
    if (aShape instanceof PointList) {
      pointList = (PointList) aShape;
    } else {
      pointList = new NonEditablePointList(aShape);
    }
    return pointList;
  }

  @Override
  public ILcdGeoReference getGeoReference() {
    return fGeoReference;
  }

  @Override
  public int getPointCount() {
    return fIndex;
  }

  @Override
  public ILcdPoint getPoint(int idx) {
    // Creates a new point object on every call; idx is checked only by the array bounds, not
    // against getPointCount.
    return PointFactory.createPoint(fGeoReference, xCoords[idx], yCoords[idx], zCoords[idx]);
  }

  @Override
  public PointListBuilder<T> addCoordinates(double aX, double aY, double aZ) {
    // Adding a point beyond numPoints throws ArrayIndexOutOfBoundsException on this write, before
    // fIndex moves.
    xCoords[fIndex] = aX;
    yCoords[fIndex] = aY;
    zCoords[fIndex] = aZ;
    ++fIndex;

    return this;
  }

  @Override
  public PointListBuilder<T> addPoint(ILcdPoint aPoint) {
    // Only the three coordinates are stored; the passed point object itself is not kept.
    return addCoordinates(aPoint.getX(), aPoint.getY(), aPoint.getZ());
  }

  @Override
  public PointListBuilder<T> addPoints(PointSequence aShape) {
    // Each source point is read through getPoint and copied; an empty sequence adds nothing.
    int numPoints = aShape.getPointCount();
    for (int i = 0; i != numPoints; ++i) {
      addPoint(aShape.getPoint(i));
    }

    return this;
  }

  @Override
  public void removePoint(int aIndex) {
    FusionConverters.rotateArray(xCoords, aIndex);
    FusionConverters.rotateArray(yCoords, aIndex);
    FusionConverters.rotateArray(zCoords, aIndex);
  }

  protected PointList buildPointList() {
    // All reserved slots must be filled: with numPoints 3 and two points added, this throws
    // "Missing points: expected 3, but got 2".
    if (fIndex != xCoords.length) {
      throw new IllegalStateException("Missing points: expected " + xCoords.length + ", but got " + fIndex);
    }

    // New point objects are created from the array values here, so later writes to the arrays do
    // not reach them.
    if (!arrayBacked) { //create point list backed by point objects
      EditablePoint3D[] points = new EditablePoint3D[xCoords.length];
      for (int i = 0; i < points.length; i++) {
        points[i] = PointFactory.createPoint(fGeoReference, xCoords[i], yCoords[i], zCoords[i]);
      }
      return new PointObjectList(points);
    } else {
      // The builder's own arrays are handed over, together with a flag for whether the reference
      // is geodetic.
      return new PrimitivePointList(xCoords, yCoords, zCoords, GeoReferenceUtil.isGeodetic(fGeoReference));
    }
  }

  /**
   * The clone methods of the ring and polyline classes call this to pick the point list for the
   * clone.
   */
  static PointList copyPointList(PointList pointList) {
    // Read-only views are shared since they cannot be edited; every other PointList passed in here
    // must implement PublicCloneable, or the cast throws ClassCastException.
    if (pointList instanceof NonEditablePointList) {
      return pointList;
    }
    // Any other list is replaced by the result of its own clone() call.
    return (PointList) ((ILcdCloneable) pointList).clone();
  }

  /**
   * Produces type(n points:(x,y,z),...) and serves as toString for the ring and polyline classes.
   * For example, type "XYPolygonRing" with points (1,2,0) and (3,4,0) gives XYPolygonRing(2
   * points:(1.0,2.0,0.0),(3.0,4.0,0.0)).
   */
  static String describe(String type, PointSequence shape) {
    StringBuilder sb = new StringBuilder();
    sb.append(type).append("(").append(shape.getPointCount()).append(" points:");
    for (int i = 0; i < shape.getPointCount(); i++) {
      sb.append("(").append(shape.getPoint(i).getX()).append(",").append(shape.getPoint(i).getY()).append(",").append(shape.getPoint(i).getZ()).append("),");
    }
    // Drops the comma after the last point; with zero points the dropped character is the colon,
    // giving type(0 points).
    sb.setLength(sb.length() - 1);
    sb.append(")");

    return sb.toString();
  }
}
