/*
 * Keeps a 3D point list as nested coordinate lists plus a list of labels, and dispatches visitors
 * to the 3D point list callback.
 */
package com.luciad.internal.format.ifc.ifc4x3;

import java.util.List;

public class TLinIfcCartesianPointList3D extends ALinIfcCartesianPointList {

  /**
   * The outer list holds points and the inner lists hold their coordinates; neither list is copied
   * or size-checked here.
   */
  private List<List<TLinIfcLengthMeasure>> coordList;
  private List<TLinIfcLabel> tagList;

  public List<List<TLinIfcLengthMeasure>> getCoordList() {
    return coordList;
  }

  public void setCoordList(List<List<TLinIfcLengthMeasure>> coordList) {
    this.coordList = coordList;
  }

  public List<TLinIfcLabel> getTagList() {
    return tagList;
  }

  public void setTagList(List<TLinIfcLabel> tagList) {
    this.tagList = tagList;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcCartesianPointList3D(this);
  }
}
