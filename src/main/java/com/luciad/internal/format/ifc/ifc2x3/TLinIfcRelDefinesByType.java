/*
 * Holds the type object this relation points to and dispatches itself to the visitor method for
 * this class.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public class TLinIfcRelDefinesByType extends ALinIfcRelDefines {

  private TLinIfcTypeObject fRelatingType;

  public TLinIfcTypeObject getRelatingType() {
    return fRelatingType;
  }

  public void setRelatingType(TLinIfcTypeObject aRelatingType) {
    fRelatingType = aRelatingType;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcRelDefinesByType(this);
  }
}
