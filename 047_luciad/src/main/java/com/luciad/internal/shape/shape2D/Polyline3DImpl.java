/*
 * An editable 3D point list built from the given array, whose create3DEditablePoint hook yields
 * GeodesicPoint3D instances.
 */
package com.luciad.internal.shape.shape2D;

import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.geodesic.EditablePointList3D;
import com.luciad.shape.geodesic.GeodesicPoint3D;

class Polyline3DImpl extends EditablePointList3D {

  Polyline3DImpl(ILcd3DEditablePoint[] points) {
    super(points, false);
  }

  @Override
  protected ILcd3DEditablePoint create3DEditablePoint(double aX, double aY, double aZ) {
    return new GeodesicPoint3D(
        aX, aY, aZ
    );
  }
}
