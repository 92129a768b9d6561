package com.luciad.internal.format.ifc.ifc4;

import java.util.List;

/**
 * Each inner list holds one point; nothing here checks that every inner list has exactly three
 * entries.
 */
public class TLinIfcCartesianPointList3D extends ALinIfcCartesianPointList {

  /**
   * The list of 3D coordinates of the Cartesian points that are included in this point list.
   */
  private List<List<TLinIfcLengthMeasure>> fCoordList;

  public List<List<TLinIfcLengthMeasure>> getCoordList() {
    return fCoordList;
  }

  /**
   * The outer list is kept by reference and its order gives the point order.
   */
  public void setCoordList(List<List<TLinIfcLengthMeasure>> aValue) {
    fCoordList = aValue;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcCartesianPointList3D(this);
  }

}
