/*
 * Defines a line curve by a Cartesian point and a direction vector, both plain references set
 * separately, and dispatches visitors to visitIfcLine.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public class TLinIfcLine extends ALinIfcCurve {

  private TLinIfcCartesianPoint pnt;
  private TLinIfcVector dir;

  public TLinIfcCartesianPoint getPnt() {
    return pnt;
  }

  public void setPnt(TLinIfcCartesianPoint aPnt) {
    pnt = aPnt;
  }

  public TLinIfcVector getDir() {
    return dir;
  }

  public void setDir(TLinIfcVector aDir) {
    dir = aDir;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcLine(this);
  }
}
