package com.luciad.internal.arc;

import com.luciad.geodesy.Ellipsoid;
import com.luciad.internal.geometry.PointBuffer;
import com.luciad.shape.ILcdComplexPolygon;
import com.luciad.shape.ILcdShape;

/**
 * Implements the  ellipsoidal relations for 2D geodetic shape
 * types. The geodetic shape is converted into a buffer polygon, which is then
 * related using a generic geometric shape relator.
 */
public class EllipsoidalRelator extends AbstractIntersector {

  private ShapeRelationTester relator;

  /**
   * Creates a new relator that uses the given geometric counterpart indicated by its relator object,
   * at a distance relative to the given Ellipsoid.
   * @param aRelator the geometric counterpart indicated by its relation interface.
   * @param aReferenceEllipsoid the reference ellipsoid
   */
  public EllipsoidalRelator(ShapeRelationTester aRelator, Ellipsoid aReferenceEllipsoid) {
    relator = aRelator;
    setEllipsoid( aReferenceEllipsoid );
  }

  public EllipsoidalRelator(ShapeRelationTester aRelator, Ellipsoid aReferenceEllipsoid,
                            double aFirstLocationHeight, double aSecondLocationHeight) {

    relator = aRelator;
    setEllipsoid( aReferenceEllipsoid );
    setFirstLocationHeight( aFirstLocationHeight );
    setSecondLocationHeight( aSecondLocationHeight );
  }

  @Override
  public boolean relate(ILcdShape aGeodeticShape, ILcdShape aGeometricShape, int aRelation) throws IllegalArgumentException {
    // Every relation is decided on a buffer-polygon approximation of the geodetic shape, so
    // results near its edge depend on how that approximation is built.
    ILcdComplexPolygon polygonBox = ShapeGeodesyUtil.toBufferPolygon( aGeodeticShape, getEllipsoid() );

    return relator.relate( polygonBox, aGeometricShape, aRelation );
  }

  @Override
  public boolean relateAndCollect(ILcdShape aGeodeticShape, ILcdShape aGeometricShape, PointBuffer aMaxDistances, boolean aStopFirst) {
    // Distances are measured to the approximation, not to the exact shape.
    ILcdComplexPolygon polygonBox = ShapeGeodesyUtil.toBufferPolygon( aGeodeticShape, getEllipsoid() );

    return relator.relateWithTolerance( polygonBox, aGeometricShape, aMaxDistances, aStopFirst );
  }
}
