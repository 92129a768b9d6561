/*
 * A point list that creates each new point as a GeodesicPoint3D from the given coordinates.
 */
package com.luciad.shape.geodesic;


import com.luciad.shape.shape3D.ILcd3DEditablePoint;
class PointFactory3D extends PointList3D {

  @Override
  protected ILcd3DEditablePoint create3DEditablePoint( double aX, double aY, double aZ ) {
    return new GeodesicPoint3D( aX, aY, aZ );
  }
}
