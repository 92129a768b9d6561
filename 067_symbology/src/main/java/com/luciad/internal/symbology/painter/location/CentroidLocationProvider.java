/*
 * Returns an anchor point for a shape. For point lists this is the centroid computed by
 * CentroidUtil, and for other shapes it is the focus point. Empty point lists and objects that are
 * not shapes throw IllegalArgumentException.
 */
package com.luciad.internal.symbology.painter.location;

import com.luciad.geometry.centroid.CentroidUtil;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape3d.EditablePoint3D;

public class CentroidLocationProvider implements PointLocationProvider {

  @Override
  public ILcdPoint getLocation(Object shape) {
    if (shape instanceof ILcdPointList) {
      ILcdPointList geometry = (ILcdPointList) shape;
      if (geometry.getPointCount() == 0) {
        throw new IllegalArgumentException("Cannot determine location from empty point list geometry: " + shape);
      }
      // The first point is cloned to give an editable point of matching kind, which
      // computeCentroid receives as its output point.
      EditablePoint3D point = geometry.getPoint(0).cloneAs3DEditablePoint();
      CentroidUtil.computeCentroid(geometry, point);
      return point;
    } else if (shape instanceof ILcdShape) {
      ILcdShape geometry = (ILcdShape) shape;
      return geometry.getFocusPoint();
    }
    throw new IllegalArgumentException("Could not determine the location for style target " + shape);
  }

  @Override
  public String toString() {
    return "TLcdCentroidLocationProvider";
  }
}
