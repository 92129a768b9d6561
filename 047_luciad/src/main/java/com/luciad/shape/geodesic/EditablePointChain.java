package com.luciad.shape.geodesic;

class EditablePointChain extends PointChain {

  EditablePointChain(EditablePoint3D[] aPoints, boolean aIsCircular) {
    super(aPoints, aIsCircular);
  }

  @Override
  protected EditablePoint3D create3DEditablePoint(double aX, double aY, double aZ) {
    return new Point3D(aX, aY, aZ);
  }
}
