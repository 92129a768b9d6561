/*
 * A geodesic point list stored in the float coordinate array of FloatPointListShape. It adds only
 * constructors and the two factory methods, which pick Point2D2 for points and Rectangle2D2 for
 * bounds.
 */
package com.luciad.shape.shape2D;

/**
 * A geodesic point list shape using float precision.
 */
public class GeodesicShape extends FloatPointListShape implements ILcd2DEditablePointList {
  static final long serialVersionUID = -9187716647634440552L;

  public GeodesicShape() {
    this(new float[0], false, false, false);
  }

  public GeodesicShape(float[] aFloatCoordinateArray, boolean bounded, boolean aDeclutterEnabled, boolean densifyGeodesic) {
    super(aFloatCoordinateArray, bounded, aDeclutterEnabled, densifyGeodesic);
  }

  public GeodesicShape(GeodesicShape pl) {
    super(pl);
  }

  protected ILcd2DEditablePoint createPoint() {
    return new Point2D2();
  }

  protected ILcd2DEditableBounds createBounds() {
    return new Rectangle2D2();
  }
}
