/*
 * Extends ALinIfcControl with one identifier, null until setPermitID, and routes visitors to
 * visitIfcPermit.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public class TLinIfcPermit extends ALinIfcControl {

  private TLinIfcIdentifier permitID;

  public TLinIfcIdentifier getPermitID() {
    return permitID;
  }

  public void setPermitID(TLinIfcIdentifier permitID) {
    this.permitID = permitID;
  }

  @Override
  public void accept(ILcdModelVisitor visitor) {
    visitor.visitIfcPermit(this);
  }
}
