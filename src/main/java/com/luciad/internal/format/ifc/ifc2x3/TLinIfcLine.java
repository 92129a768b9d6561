/*
 * Describes a line by a point and a vector, each stored and returned by reference, and routes
 * visitors to the line-specific visit method.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public class TLinIfcLine
    extends ALinIfcCurve
{
  private TLinIfcCartesianPoint pnt;
  private TLinIfcVector dir;

  public TLinIfcCartesianPoint getPnt() {
    return pnt;
  }

  public void setPnt(TLinIfcCartesianPoint pnt) {
    this.pnt = pnt;
  }

  public TLinIfcVector getDir() {
    return dir;
  }

  public void setDir(TLinIfcVector dir) {
    this.dir = dir;
  }

  @Override
  public void accept(ILcdModelVisitor aModelVisitor) {
    aModelVisitor.visitIfcLine(this);
  }
}
