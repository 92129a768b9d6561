package com.luciad.view.gxy.editor;

import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.EditableXYZPoint;
import com.luciad.shape.geodesic.PointList3D;

/**
 * <p>A 3D point list that creates its editable points as {@link EditableXYZPoint} instances.</p>
 */
class EditablePolyline3D extends PointList3D {

  public EditablePolyline3D(ILcd3DEditablePoint[] aPoints) {
    super(aPoints, false);
  }

  @Override
  protected ILcd3DEditablePoint create3DEditablePoint(double aX, double aY, double aZ) {
    // Every point the list creates is a new EditableXYZPoint holding the given coordinates.
    return new EditableXYZPoint(aX, aY, aZ);
  }
}
