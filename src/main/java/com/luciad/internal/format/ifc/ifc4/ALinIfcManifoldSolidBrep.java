/*
 * Adds one closed shell, outer, to ALinIfcSolidModel; it stays null until setOuter runs, and
 * accept is left to subclasses.
 */
package com.luciad.internal.format.ifc.ifc4;

public abstract class ALinIfcManifoldSolidBrep extends ALinIfcSolidModel {

  private TLinIfcClosedShell outer;

  public ALinIfcManifoldSolidBrep() {
    super();
  }

  public TLinIfcClosedShell getOuter() {
    return outer;
  }

  public void setOuter(TLinIfcClosedShell aOuter) {
    outer = aOuter;
  }

  @Override
  public abstract void accept(ILcdModelVisitor aVisitor);
}
