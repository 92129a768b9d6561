/*
 * Abstract solid model holding its outer closed shell, which stays null until setOuter is called;
 * subclasses implement accept.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public abstract class ALinIfcManifoldSolidBrep extends ALinIfcSolidModel {
  private TLinIfcClosedShell outer;

  public TLinIfcClosedShell getOuter() {
    return outer;
  }

  public void setOuter(TLinIfcClosedShell aOuter) {
    outer = aOuter;
  }

  @Override
  public abstract void accept(ILcdModelVisitor aModelVisitor);
}
