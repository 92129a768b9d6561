/*
 * A PointChain over editable 3D points that builds every point it creates as a new Point3D from
 * the given X, Y and Z.
 */
package com.luciad.shape.geodesic;


import com.luciad.shape.shape3D.ILcd3DEditablePoint;
class EditablePointChain extends PointChain {

  EditablePointChain(ILcd3DEditablePoint[] aPoints, boolean aIsCircular) {
    super(aPoints, aIsCircular);
  }

  @Override
  protected ILcd3DEditablePoint create3DEditablePoint(double aX, double aY, double aZ) {
    return new Point3D(aX, aY, aZ);
  }
}
