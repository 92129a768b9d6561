/*
 * Builds polygons from coordinate arrays for SortedShapeEnumerator. It picks one of two polygon
 * classes from the owner's current reference, sets the polygon's orientation, and wraps it
 * together with the given area.
 */
package com.luciad.internal.lucy.addons.tea;

import com.luciad.c.a.a;
import com.luciad.c.a.d;
import com.luciad.reference.ILcdGeodeticReference;

class ShapeFactory implements a {
  final SortedShapeEnumerator owner;

  ShapeFactory( SortedShapeEnumerator aOwner ) {
    owner = aOwner;
  }

  public com.luciad.shape.S a( double[] aCoordX, double[] aCoordY, int aSize, double aArea ) {
    // Room for two extra points is filled with -Float.MAX_VALUE. For example, aSize 3 gives 10
    // floats, and indices 6 to 9 are padding.
    float[] coords = new float[ 2 * aSize + 4 ];
    for ( int i = 0; i < aSize; i++ ) {
      coords[ 2 * i ] = (float) aCoordX[ i ];
      coords[ 2 * i + 1 ] = (float) aCoordY[ i ];
    }
    for ( int i = 2 * aSize; i < coords.length; i++ ) {
      coords[ i ] = -Float.MAX_VALUE;
    }
    Object shape;
    // owner.reference is set only while the enumerator's a method runs on a referenced matrix
    // view. Otherwise it is null, and the second class is used.
    if ( owner.reference instanceof ILcdGeodeticReference ) {
      shape = new com.luciad.shape.shape2D.V( coords, true, false, false );
    } else {
      shape = new com.luciad.shape.shape2D.aD( coords, true, false, false );
    }
    ( (com.luciad.shape.shape2D.x) shape ).setOrientation( d.h( (com.luciad.shape.ILcdPointList) shape ) );
    return new com.luciad.shape.aj( (com.luciad.shape.ILcdPolygon) shape, aArea );
  }
}
