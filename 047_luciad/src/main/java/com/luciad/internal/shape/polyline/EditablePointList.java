package com.luciad.internal.shape.polyline;

import com.luciad.shape.geodesic.EditableMultiPoint3D;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.geodesic.GeodesicPoint3D;

/**
 * An editable multi point whose new points are created as <code>GeodesicPoint3D</code>.
 */
public class EditablePointList extends EditableMultiPoint3D {

  /**
   * The false flag is passed to the superclass unchanged; the array is handed over as given.
   */
  public EditablePointList(ILcd3DEditablePoint fPoints[]) {
    super(fPoints, false);
  }

  @Override
  protected ILcd3DEditablePoint create3DEditablePoint(double x, double y, double z) {
    // Points created by edits are geodesic, whatever the type of the initial points.
    return new GeodesicPoint3D(x, y, z);
  }


}
