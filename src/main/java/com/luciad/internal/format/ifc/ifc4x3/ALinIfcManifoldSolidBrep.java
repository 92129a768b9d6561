/*
 * Holds the outer closed shell of a solid model. outer is null until setOuter is called, and
 * subclasses implement accept.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public abstract class ALinIfcManifoldSolidBrep
    extends ALinIfcSolidModel {

  private TLinIfcClosedShell outer;

  public ALinIfcManifoldSolidBrep() {
  }

  public TLinIfcClosedShell getOuter() {
    return outer;
  }

  public void setOuter( TLinIfcClosedShell aOuter ) {
    outer = aOuter;
  }

  @Override
  public abstract void accept( ILcdModelVisitor visitor );
}
