/*
 * Collects the coordinates of an IFC cartesian point list into Point3d values, in list order, so
 * the indexed poly curve conversion can resolve one-based indices against them. 2D lists get z = 0
 * and 3D lists keep their third coordinate. The generic point list type throws
 * UnsupportedEntityException. Points accumulate across visits, so using one instance per list
 * keeps indices aligned with that list.
 */
package com.luciad.internal.format.ifc.ifc4x3;

import java.util.ArrayList;
import java.util.List;

import org.hiranabe.vecmath.Point3d;

/**
 * Helper visitor which collects the points of an IFC cartesian point list.
 * Point list types other than the 2D and 3D lists result in an <code>UnsupportedEntityException</code>.
 */
class TLcdIFCParametricContourComponentVisitor$IfcCartesianPointListVisitor extends TLcdModelVisitorBase {
  /**
   * The position in this list is the zero-based counterpart of the IFC index; index 1 is element
   * 0.
   */
  private final List<Point3d> fPoints = new ArrayList<>();

  public TLcdIFCParametricContourComponentVisitor$IfcCartesianPointListVisitor() {
  }

  public List<Point3d> getPoints() {
    return fPoints;
  }

  @Override
  public void visitIfcCartesianPointList3D(TLinIfcCartesianPointList3D aObject) {
    // Only the first three values of each coordinate tuple are read; a shorter tuple throws
    // IndexOutOfBoundsException.
    for (List<TLinIfcLengthMeasure> coord : aObject.getCoordList()) {
      double x = coord.get(0).getValue();
      double y = coord.get(1).getValue();
      double z = coord.get(2).getValue();
      fPoints.add(new Point3d(x, y, z));
    }
  }

  @Override
  public void visitIfcCartesianPointList2D(TLinIfcCartesianPointList2D aObject) {
    for (List<TLinIfcLengthMeasure> coord : aObject.getCoordList()) {
      double x = coord.get(0).getValue();
      double y = coord.get(1).getValue();
      // 2D points are placed in the z = 0 plane.
      double z = 0;
      fPoints.add(new Point3d(x, y, z));
    }
  }

  @Override
  public void visitIfcCartesianPointList(ALinIfcCartesianPointList aObject) {
    throw new UnsupportedEntityException(aObject);
  }
}
